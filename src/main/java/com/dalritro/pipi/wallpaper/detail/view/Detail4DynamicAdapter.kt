/*
 * Binds each page of a dynamic wallpaper detail pager: the cover image, the player view settings,
 * the author, collect and tag info, the lock view and the click handlers. Each bind stores the
 * holder and bean in holderManager.holders, keyed by layout position. onSelectedIndex,
 * updateAdapterMode and refreshLocks all work from that registry, so they reach only pages that
 * convert has bound. The adapter mode decides whether the floating info layer or the lock view
 * shows, and itemView.tag mirrors the float state for tap toggling. The adapter registers with
 * EventBus when built, refreshes lock views on each MainEvent, and unregisters in onDetailShown.
 */
package com.dalritro.pipi.wallpaper.detail.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.author.AuthorUserInfoActivity
import com.dalritro.pipi.wallpaper.base.PayManager
import com.dalritro.pipi.wallpaper.detail.activity.MulticlassWallpaperAct
import com.dalritro.pipi.wallpaper.detail.elment.BoomTextView
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.lock.LockView
import com.dalritro.pipi.wallpaper.lock.TextLockManager
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.IntegralManager
import unnamed.MainEvent
import unnamed.StringDecoder
import unnamed.UserSessionManager
import unnamed.WallPaperHolder
import unnamed.WallpaperVideoManager

/**
 *  @desc:动态壁纸详情页适配器
 */
