/*
 * Shows wallpaper detail pages as list rows. Each bind loads the preview image, sets up the player
 * view, configures the lock view and click handlers, and stores the row in holderManager.holders
 * under its layout position. That map lets updateAdapterMode switch the float layer and lock view
 * on each stored row at once. It also lets refreshAllLocks, run on the main thread for every
 * MainEvent, refresh each stored lock. The itemView tag records whether a row's float layer is
 * showing.
 */
package com.belbezo.xxbz.nature

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.noober.background.view.BLTextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.activity.MulticlassWallpaperAct
import com.dalritro.pipi.wallpaper.detail.view.AdapterMode
import com.dalritro.pipi.wallpaper.detail.view.BaseDetailAdapter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.lock.LockView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ImageLoader2
import unnamed.MainEvent
import unnamed.WallPaperHolder
import unnamed.WallpaperVideoManager

/**
 * 壁纸详情页adapter
 */
class XiXiDetail4DynamicAdapter
    (activity: AppCompatActivity, fromPage: String?,var holderManager: WallpaperVideoManager)
    : BaseDetailAdapter(
        activity,
        0,
        fromPage,
        com.belbezo.xxbz.R.layout.xixi_layout_wallpaper_detail_4_dynamic
    ) {

    // Registers once per adapter instance. onDetailShown removes the registration, and after that
    // MainEvent no longer refreshes locks.
    init {
        EventBus.getDefault().register(this)
    }

    override fun convert(holder: BaseViewHolder, item: WallPaperBean) {
        bindPreview(holder, item)
        bindClickListeners(holder, item)


        // Keyed by layout position, so binding a position again replaces its earlier entry. The
        // map holds only rows bound so far.
        holderManager.holders[holder.layoutPosition] = WallPaperHolder(holder, item)

    }

    /**
     * 绑定壁纸预览
     */
    private fun bindPreview(holder: BaseViewHolder, item: WallPaperBean) {
        // In COMMON mode the lock view's visibility is left as it is. In any other mode the float
        // layer is hidden and the lock view is shown.
        if (adapterMode == AdapterMode.COMMON) {
            showFloatLayer(holder, item)
        } else {
            hideFloatLayer(holder)
            holder.itemView.findViewById<LockView>(R.id.lockView).visibility = View.VISIBLE
        }
        bindLockView(holder, item)

        // RESIZE_MODE_ZOOM fills the view and crops the video to keep its aspect ratio.
        holder.itemView.findViewById<StyledPlayerView>(R.id.surfaceView)
            .resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM

        holder.itemView.findViewById<StyledPlayerView>(R.id.surfaceView).useController = false


        holder.itemView.findViewById<ImageView>(R.id.ivDetail).visibility = View.VISIBLE

        ImageLoader2.with(context)
            .load(item.wallpaperImg)
            .into(holder.itemView.findViewById<ImageView>(R.id.ivDetail))
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners(holder: BaseViewHolder, item: WallPaperBean) {
        holder.itemView.findViewById<ImageView>(R.id.ivCharge).setOnClickListener {
            //收费
            setChargeWallpaperWithAd(holder, item)
        }
        holder.itemView.findViewById<BLTextView>(R.id.setWallpaper).setOnClickListener {
            //设置壁纸
            setWallpaperFromList(holder, item)
        }

        // A tap toggles the float layer by the tag: true hides it, and false or no tag shows it.
        holder.itemView.findViewById<FrameLayout>(R.id.flRoot).setOnClickListener {
            if(holder.itemView.tag==true){
                hideFloatLayer(holder)
            }else{
                showFloatLayer(holder,item)
            }
        }
        holder.itemView.findViewById<ImageView>(R.id.ivMulticlass).setOnClickListener {
            //切换分类
            openMulticlass(item)
        }

    }

    /**
     * 跳转到切换分类
     */
    private fun openMulticlass(bean: WallPaperBean) {
        MulticlassWallpaperAct.launchWithBean(activity, bean)
    }

    //绑定锁
    private fun bindLockView(holder: BaseViewHolder, model: WallPaperBean) {
        // The lock view is given the activity, the bean and fromPage as its lock key, then its
        // state is reset on every bind.
        holder.itemView.findViewById<LockView>(R.id.lockView)
            .setActivity(activity)
            .setWallPaperBean(model)
            .setLockKey(fromPage)
            .resetLockState()
    }

    // super runs first so adapterMode is already updated. Only rows in holderManager.holders
    // change here; rows bound later follow the new mode through bindPreview.
    override fun updateAdapterMode(mode: AdapterMode) {
        super.updateAdapterMode(mode)
        when (mode) {
            AdapterMode.COMMON -> {
                for (item in holderManager.holders.values) {
                    showFloatLayer(item.holder, item.bean)
                    item.holder.itemView
                        .findViewById<LockView>(R.id.lockView).visibility = View.GONE
                }
            }
            AdapterMode.TEXT_LOCK -> {
                for (item in holderManager.holders.values) {
                    hideFloatLayer(item.holder)
                    item.holder.itemView
                        .findViewById<LockView>(R.id.lockView).apply {
                            visibility = View.VISIBLE
                            resetLockState()
                        }
                }
            }
            else -> {}
        }
    }

    // The EventBus registration from init ends here, after the base handling.
    override fun onDetailShown() {
        super.onDetailShown()
        //移除EventBus注册
        EventBus.getDefault().unregister(this)
    }

    override fun onSelectedIndex(index: Int) {

    }

    /**
     * 控制隐藏详情浮层
     */
    private fun hideFloatLayer(holder: BaseViewHolder) {
        // Read by the flRoot click handler to decide whether the next tap shows or hides the
        // layer.
        holder.itemView.tag = false
        holder.itemView.findViewById<ConstraintLayout>(R.id.clFloat).visibility = View.GONE
    }


    /**
     * 控制显示详情浮层
     */
    private fun showFloatLayer(holder: BaseViewHolder, item: WallPaperBean) {
        // A tag of true makes the next flRoot tap hide the layer.
        holder.itemView.tag = true
        holder.itemView.findViewById<ConstraintLayout>(R.id.clFloat).visibility = View.VISIBLE
    }

    // 添加订阅方法，用于接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(ta: MainEvent) {
        //刷新锁
        refreshAllLocks()
    }

    //刷新锁
    fun refreshAllLocks() {
        // Refreshes the lock view of every row recorded in holderManager.holders.
        for (rh in holderManager.holders.values) {

            rh.holder
                .itemView
                .findViewById<LockView>(R.id.lockView)
                .refreshViews()
        }
    }
}
