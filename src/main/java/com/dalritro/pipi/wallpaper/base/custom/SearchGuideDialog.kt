/*
 * Shows a bottom popup that points the user to the search page, using the dialog_search_guide
 * layout. onShow records a tracking event. In onCreate, the close icon records an event and
 * dismisses. The go-search button records an event, starts SearchActivity from the stored context,
 * and then dismisses.
 */
package com.dalritro.pipi.wallpaper.base.custom

import android.content.Context
import android.content.Intent

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.search.SearchActivity

import kotlinx.android.synthetic.main.dialog_search_guide.view.*

import unnamed.EventTracker
import unnamed.StringDecoder

/**
 * desc:搜索页面引导页弹框
 */
class SearchGuideDialog(mContext:Context): BaseBottomPopupView(mContext) {

    /**
     * Kept so the go-search click can build and launch the Intent from the same context the popup
     * was created with.
     */
    var mContext = mContext

    override fun onCreate() {
        super.onCreate()

        imgClose.setOnClickListener {
            EventTracker.instance.track(StringDecoder.decode(""), EventTracker.instance.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
            dismiss()
        }
        tvGoSearch.setOnClickListener {
            EventTracker.instance.track(StringDecoder.decode(""), EventTracker.instance.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
            mContext.startActivity(Intent(mContext, SearchActivity::class.java))
            dismiss()
        }
    }

    override fun onShow() {
        super.onShow()
        EventTracker.instance.track(StringDecoder.decode(""), EventTracker.instance.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), status = StringDecoder.decode("")))
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_search_guide
    }
}
