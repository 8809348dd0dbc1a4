/*
 * Binds each page of a dynamic-wallpaper detail pager. Each page gets a zoomed video surface with
 * the wallpaper image over it, collect info, a lock view and a floating panel of action buttons.
 * convert fills the page, wires its buttons, then records the holder and its bean in the shared
 * WallpaperVideoManager's holders map, keyed by layout position. onSelectedIndex,
 * updateAdapterMode and refreshLockViews later walk that map to update pages already bound. The
 * itemView tag records whether the panel is shown. The adapter joins EventBus when built and
 * leaves it in onDetailShown, so MainEvent refreshes lock views only until then.
 */
package com.dalritro.pipi.wallpaper.nature

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.activity.MulticlassWallpaperAct
import com.dalritro.pipi.wallpaper.detail.elment.BoomTextView
import com.dalritro.pipi.wallpaper.detail.view.AdapterMode
import com.dalritro.pipi.wallpaper.detail.view.BaseDetailAdapter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.lock.LockView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.MainEvent
import unnamed.StringDecoder
import unnamed.WallPaperHolder
import unnamed.WallpaperVideoManager

/*******
 * 指尖自然动态
 */
class FingerTipNatureDetail4DynamicAdapter(activity: AppCompatActivity, fromPageInfo: String?, private var itemStore: WallpaperVideoManager) : BaseDetailAdapter(activity, 0, fromPageInfo, R.layout.fingertip_layout_wallpaper_detail_4_dynamic) {

    /**
     * Registration happens at construction, and onDetailShown is the only place that unregisters.
     */
    init {
        EventBus.getDefault().register(this)
    }

    override fun convert(helper: BaseViewHolder, bean: WallPaperBean) {
        bindContent(helper, bean)
        bindClickListeners(helper, bean)

        // Any earlier entry at the same position is replaced, and this map is what the refresh
        // methods below iterate.
        itemStore.holders[helper.layoutPosition] = WallPaperHolder(helper, bean)
    }

    /**
     * Click handlers are top-level functions, so the adapter is passed to each one explicitly
     * along with the holder and bean it was bound with.
     */
    private fun bindClickListeners(helper: BaseViewHolder, bean: WallPaperBean) {
        helper.itemView.findViewById<ImageView>(R.id.ivDownload).setOnClickListener { v ->
            onDownloadClick(this@FingerTipNatureDetail4DynamicAdapter, helper, bean, v)
        }
        helper.itemView.findViewById<ImageView>(R.id.ivDecorate).setOnClickListener { v ->
            onDecorateClick(this@FingerTipNatureDetail4DynamicAdapter, helper, bean, v)
        }
        helper.itemView.findViewById<ImageView>(R.id.ivCharge).setOnClickListener { v ->
            onChargeClick(this@FingerTipNatureDetail4DynamicAdapter, helper, bean, v)
        }
        helper.itemView.findViewById<BoomTextView>(R.id.setWallpaper).setOnClickListener { v ->
            onSetWallpaperClick(this@FingerTipNatureDetail4DynamicAdapter, helper, bean, v)
        }
        helper.itemView.findViewById<FrameLayout>(R.id.flRoot).setOnClickListener { v ->
            onRootClick(helper, this@FingerTipNatureDetail4DynamicAdapter, bean, v)
        }
        helper.itemView.findViewById<ImageView>(R.id.ivCollect).setOnClickListener { v ->
            onCollectClick(helper, this@FingerTipNatureDetail4DynamicAdapter, bean, v)
        }
        helper.itemView.findViewById<ImageView>(R.id.ivMulticlass).setOnClickListener { v ->
            openMulticlass(bean, this@FingerTipNatureDetail4DynamicAdapter, v)
        }
    }