class Detail4DynamicAdapter(activity: AppCompatActivity, fromPage: String?, holderManager: WallpaperVideoManager) :
    BaseDetailAdapter(activity, 0, fromPage,R.layout.layout_wallpaper_detail_4_dynamic) {
    /**
     * Shared registry of bound pages; every lookup and bulk update in this adapter goes through
     * its holders map.
     */
    var holderManager: WallpaperVideoManager = holderManager

    init {
        // Registration happens at construction and is undone in onDetailShown, so MainEvent
        // refreshes reach this adapter only between those two points.
        EventBus.getDefault().register(this)
    }

    /**
     * Rebinds the author, collect and tag info from the stored pair for the selected page. If no
     * holder is recorded at that position, the !! throws and the exception is swallowed, so the
     * page is left as it was.
     */
    override fun onSelectedIndex(position: Int) {
        try {
            val current = holderManager.holders[position]!!
            bindInfo(current.holder, current.bean)
        } catch (e: Exception) {

        }
    }

    /**
     * Records the pair last, after the views are set up; a later bind at the same layout position
     * replaces the entry for that key.
     */
    override fun convert(holder: BaseViewHolder, bean: WallPaperBean) {
        bindPreview(holder, bean)
        bindClickListeners(holder, bean)
        bindIntegralEntrance(holder)
        holderManager.holders.put(holder.layoutPosition, WallPaperHolder(holder, bean))
    }

    /**
     * In COMMON mode only the float is shown and the lock view's visibility is left as it was. In
     * any other mode the float is hidden and the lock view is forced visible.
     */
    private fun bindPreview(holder: BaseViewHolder, bean: WallPaperBean) {
        if (adapterMode == AdapterMode.COMMON) {
            showFloat(holder, bean)
        } else {
            hideFloat(holder)
            holder.itemView.findViewById<LockView>(R.id.lockView).visibility = View.VISIBLE
        }

        bindInfo(holder, bean)
        bindLockView(holder, bean)

        // Zoom resize fills the view and crops to keep the video's aspect ratio; with the
        // controller disabled, no playback controls appear over the wallpaper.
        holder.itemView.findViewById<StyledPlayerView>(R.id.surfaceView).resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        holder.itemView.findViewById<StyledPlayerView>(R.id.surfaceView).useController = false
        // The static wallpaperImg is shown in ivDetail on every bind, including for recycled
        // views.
        holder.itemView.findViewById<ImageView>(R.id.ivDetail).visibility = View.VISIBLE
        ImageLoader2.with(context)
            .load(bean.wallpaperImg)
            .into(holder.itemView.findViewById<ImageView>(R.id.ivDetail))
    }

    /**
     * The lock view is reconfigured and reset on each bind, so a recycled view never keeps the
     * lock state of the wallpaper it showed before.
     */
    private fun bindLockView(holder: BaseViewHolder, bean: WallPaperBean) {
        holder.itemView.findViewById<LockView>(R.id.lockView)
            .setActivity(activity)
            .setWallPaperBean(bean)
            .setLockKey(fromPage)
            .resetLockState()
    }

    private fun showFloat(holder: BaseViewHolder, bean: WallPaperBean) {
        // A true tag marks the float as visible. toggleFloat checks tag == true, so a null tag on
        // a page that was never shown counts as hidden.
        holder.itemView.tag = true
        holder.itemView.findViewById<ConstraintLayout>(R.id.clFloat).visibility = View.VISIBLE
        bindVipTag(holder, bean)
    }

    private fun hideFloat(holder: BaseViewHolder) {
        holder.itemView.tag = false
        holder.itemView.findViewById<ConstraintLayout>(R.id.clFloat).visibility = View.GONE
    }

    /**
     * The VIP tag shows only when vipFeatures is exactly 1. The price text is appended only in IAA
     * mode with a cached product; otherwise the text the view already has is kept.
     */
    private fun bindVipTag(holder: BaseViewHolder, bean: WallPaperBean) {
        val tvVipTag4Wallpaper =
            holder.itemView.findViewById<TextView>(R.id.tvVipTag4Wallpaper)
        if (bean.vipFeatures == 1) {
            tvVipTag4Wallpaper.visibility = View.VISIBLE
            if (UserSessionManager.isIaaMode()) {
                PayManager.getCachedProduct()?.let {
                    tvVipTag4Wallpaper.text = StringDecoder.decode("") + it.showAmount
                }
            }
        } else {
            tvVipTag4Wallpaper.visibility = View.GONE
        }
    }

    /**
     * Shared by the bind path and onSelectedIndex, so a selected page is refreshed with current
     * collect state and counts without a full rebind.
     */
    private fun bindInfo(holder: BaseViewHolder, bean: WallPaperBean) {
        loadImage(context, holder.itemView.findViewById<CircleImageView>(R.id.imgAuthor), bean.author?.headUrl)
        setCollectIcon(holder.itemView.findViewById<ImageView>(R.id.ivCollect), bean.collectStatus)
        setCountText(holder.itemView.findViewById<TextView>(R.id.tvCollect), bean.collectNum)
        holder.itemView.findViewById<TextView>(R.id.tv_author).text =
            StringDecoder.decode("") + bean.designer
        setTagList(holder.itemView.findViewById<RecyclerView>(R.id.rcvDetailTag), bean.tags)
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = bean.wallpaperName
    }

    private fun bindIntegralEntrance(holder: BaseViewHolder) {
        IntegralManager.animate(holder.itemView.findViewById<ImageView>(R.id.moveIntegralEntrance))
    }

    /**
     * The listeners are reassigned on each bind and capture the current holder and bean, so taps
     * on a recycled view act on the wallpaper it now shows.
     */
    private fun bindClickListeners(holder: BaseViewHolder, bean: WallPaperBean) {
        holder.itemView.findViewById<CircleImageView>(R.id.imgAuthor).setOnClickListener {
            onAuthorClick(bean, this@Detail4DynamicAdapter, it)
        }
        holder.itemView.findViewById<ImageView>(R.id.ivDownload).setOnClickListener {
            onDownloadClick(this@Detail4DynamicAdapter, holder, bean, it)
        }
        holder.itemView.findViewById<ImageView>(R.id.ivDecorate).setOnClickListener {
            onDecorateClick(this@Detail4DynamicAdapter, holder, bean, it)
        }
        holder.itemView.findViewById<ImageView>(R.id.ivCharge).setOnClickListener {
            onChargeClick(this@Detail4DynamicAdapter, holder, bean, it)
        }
        holder.itemView.findViewById<BoomTextView>(R.id.setWallpaper).setOnClickListener {
            onSetWallpaperClick(this@Detail4DynamicAdapter, holder, bean, it)
        }
        holder.itemView.findViewById<FrameLayout>(R.id.flRoot)
            .setOnClickListener {
                toggleFloat(holder, this@Detail4DynamicAdapter, bean, it)
            }
        holder.itemView.findViewById<ImageView>(R.id.ivCollect).setOnClickListener {
            onCollectClick(holder, this@Detail4DynamicAdapter, bean, it)
        }
        holder.itemView.findViewById<ImageView>(R.id.ivMulticlass).setOnClickListener {
            onMulticlassClick(bean, this@Detail4DynamicAdapter, it)
        }
        holder.itemView.findViewById<ImageView>(R.id.ivTextLock).setOnClickListener {
            onTextLockClick(bean, this@Detail4DynamicAdapter, it)
        }
    }

    private fun onAuthorClick(bean: WallPaperBean, adapter: Detail4DynamicAdapter, view: View) {
        // With no author there is nothing to open, so the tap does nothing; this check is what
        // makes the !! below hold.
        if (bean.author == null) {
            return
        }
        AuthorUserInfoActivity.start(adapter.activity, bean.author!!)
    }

    private fun onDownloadClick(adapter: Detail4DynamicAdapter, holder: BaseViewHolder, bean: WallPaperBean, view: View) {
        adapter.setWallpaperWithAdLogged(holder, bean)
    }

    private fun onDecorateClick(adapter: Detail4DynamicAdapter, holder: BaseViewHolder, bean: WallPaperBean, view: View) {
        adapter.openDecorate(holder, bean)
    }

    private fun onChargeClick(adapter: Detail4DynamicAdapter, holder: BaseViewHolder, bean: WallPaperBean, view: View) {
        adapter.setChargeWallpaperWithAd(holder, bean)
    }

    private fun onSetWallpaperClick(adapter: Detail4DynamicAdapter, holder: BaseViewHolder, bean: WallPaperBean, view: View) {
        adapter.setWallpaperFromList(holder, bean)
    }

    //itemView的tag记录浮层是否显示，点击时切换
    private fun toggleFloat(holder: BaseViewHolder, adapter: Detail4DynamicAdapter, bean: WallPaperBean, view: View) {
        if (holder.itemView.tag == true) {
            adapter.hideFloat(holder)
        } else {
            adapter.showFloat(holder, bean)
        }
    }

    private fun onCollectClick(holder: BaseViewHolder, adapter: Detail4DynamicAdapter, bean: WallPaperBean, view: View) {
        // A second tap on the collect icon within 1000 ms is ignored, so rapid taps cannot send
        // repeated like or collect toggles.
        if (!DebouncingUtils.isValid(holder.itemView.findViewById<ImageView>(R.id.ivCollect), 1000L)) {
            return
        }
        adapter.toggleLikeCollect(bean)
    }

    /**
     * Logs one tracking event with the bean id and source page info, then opens the multiclass
     * screen for this bean.
     */
    private fun onMulticlassClick(bean: WallPaperBean, adapter: Detail4DynamicAdapter, view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                pageName = StringDecoder.decode(""),
                moduleName = StringDecoder.decode(""),
                elementName = StringDecoder.decode(""),
                actionName = StringDecoder.decode(""),
                contentId = bean.id.toString(),
                sourcePage = adapter.fromPageInfo,
                contentType = StringDecoder.decode("")
            )
        )
        MulticlassWallpaperAct.launchWithBean(adapter.activity, bean)
    }

    /**
     * Sends two tracking events: the second takes its source from TextLockManager's label for
     * fromPage instead of fromPageInfo. Then it switches the whole adapter into text-lock mode.
     */
    private fun onTextLockClick(bean: WallPaperBean, adapter: Detail4DynamicAdapter, view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                pageName = StringDecoder.decode(""),
                moduleName = StringDecoder.decode(""),
                elementName = StringDecoder.decode(""),
                actionName = StringDecoder.decode(""),
                contentId = bean.id.toString(),
                sourcePage = adapter.fromPageInfo,
                contentType = StringDecoder.decode("")
            )
        )
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                pageName = StringDecoder.decode(""),
                moduleName = StringDecoder.decode(""),
                actionName = StringDecoder.decode(""),
                contentId = bean.id.toString(),
                sourcePage = TextLockManager.resolvePageLabel(adapter.fromPage)
            )
        )
        adapter.updateAdapterMode(AdapterMode.TEXT_LOCK)
    }

    /**
     * The base update runs first. The new mode is then pushed to every registered page, since
     * pages that are already bound won't pass through bindPreview again.
     */
    override fun updateAdapterMode(mode: AdapterMode) {
        super.updateAdapterMode(mode)

        when (mode) {
            AdapterMode.COMMON -> {
                // Returning to COMMON shows every float and hides every lock view; this is the
                // only path in this adapter that hides lock views.
                holderManager.holders.values.forEach {
                    showFloat(it.holder, it.bean)
                    it.holder.itemView.findViewById<LockView>(R.id.lockView).visibility = View.GONE
                }
            }

            AdapterMode.TEXT_LOCK -> {
                // Besides showing each lock view, the lock state is reset so every page starts
                // text-lock mode from a fresh state. Modes other than these two only get the base
                // update.
                holderManager.holders.values.forEach {
                    hideFloat(it.holder)
                    it.holder.itemView.findViewById<LockView>(R.id.lockView).visibility = View.VISIBLE
                    it.holder.itemView.findViewById<LockView>(R.id.lockView).resetLockState()
                }
            }

            else -> {}
        }
    }

    /**
     * Delivered on the main thread, where the lock views can be updated directly. Any MainEvent,
     * whatever its content, triggers the refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MainEvent) {
        refreshLocks()
    }

    /**
     * Refreshes the lock view of every registered page, including pages not currently on screen.
     */
    fun refreshLocks() {
        holderManager.holders.values.forEach {
            it.holder.itemView.findViewById<LockView>(R.id.lockView).refreshViews()
        }
    }

    override fun onDetailShown() {
        super.onDetailShown()
        // Unregisters after the base handling runs, so from then on MainEvents no longer refresh
        // the lock views.
        EventBus.getDefault().unregister(this)
    }
}
