/*
 * Binds gravity wallpaper pages into a list and runs one live 3D preview for the selected page.
 * onItemSelected records the position, shows that page's progress overlay and starts a download.
 * When the download for the item that is still selected succeeds, resetPreview releases the old GL
 * surface, shows the previous background again and posts initPreviewView to build the new surface.
 * The set-wallpaper button goes through a debounce, an optional storage permission and an ad/VIP
 * gate, and each branch ends in applyWallpaper or in a rewarded ad. All of these steps share
 * selectedPosition, the holder map and the current surface and background views.
 */
package com.dalritro.pipi.wallpaper.gravity.core3

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.SetSuccessScene
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdType
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.base.utils.AnimationUtils
import com.dalritro.pipi.wallpaper.base.utils.permission.PermissionHelper
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.elment.BoomTextView
import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.objects.RenderObject
import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.objects.ThemesListObject
import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.preview.GLSurfaceView4D
import com.dalritro.pipi.wallpaper.home.bean.GravityBean

import unnamed.AnimationProvider
import unnamed.BeanCallback
import unnamed.ElementLoadCallback
import unnamed.EventReporter2
import unnamed.EventTracker
import unnamed.GravityDownloader
import unnamed.GravityJsonBuilder
import unnamed.ImageLoader2
import unnamed.OnActionCallback
import unnamed.PlaybackEvent
import unnamed.RenderFactory
import unnamed.StringDecoder
import unnamed.TokenSource
import unnamed.TokenValue
import unnamed.UserSessionManager
import unnamed.WallpaperSetChecker
import unnamed.AdListener3
import unnamed.AdShowController

/**
 * The public entry points are setActivity, setPreviewLayout, onItemSelected and releaseGlView;
 * everything else is reached from binding, clicks or download callbacks.
 */
class GravityPreviewAdapter : BaseQuickAdapter<GravityBean, BaseViewHolder>(R.layout.item_gravity_preview), AnimationProvider {

    /**
     * Read by the permission request, the VIP gate, applyWallpaper and the ad; if setActivity has
     * not run first, a click throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: GravityPreviewActivity
    /**
     * Stays NO_POSITION (-1) until the first onItemSelected; resetPreview stops early on this
     * value, after releasing the surface.
     */
    private var selectedPosition = RecyclerView.NO_POSITION
    /**
     * Maps an adapter position to the last holder bound there; convert overwrites entries on
     * rebind and no entry is ever removed.
     */
    private var viewHolders = hashMapOf<Int, BaseViewHolder>()
    /**
     * The static image of the page that currently has, or is getting, the live surface;
     * initPreviewView fades it out and resetPreview shows it again.
     */
    private var backgroundView: ImageView? = null
    /**
     * At most one surface is kept; resetPreview releases it before a new one is posted.
     */
    private var glSurfaceView: GLSurfaceView4D? = null
    private var previewLayout: FrameLayout? = null

    override fun convert(holder: BaseViewHolder, item: GravityBean) {
        // Stores the holder under its layout position so selection code can reach this page's
        // views by position alone.
        viewHolders[holder.layoutPosition] = holder
        (holder.itemView.findViewById<ImageView>(R.id.imgVipTag4Wallpaper)).apply {
            // Only vipFeatures == 1 shows the tag; any other value hides it.
            isVisible = item.vipFeatures == 1
        }
        ImageLoader2.with(context).load(item.previewImage).into(holder.itemView.findViewById<ImageView>(R.id.previewBackground))
        holder.itemView.findViewById<BoomTextView>(R.id.tvSetWallpaper).run {
            // The login state is read only at bind time, so the style changes only when the page
            // is bound again.
            setBackgroundResource(if (UserSessionManager.isLoggedIn()) R.drawable.bg_theme_c35_nature else R.drawable.bg_common_button_c35)
            // The listener captures this bound item, although applyWallpaper later reads
            // getItem(selectedPosition).
            setOnClickListener { onSetWallpaperClick(item, this@GravityPreviewAdapter, it) }
        }
    }

    fun setActivity(activity: GravityPreviewActivity) {
        this.activity = activity
    }

    fun setPreviewLayout(previewLayout: FrameLayout) {
        this.previewLayout = previewLayout
    }

    /**
     * Unlike resetPreview, this does not make the background image visible again.
     */
    fun releaseGlView() {
        this.glSurfaceView?.releaseSurface()
        this.glSurfaceView = null
    }