    /**
     * The index is looked up in holders. A position never bound gives null and nothing happens,
     * and any exception thrown while rebinding is caught and dropped.
     */
    override fun onSelectedIndex(index: Int) {
        try {
            itemStore.holders[index]?.let { holder ->
                bindCollect(holder.holder, holder.bean)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * After this, MainEvent posts no longer reach onMessageEvent.
     */
    override fun onDetailShown() {
        super.onDetailShown()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Swapping the store swaps the map that convert writes and the refresh methods read; entries
     * in the old store are not carried over.
     */
    fun setItemStore(itemStore: WallpaperVideoManager) {
        this.itemStore = itemStore
    }

    fun getItemStore(): WallpaperVideoManager {
        return itemStore;
    }


    /**
     * 设置锁屏展示
     */
    fun refreshLockViews() {
        // Only holders recorded by convert are refreshed, whether or not they are currently on
        // screen.
        for (data in itemStore.holders.values) {
            data.holder.itemView.findViewById<LockView>(R.id.lockView).refreshViews()
        }
    }

    /**
     * 更新适配器模式
     */
    override fun updateAdapterMode(mode: AdapterMode) {
        super.updateAdapterMode(mode)
        // COMMON shows the panel and hides the lock view; TEXT_LOCK hides the panel, shows the
        // lock view and resets its state; any other mode leaves pages as they are.
        when (mode) {
            AdapterMode.COMMON -> {
                for (data in itemStore.holders.values) {
                    showFloatPanel(data.holder, data.bean)
                    data.holder.itemView.findViewById<LockView>(R.id.lockView).visibility = View.GONE
                }
            }
            AdapterMode.TEXT_LOCK -> {
                for (data in itemStore.holders.values) {
                    hideFloatPanel(data.holder)
                    data.holder.itemView.findViewById<LockView>(R.id.lockView)
                        .apply {
                            visibility = View.VISIBLE
                            resetLockState()
                        }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Runs on the main thread because refreshLockViews touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MainEvent) {
        refreshLockViews()
    }

    private fun bindContent(helper: BaseViewHolder, bean: WallPaperBean) {
        // For a new bind, any mode other than COMMON hides the panel and shows the lock view. The
        // lock state reset is done by bindLockView below.
        if (adapterMode == AdapterMode.COMMON) {
            showFloatPanel(helper, bean)
        } else {
            hideFloatPanel(helper)
            helper.itemView.findViewById<LockView>(R.id.lockView).visibility = View.VISIBLE
        }
        bindCollect(helper, bean)

        bindLockView(helper, bean)

        // Zoom mode fills the page by cropping the video, and player controls are turned off.
        // ivDetail is made visible and reloaded with wallpaperImg on every bind.
        helper.itemView.findViewById<StyledPlayerView>(R.id.surfaceView).resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        helper.itemView.findViewById<StyledPlayerView>(R.id.surfaceView).useController = false
        helper.itemView.findViewById<ImageView>(R.id.ivDetail).visibility = View.VISIBLE
        ImageLoader2.with(context)
            .load(bean.wallpaperImg).into(helper.itemView.findViewById<ImageView>(R.id.ivDetail))
    }

    private fun bindLockView(helper: BaseViewHolder, bean: WallPaperBean) {
        // The chained setters give the lock view the activity, the bean and fromPage as its lock
        // key, and the chain ends by resetting its state.
        helper.itemView.findViewById<LockView>(R.id.lockView)
            .setActivity(activity)
            .setWallPaperBean(bean)
            .setLockKey(fromPage)
            .resetLockState()
    }

    /**
     * Shows collect status and count through the base adapter's helpers, plus the wallpaper name.
     * onSelectedIndex also calls this to refresh a page.
     */
    private fun bindCollect(helper: BaseViewHolder, bean: WallPaperBean) {
        val ivCollect = helper.itemView.findViewById<ImageView>(R.id.ivCollect)
        setCollectIcon(ivCollect, bean.collectStatus)

        val tvCollect = helper.itemView.findViewById<TextView>(R.id.tvCollect)
        setCountText(tvCollect, bean.collectNum)

        helper.itemView.findViewById<TextView>(R.id.tvDesc).text = bean.wallpaperName
    }

}

/**
 * 打开多分类
 */
private fun openMulticlass(bean: WallPaperBean, adapter: FingerTipNatureDetail4DynamicAdapter, v: View?) {
    // Reports a tracking event carrying the wallpaper id and the source page, then opens the
    // multiclass screen for the same bean.
    EventTracker.report(
        StringDecoder.decode(""), EventTracker.buildEvent(
            pageId = StringDecoder.decode(""),
            eventType = StringDecoder.decode(""),
            eleCode = StringDecoder.decode(""),
            eleContent = StringDecoder.decode(""),
            eleValue = bean.id.toString(),
            fromPage = adapter.fromPageInfo,
            extra = StringDecoder.decode("")
        )
    )
    MulticlassWallpaperAct.launchWithBean(adapter.activity, bean)
}

/**
 * 收藏点击事件
 */
private fun onCollectClick(helper: BaseViewHolder, adapter: FingerTipNatureDetail4DynamicAdapter, bean: WallPaperBean, v: View) {
    // A second tap on the same collect icon within 1000 ms is ignored, so one quick double tap
    // cannot toggle twice.
    if (!DebouncingUtils.isValid(helper.itemView.findViewById<ImageView>(R.id.ivCollect), 1000)) {
        return
    }
    adapter.toggleLikeCollect(bean)

}

/**
 * 根布局点击事件
 */
private fun onRootClick(helper: BaseViewHolder, adapter: FingerTipNatureDetail4DynamicAdapter, bean: WallPaperBean, v: View) {
    // Only a tag equal to true takes the hide branch. False, null or any other value shows the
    // panel, so taps alternate between the two.
    if (helper.itemView.tag == true) {
        adapter.hideFloatPanel(helper)
    } else {
        adapter.showFloatPanel(helper, bean)
    }
}

/**
 * 设置壁纸
 */
private fun onSetWallpaperClick(adapter: FingerTipNatureDetail4DynamicAdapter, helper: BaseViewHolder, bean: WallPaperBean, v: View) {
    adapter.setWallpaperFromList(helper, bean)
}

/**
 * 装扮
 */
private fun onDecorateClick(adapter: FingerTipNatureDetail4DynamicAdapter, helper: BaseViewHolder, bean: WallPaperBean, v: View) {
    adapter.openDecorate(helper, bean)
}

/**
 * 充电点击事件
 */
private fun onChargeClick(adapter: FingerTipNatureDetail4DynamicAdapter, helper: BaseViewHolder, bean: WallPaperBean, v: View) {
    adapter.setChargeWallpaperWithAd(helper, bean)
}

/**
 * 下载点击事件
 */
private fun onDownloadClick(adapter: FingerTipNatureDetail4DynamicAdapter, helper: BaseViewHolder, bean: WallPaperBean, v: View) {
    adapter.setWallpaperWithAdLogged(helper, bean)
}

/**
 * 显示浮动面板
 */
private fun FingerTipNatureDetail4DynamicAdapter.showFloatPanel(helper: BaseViewHolder, bean: WallPaperBean) {
    // Setting the tag together with visibility keeps onRootClick's toggle in step with what is on
    // screen.
    helper.itemView.tag = true
    helper.itemView.findViewById<ConstraintLayout>(R.id.clFloat).visibility = View.VISIBLE
}

/**
 * 隐藏浮动面板
 */
private fun FingerTipNatureDetail4DynamicAdapter.hideFloatPanel(helper: BaseViewHolder) {
    // Used by TEXT_LOCK mode and by non-COMMON binds, so a root tap there will show the panel
    // again over the lock view.
    helper.itemView.tag = false
    helper.itemView.findViewById<ConstraintLayout>(R.id.clFloat).visibility = View.GONE
}
