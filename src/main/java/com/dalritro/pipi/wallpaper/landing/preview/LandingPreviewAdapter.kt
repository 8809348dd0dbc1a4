/*
 * Drives a list of landing wallpaper previews where one item at a time becomes the live preview.
 * selectItem resets the previously selected item's views, stores the new position, gives that
 * item's horizontal list the shared group adapter and asks LandingPreviewLoader to load the
 * landing, with this adapter as callback. onLoadSuccess fills the group list and loads the first
 * group through ElementLoader; that loader's success saves the choice in LandingWallpaperConfig
 * and shows one shared GLSurfaceView driven by an ElementSceneRenderer. Item views are reached
 * through the holders map, and each load callback first compares the returned id with the selected
 * item so results for an item no longer selected are dropped.
 */
package com.dalritro.pipi.wallpaper.landing.preview

import android.app.Activity
import android.opengl.GLSurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.expand.executeOnMain
import com.dalritro.pipi.wallpaper.base.utils.AnimationUtils
import com.dalritro.pipi.wallpaper.detail.elment.BoomTextView
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.home.bean.LandingBean
import com.dalritro.pipi.wallpaper.home.bean.LandingElementGroupBean

import unnamed.AnimationProvider
import unnamed.ElementLoadCallback
import unnamed.ElementLoader
import unnamed.ElementSceneRenderer
import unnamed.EventReporter2
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.LandingActionHelper
import unnamed.LandingPreviewLoader
import unnamed.LandingWallpaperConfig
import unnamed.PageTagHelper
import unnamed.PlaybackEvent
import unnamed.ReportSource
import unnamed.StringDecoder
import unnamed.TokenValue
import unnamed.UserSessionManager

/**
 * Acts as its own ElementLoadCallback for landing loads started in selectItem, and keeps one
 * element-group adapter, GL view and renderer shared by all items.
 */