    /**
     * Reached only through the post in resetPreview, which sets backgroundView first; the fade at
     * the end dereferences it with !!.
     */
    private fun initPreviewView() {
        val json = GravityJsonBuilder(getItem(selectedPosition))
        // One builder supplies both inputs: the base JSON and cache root go to the themes list,
        // and the detail JSON goes to the render object.
        val themesListObject = ThemesListObject(WallPaperModuleHelper.getCacheRootPath(), json.toBaseJson())
        val renderObject = RenderObject(json.toDetailJson())
        this.glSurfaceView = GLSurfaceView4D(context, themesListObject, RenderFactory.create(renderObject, themesListObject))
        viewHolders[selectedPosition]!!
            .itemView
            .findViewById<FrameLayout>(R.id.previewView).apply {
                // Clears any earlier surface so the container holds one child; the -1, -1 params
                // fill the container.
                removeAllViews()
                addView(glSurfaceView, FrameLayout.LayoutParams(-1, -1))
            }
        // Hides the static image over 1200 ms so the GL surface under it shows through.
        AnimationUtils.animateState(backgroundView!!, AnimationUtils.AnimationState.STATE_HIDDEN, 1200)
    }

    /**
     * The tracking and playback reports use data[position] before selectedPosition changes; the
     * overlay shown here is hidden only on a successful download.
     */
    fun onItemSelected(position: Int) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                scenes = StringDecoder.decode(""),
                contents = StringDecoder.decode(""),
                event = StringDecoder.decode(""),
                refer = GravityPreviewActivity.instance().info
            )
        )
        val item = data[position]
        EventReporter2.reportPlayback(PlaybackEvent(item.id.toString(), TokenValue.ofThird(), TokenSource.value()).apply {
            firstDayFlag = UserSessionManager.getFirstDayFlag().toString()
            sex = UserSessionManager.getSex().toString()
        })
        // Must be set before startPreview, because the download callbacks compare against the item
        // at selectedPosition.
        this.selectedPosition = position
        Tag.log(StringDecoder.decode("" )+ "$selectedPosition")
        // Needs a holder already bound at this position; otherwise the !! throws.
        viewHolders[selectedPosition]!!.itemView.findViewById<RelativeLayout>(R.id.rlProgress).isVisible = true
        startPreview()
    }

    /**
     * The callbacks compare the finished id with the item selected at callback time. For example,
     * if the user moves from page 2 to page 3 before page 2 finishes, page 2's success is ignored
     * and page 2's overlay stays visible.
     */
    private fun startPreview() {
        GravityDownloader(
            object : ElementLoadCallback {
                // The progress is cleared on every failure, but the toast appears only if the
                // failed item is still selected.
                override fun onLoadFailed(id: Int) {
                    UserSessionManager.removeProgress()
                    if (getItem(selectedPosition).id == id) {
                        Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_SHORT).show()
                    }
                }
                override fun onLoadSuccess(id: Int) {
                    if (getItem(selectedPosition).id == id) {
                        UserSessionManager.removeProgress()
                        val holder = viewHolders[selectedPosition]
                        // Enables the set button and hides the overlay, then rebuilds the preview
                        // for this page.
                        holder?.itemView?.findViewById<BoomTextView>(R.id.tvSetWallpaper)?.isEnabled =  true
                        holder?.itemView?.findViewById<RelativeLayout>(R.id.rlProgress)?.isVisible = false
                        resetPreview()
                    }
                }
            }).startDownload(getItem(selectedPosition))
    }

    private fun onSetWallpaperClick(item: GravityBean, that: GravityPreviewAdapter, view: View) {
        // A second tap within 1000 ms on the same view returns before anything is tracked.
        if (!DebouncingUtils.isValid(view, 1000L)) return
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                scenes = StringDecoder.decode(""),
                contents = StringDecoder.decode(""),
                pages = StringDecoder.decode(""),
                event = StringDecoder.decode(""),
                beanId = item.id.toString(),
                sex = UserSessionManager.getSex(),
                refer = GravityPreviewActivity.instance().info,
            )
        )
        // A restricted session must grant storage access first. On denial the flow ends with a
        // toast; on grant it joins the same gate as the unrestricted path.
        if (UserSessionManager.isRestricted()) {
            PermissionHelper.requestPermission4RW(that.activity, object : PermissionHelper.PermissionResultCallback {
                override fun onDenied() {
                    ToastUtils.showShort(StringDecoder.decode(""))
                }

                override fun onGranted() {
                    that.handleVipUnlock(item)
                }
            })
        } else {
            that.handleVipUnlock(item)
        }
    }

    /**
     * Reports playback, then skips the gate when shouldShowAd is false. Otherwise gate success
     * applies the wallpaper and gate failure opens the support dialog with a rewarded ad.
     */
    private fun handleVipUnlock(data: GravityBean) {
        val sessionManager = UserSessionManager
        EventReporter2.reportPlayback(PlaybackEvent(data.id.toString(), TokenValue.ofThird(), TokenSource.create()).apply {
            firstDayFlag = sessionManager.getFirstDayFlag().toString()
            sex = sessionManager.getSex().toString()
        })
        if (!shouldShowAd()) {
            applyWallpaper()
            return
        }
        WallPaperModuleHelper.checkVipAndAdGate(
            activity,
            EventHelper().apply {
                bean = data
                actionType = 4
                beanType = StringDecoder.decode("")
                fromPage = StringDecoder.decode("")
            },
            object : BeanCallback<Int, Int> {
                override fun onSuccess(bool: Int) {
                    applyWallpaper()
                }
                override fun onFailure(bool: Int) {
                    showMotivationalAd()
                }
            }
        )
    }

    /**
     * checkSet runs in every case, but the success callback and the two saved JSON strings happen
     * only when isSetAllowed returns true.
     */
    private fun applyWallpaper() {
        val json = GravityJsonBuilder(getItem(selectedPosition))
        if (WallpaperSetChecker.isSetAllowed(context)) {
            WallPaperModuleHelper.callBySetSuccessful(
                activity,
                SetSuccessScene.WALLPAPER_3D,
                getItem(selectedPosition),
                activity.pageTag
            )
            // Both strings come from the same builder, so the stored base and detail JSON always
            // describe the same item.
            SPUtils.getInstance().put(
                StringDecoder.decode(""),
                json.toBaseJson().toString()
            )
            SPUtils.getInstance().put(
                StringDecoder.decode(""),
                json.toDetailJson().toString()
            )
        }
        WallpaperSetChecker.checkSet(activity, 200, WallpaperSetChecker.CheckParams(
            json.toBaseJson(),
            json.toDetailJson(),
            WallPaperModuleHelper.getCacheRootPath(),
        ))
    }

    /**
     * The dialog action shows progress and then a forced motivational ad. Closing the ad applies
     * the wallpaper; a click or a failure only clears the progress, and a failure also tracks an
     * event.
     */
    private fun showMotivationalAd() {
        val item = getItem(selectedPosition)
        WallPaperModuleHelper.showSupportAuthorDialog(
            activity,
            EventHelper().apply {
                bean = item
                actionType = 4
                fromPage = StringDecoder.decode("")
            },
            object : OnActionCallback {
                override fun onAction() {
                    UserSessionManager.showProgress(StringDecoder.decode(""), 1)
                    // Built with the force-show option and shown on the host activity.
                    AdShowController.Builder(StringDecoder.decode(""), StringDecoder.decode(""), AdType.MOTIVATIONAL)
                        .withForceShow()
                        .withListener(object : AdListener3() {
                            override fun onAdShown(ad: AdShowController) {
                                EventTracker.track(
                                    StringDecoder.decode(""),
                                    EventTracker.buildEvent(
                                        scenes = StringDecoder.decode(""),
                                        contents = StringDecoder.decode(""),
                                        pages = StringDecoder.decode(""),
                                        event = StringDecoder.decode(""),
                                        subEvent = StringDecoder.decode(""),
                                    )
                                )
                            }

                            override fun onAdClicked(adController: AdShowController) {
                                UserSessionManager.removeProgress()
                            }

                            override fun onAdClosed(adController: AdShowController) {
                                UserSessionManager.removeProgress()
                                applyWallpaper()
                            }

                            override fun onAdFailed(adController: AdShowController) {
                                UserSessionManager.removeProgress()
                                EventTracker.track(
                                    StringDecoder.decode(""),
                                    EventTracker.buildEvent(
                                        scenes = StringDecoder.decode(""),
                                        contents = StringDecoder.decode(""),
                                        event = StringDecoder.decode(""),
                                        subEvent = StringDecoder.decode("")
                                    )
                                )
                            }
                        }).build().show(activity)
                }
            }
        )
    }

    /**
     * Releases the old surface and restores the old background before the NO_POSITION check, so
     * teardown happens even with no selection. Otherwise it moves backgroundView to the selected
     * page and defers surface creation to that view's message queue.
     */
    private fun resetPreview() {
        this.glSurfaceView?.releaseSurface()
        this.glSurfaceView = null
        // The previous page's image was faded out by initPreviewView and would otherwise stay
        // hidden.
        backgroundView?.isVisible = true
        if (selectedPosition == RecyclerView.NO_POSITION) return
        backgroundView = viewHolders[selectedPosition]!!.itemView.findViewById<ImageView>(R.id.previewBackground)
        backgroundView!!.post {
            initPreviewView()
        }
        // The preview event is tracked right away, before the posted surface creation has run.
        val item = getItem(selectedPosition)
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                scenes = StringDecoder.decode(""),
                contents = StringDecoder.decode(""),
                pages = StringDecoder.decode(""),
                event = StringDecoder.decode(""),
                beanId = item?.id.toString(),
                sex = UserSessionManager.getSex(),
                refer = GravityPreviewActivity.instance().info,
            )
        )
    }

    /**
     * Returns true only when ads are enabled, the user has none of the three VIP levels, and
     * either the type check against 288 passes or no trial remains. For example, a non-VIP user of
     * another type with a trial left gets false and goes straight to applyWallpaper.
     */
    private fun shouldShowAd(): Boolean {
        return AdManager.shouldShowAd()
                && !(UserSessionManager.hasVipLevel1() || UserSessionManager.hasVipLevel2() || UserSessionManager.hasVipLevel3())
                && (UserSessionManager.isTypeEqual(288) || !WallPaperModuleHelper.hasTrialRemaining())
    }
}
