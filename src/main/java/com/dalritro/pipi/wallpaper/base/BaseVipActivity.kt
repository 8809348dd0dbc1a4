/*
 * Base activity that posts EventBus events when it is left, depending on the source page recorded
 * in the shared eventHelper, and clears that helper when it is destroyed.
 */
package com.dalritro.pipi.wallpaper.base

import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import org.greenrobot.eventbus.EventBus
import unnamed.NewUserGiftProxy
import unnamed.PageHost
import unnamed.PageTagEvent
import unnamed.RefreshEvent
import unnamed.StringDecoder

/**
 * 添加统计，跳转Vip页面的
 */
abstract class BaseVipActivity: BaseActivity(),PageHost {


    override fun onBackPressed() {
        if(eventHelper?.fromPage == PageTag.TRANSPARENT.des){
            EventBus.getDefault().post(PageTagEvent(PageTag.TRANSPARENT.des))
        }
        super.onBackPressed()
    }



    companion object{
        /**
         * Held in the companion, so all instances share one value, and the onDestroy of any
         * instance clears it.
         */
        var eventHelper: EventHelper? = null
    }

    override fun onDestroy() {
        super.onDestroy()
        if(eventHelper != null){
            eventHelper = null
        }
    }


    override fun dismissAndFinish(succ: Int) {
        NewUserGiftProxy.clearGift()

        WallPaperModuleHelper.getPopupViewRef()?.get()?.dismiss()
        // Compares the source page with a value from StringDecoder; when they match, listeners
        // receive a RefreshEvent before the activity finishes.
        if (eventHelper?.fromPage == StringDecoder.decode("")) {
            EventBus.getDefault().post(RefreshEvent())
        }
        finish()
    }
}