class LandingPreviewAdapter : BaseQuickAdapter<LandingBean, BaseViewHolder>(R.layout.item_landing_preview_list),
    AnimationProvider, ElementLoadCallback {

    /**
     * Set through setCategory and read back through categoty for the show report.
     */
    private var category: CategoryBean? = null
    /**
     * Needed for page tags in reports and for the set-wallpaper action, which force-unwraps it, so
     * setActivity must be called before that button is clicked.
     */
    private var activity: Activity? = null
    /**
     * One GL view for the whole list, created on first bind and moved into whichever item is
     * selected.
     */
    private var glSurfaceView: GLSurfaceView? = null
    /**
     * Stays null until the first group renders; once created, later renders only pause and resume
     * the GL view instead of building a new renderer.
     */
    private var renderer: ElementSceneRenderer? = null

    // 动态元素组列表适配器
    private val elementGroupAdapter = ElementGroupAdapter()
    /**
     * -1 means no item is selected yet; clearPreview skips its work in that case.
     */
    private var selectedPosition: Int = -1

    /**
     * Maps a layout position to the holder last bound there; filled in convert, replaced when a
     * position is bound again and never removed here.
     */
    private var holders = HashMap<Int, BaseViewHolder>()

    init {
        // 设置元素组点击事件
        elementGroupAdapter.setOnItemClickListener { adapter, view, position ->
            if (elementGroupAdapter.selectedPosition == position) {
                return@setOnItemClickListener
            }
            // 更新选中位置
            elementGroupAdapter.selectedPosition = position

            // 单击事件上报
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.newEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    null,
                    null,
                    0,
                    null,
                    PageTagHelper.getPageTag(activity).getInfo()
                )
            )
            // Loads the clicked group without the fade, since the preview image was already hidden
            // by the first group load.
            loadElementGroup(
                getItem(selectedPosition).id,
                elementGroupAdapter.data[position],
                false
            )
        }
    }

    public override fun convert(helper: BaseViewHolder, item: LandingBean) {
        // Recorded before binding so setLoadingVisible, renderHolder and clearPreview can find
        // this item's views by position.
        holders.put(helper.layoutPosition, helper)
        bindPreview(helper, item)
        // Called on every bind but creates the view only once.
        ensureGlView()
    }

    private fun ensureGlView() {
        if (glSurfaceView == null) {
            glSurfaceView = GLSurfaceView(context)
            // The GLES 2 context version has to be set before attachRenderer calls setRenderer.
            glSurfaceView!!.setEGLContextClientVersion(2)
        }
    }

    override fun onLoadSuccess(id: Int) {
        // A landing that finishes loading after the user has moved to another item is ignored.
        if (getItem(selectedPosition).id != id) return
        val landing = getItem(selectedPosition)
        // The new landing's groups replace the list, so selection restarts at the first group.
        elementGroupAdapter.selectedPosition = 0
        elementGroupAdapter.setNewInstance(landing.elementGroup)
        // 将预览视图添加到容器中
        if (renderer != null) {
            val holder = holders[selectedPosition]
            // When a renderer already exists the GL view was shown in an earlier item and removed
            // by clearPreview, so it is added back into this item's container here.
            holder?.itemView?.findViewById<FrameLayout>(R.id.landingPreviewView)?.addView(glSurfaceView)
        }
        // With no groups nothing further loads and the loading view set visible by clearPreview
        // stays shown.
        if (landing.elementGroup.size > 0) {
            loadElementGroup(id, landing.elementGroup[0], true)
        }
    }

    /**
     * Same stale-id guard as onLoadSuccess; a failure hides the loading view and shows a short
     * toast.
     */
    override fun onLoadFailed(id: Int) {
        if (getItem(selectedPosition).id != id) return
        setLoadingVisible(false)
        Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_SHORT).show()
    }

    private fun loadElementGroup(id: Int, elementGroup: LandingElementGroupBean, showAnimation: Boolean) {
        // Shown before loading starts; the callback below hides it in both outcomes.
        setLoadingVisible(true)

        // The callback captures showAnimation and rechecks the selected id, so a group result for
        // an earlier selection is dropped.
        val loader = ElementLoader(id, object : ElementLoadCallback {
            override fun onLoadSuccess(id: Int) {
                if (getItem(selectedPosition).id != id) return
                setLoadingVisible(false)
                holders[selectedPosition]?.let { renderHolder(it, showAnimation) }
            }

            override fun onLoadFailed(id: Int) {
                if (getItem(selectedPosition).id != id) return
                setLoadingVisible(false)
                Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_SHORT).show()
            }
        })
        loader.load(elementGroup)
    }


    private fun renderHolder(helper: BaseViewHolder, showAnimation: Boolean) {
        executeOnMain {
            // The saved group is the one at elementGroupAdapter.selectedPosition: 0 after
            // onLoadSuccess, or the clicked position after a group click.
            LandingWallpaperConfig.setSelectedWallpaperId(
                getLandingKey(getItem(selectedPosition)))
            LandingWallpaperConfig.setLandingElementGroup(
                getItem(selectedPosition).elementGroup[elementGroupAdapter.selectedPosition])
            attachRenderer()

            // Enables the set-wallpaper button that bindPreview disabled, only after a group has
            // rendered.
            helper.itemView.findViewById<BoomTextView>(R.id.landingSetWallpaper).isEnabled = true
            val elementGroupRv = helper.itemView
                .findViewById<RecyclerView>(R.id.landingPreviewElementGroup)
            elementGroupRv?.visibility = View.VISIBLE
            // True only for the first group of a newly loaded landing; the static preview image is
            // hidden over 1200 ms to reveal the GL view.
            if (showAnimation) {
                AnimationUtils.animateState(
                    helper.itemView.findViewById<ImageView?>(R.id.landingPreviewImageView),
                    AnimationUtils.AnimationState.STATE_HIDDEN, 1200L
                )
            }
        }
    }

    private fun attachRenderer() {
        // setRenderer may only be called once per GLSurfaceView, so the renderer is created and
        // set on the first render alone.
        if (renderer == null) {
            renderer = ElementSceneRenderer(context)
            glSurfaceView!!.setRenderer(renderer)
            // 将GL视图添加到容器
            holders[selectedPosition]?.itemView?.findViewById<FrameLayout>(R.id.landingPreviewView)
                ?.addView(glSurfaceView)
        } else {
            // Later renders pause and resume the existing GL view rather than setting a new
            // renderer.
            glSurfaceView?.onPause()
            glSurfaceView?.onResume()
        }
    }

    private fun setLoadingVisible(visible: Boolean) {
        // Only touches the selected item, and does nothing if no holder is stored for that
        // position.
        holders[selectedPosition]?.itemView?.findViewById<ConstraintLayout>(R.id.landingPreviewLoading)
            ?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 获取着陆页的唯一标识符
     */
    private fun getLandingKey(landing: LandingBean): String {
        // The key is the id, with a decoded suffix appended when make is true; for id 42 and make
        // false it is "42".
        return if (landing.make) {
            "${landing.id}" + StringDecoder.decode("")
        } else {
            "${landing.id}"
        }
    }

    // 切换当前预览项
    fun selectItem(position: Int) {

        // 事件上报
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.newEvent(
                StringDecoder.decode(""),
                null,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                null,
                getItem(position).id.toString(),
                0,
                null,
                PageTagHelper.getPageTag(activity).getInfo()
            )
        )

        // Sent on every call, including a re-select of the current item, because the early return
        // comes after it.
        EventReporter2.reportPlayback(
            PlaybackEvent(
                getItem(position).id.toString(),
                TokenValue.ofFourth(),
                ReportSource.sourceShow
            ).apply {
                categoryCode = (categoty?.code ?: "")
                isFirstDayFlag = (UserSessionManager.getFirstDayFlag().toString())
                sex = (UserSessionManager.getSex().toString())
            }
        )
        if (position == selectedPosition) return
        // Must run before selectedPosition changes, since clearPreview acts on the old position.
        clearPreview()
        selectedPosition = position
        // Only the selected item holds the shared group adapter; clearPreview detached it from the
        // previous one.
        holders[position]?.itemView?.findViewById<RecyclerView>(R.id.landingPreviewElementGroup)?.adapter =
            elementGroupAdapter
        // Passing this routes the result to onLoadSuccess or onLoadFailed above.
        LandingPreviewLoader(this).loadLanding(getItem(selectedPosition))
    }

    private fun clearPreview() {
        // Returns the previous item to its unloaded look: group adapter detached, GL view removed,
        // static image and loading view shown, group list hidden.
        if (selectedPosition!=-1) {
            holders.get(selectedPosition)?.itemView?.findViewById<RecyclerView>(R.id.landingPreviewElementGroup)?.adapter = null
            holders.get(selectedPosition)?.itemView?.findViewById<FrameLayout>(R.id.landingPreviewView)?.removeAllViews()
            holders.get(selectedPosition)?.itemView?.findViewById<ImageView?>(R.id.landingPreviewImageView)?.visibility=View.VISIBLE
            holders.get(selectedPosition)?.itemView?.findViewById<ConstraintLayout>(R.id.landingPreviewLoading)?.visibility=View.VISIBLE
            holders.get(selectedPosition)?.itemView?.findViewById<RecyclerView>(R.id.landingPreviewElementGroup)?.visibility=View.INVISIBLE
        }
    }

    /**
     * Resets each bound item to the unloaded state; live content is added only when the item is
     * selected and loaded.
     */
    private fun bindPreview(helper: BaseViewHolder, landing: LandingBean) {
        ImageLoader2.with(context)
            .load(landing.previewImage)
            .into(helper.itemView.findViewById<ImageView>(R.id.landingPreviewImageView))

        // Only a value of 1 shows the VIP label; every other value hides it.
        if (landing.vipFeatures == 1) {
            helper.itemView.findViewById<ImageView>(R.id.landingPreviewVipLabel).visibility =
                View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.landingPreviewVipLabel).visibility =
                View.GONE
        }
        // 配置动态元素组列表
        helper.itemView.findViewById<RecyclerView>(R.id.landingPreviewElementGroup).visibility =
            View.INVISIBLE
        // Set on each bind so a recycled holder always has a horizontal layout manager ready for
        // the shared adapter.
        helper.itemView.findViewById<RecyclerView>(R.id.landingPreviewElementGroup).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // The background follows the login state at bind time and is not updated when the state
        // changes later.
        helper.itemView.findViewById<BoomTextView>(R.id.landingSetWallpaper).setBackgroundResource(
            if (UserSessionManager.isLoggedIn()) R.drawable.bg_theme_c35_nature else R.drawable.bg_common_button_c35
        )

        // Stays disabled until renderHolder enables it after a group has rendered.
        helper.itemView.findViewById<BoomTextView>(R.id.landingSetWallpaper).isEnabled = false

        // 设置壁纸点击事件
        helper.itemView.findViewById<BoomTextView>(R.id.landingSetWallpaper)
            .setOnClickListener {

                // 单击事件上报
                EventTracker.track(
                    StringDecoder.decode(""),
                    EventTracker.newEvent(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        null,
                        landing.id.toString()+StringDecoder.decode("") +landing.elementGroup[elementGroupAdapter.selectedPosition].groupCode,
                        0,
                        null,
                        PageTagHelper.getPageTag(activity).getInfo()
                    )
                )


                // The category code here is read from LandingPreviewActivity.category, not from
                // this adapter's category field.
                EventReporter2.reportPlayback(
                    PlaybackEvent(
                        landing.id.toString(),
                        TokenValue.ofFourth(),
                        ReportSource.sourceBind
                    ).apply {
                        categoryCode = (LandingPreviewActivity.category?.code ?: "")
                        isFirstDayFlag = (UserSessionManager.getFirstDayFlag().toString())
                        sex = (UserSessionManager.getSex().toString())
                    }
                )

                // 重置壁纸状态
                LandingWallpaperConfig.resetWallpaperState(context)
                // Passes the currently selected group and this item's video ad container; activity
                // must already be set.
                LandingActionHelper.handleLandingAction(
                    activity!!,
                    landing,
                    landing.elementGroup[elementGroupAdapter.selectedPosition],
                    helper.itemView.findViewById<FrameLayout>(R.id.flDetailVideoAd)
                )
            }
    }


    /**
     * Stored for later reads through categoty.
     */
    fun setCategory(category: CategoryBean?) {
        this.category = category
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * Reads the item at selectedPosition, so it needs a selection to have been made.
     */
    val currentLanding: LandingBean
        /**
         * 获取当前选中的着陆页
         */
        get() = getItem(selectedPosition)

    val categoty: CategoryBean?
        /**
         * 获取当前分类
         */
        get() = category

    /**
     * Force-unwrapped, so it throws if no holder is stored for the selected position.
     */
    val videoAdContainer: ViewGroup
        /**
         * 获取视频广告容器
         */
        get() = holders[selectedPosition]?.itemView?.findViewById<FrameLayout>(R.id.flDetailVideoAd)!!
}
