/*
 * A custom RelativeLayout that walks the user through building a text lock: first entering text on
 * a TextLockerView, then drawing a line over it twice, then applying the lock through
 * TextLockManager. The Set button moves the flow along. It first checks that apps are selected and
 * may run an unlock dialog and a reward ad. updateLockState then switches the locker to draw-line
 * mode. The locker's state listener reacts to the second finished line by closing the locker and
 * calling execAfterDrawFinish. That shows the password-protect dialog once and calls setTextLock.
 * setTextLock is given resetLockState to run when done, which returns everything to text input.
 * The three boolean flags hold this progress between clicks and are cleared together only by
 * resetLockState.
 */
package com.dalritro.pipi.wallpaper.lock

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.activity.DetailActivity
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.lock.adapter.AppIconAdapter
import com.dalritro.pipi.wallpaper.lock.dialog.PwdProtectDialog
import com.dalritro.pipi.wallpaper.lock.dialog.TextLockSelectAppDialog
import com.dalritro.pipi.wallpaper.lock.parameter.TextLockParameterActivity
import com.dalritro.pipi.wallpaper.textlock.widget.LockViewMode
import com.dalritro.pipi.wallpaper.textlock.widget.LockViewState
import com.dalritro.pipi.wallpaper.textlock.widget.TextLockerView
import com.dalritro.pipi.wallpaper.theme.AppInfoBean
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import unnamed.AdListener3
import unnamed.AdShowController
import unnamed.CourseDialogHelper
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.MainEvent
import unnamed.OnActionCallback
import unnamed.StringDecoder
import unnamed.UserSessionManager

/**
 * Callers configure it with the chained setters below; setActivity matters most, because the
 * unlock dialog and the ad do nothing while activity is null.
 */
class LockView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * Used only for its id in tracking parameters and as the bean handed to the unlock dialog and
     * TextLockManager.setTextLock.
     */
    private var wallPaperBean: WallPaperBean? = null
    // Set once the reward ad has been watched
    private var adPending = false
    // Set once the line has been drawn the second time
    private var secondPhase = false
    /**
     * Also checked with an is-test against DetailActivity in onSetClick to decide whether the ad
     * gate applies.
     */
    private var activity: Activity? = null
    /**
     * Only passed to TextLockManager.resolvePageLabel for tracking.
     */
    private var lockKey: String? = null

    // Set once the password protect dialog has been confirmed
    private var secondLineDrawn = false

    /**
     * Lazy, so the single instance exists by the time the startup block uses it. There,
     * resetLockState fills it through loadAppIcons before initAppList attaches it to the
     * RecyclerView.
     */
    private val appIconAdapter: AppIconAdapter by lazy {
        AppIconAdapter()
    }

    init {
        // A clickable view consumes the taps it receives, so touches on empty areas of this layout
        // are not passed to views underneath.
        isClickable = true
        LayoutInflater.from(context).inflate(R.layout.layout_text_lock_view, this, true)
        // The setup is deferred to the view's message queue, so it runs after the constructor and
        // any chained setters called right after construction. The order matters: resetLockState
        // runs before bindListeners, so setting the voice checkbox at startup does not fire its
        // listener.
        post {
            resetLockState()
            noop()
            initAppList()
            bindListeners()
        }
    }

    fun setWallPaperBean(bean: WallPaperBean?): LockView {
        wallPaperBean = bean
        return this
    }

    fun setLockKey(key: String?): LockView {
        lockKey = key
        return this
    }

    fun setActivity(act: Activity?): LockView {
        activity = act
        return this
    }

    /**
     * The callback is wrapped in the dialog's own lambda, so it runs only when the dialog invokes
     * it; closing the dialog another way leaves secondLineDrawn false.
     */
    private fun showPwdProtectDialog(callback: () -> Unit) {
        DialogBuilder.Builder(context).
            asCustom(PwdProtectDialog(context) { callback() }).
            show()
    }

    /**
     * The chosen apps are stored in TextLockManager and a MainEvent is posted; this view reloads
     * its icons only when refreshViews runs.
     */
    private fun showSelectAppDialog() {
        DialogBuilder.Builder(context)
            .asCustom(TextLockSelectAppDialog(context, PageTag.DYNAMIC_DETAIL) {
                TextLockManager.setAppList(it)
                EventBus.getDefault().post(MainEvent())
            }).show()
    }

    private fun bindListeners() {
        setOnClickListener { Tag.log(StringDecoder.decode("")) }
        findViewById<LottieAnimationView>(R.id.lav).setOnClickListener { onLottieClick(it) }
        findViewById<ImageView>(R.id.imgTextLockGuide).setOnClickListener { onGuideClick(it) }
        findViewById<ImageView>(R.id.imgTextLockSet).setOnClickListener { onSetImageClick(it) }
        findViewById<TextView>(R.id.tvSet).setOnClickListener { onSetClick(it) }
        // The locker's progress is reported here, and this listener is what moves the flow from
        // drawing to applying the lock.
        findViewById<TextLockerView>(R.id.textLockView).setLockViewStateChangeListener { state ->
            when (state) {
                // After the second line, the locker is closed and Set is re-enabled. The lock step
                // starts at once, without waiting for another Set press.
                LockViewState.FINISH_DRAW_LINE_FOR_SECOND -> {
                    EventTracker.track(
                        StringDecoder.decode(""),
                        EventTracker.buildParams(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            contentId = wallPaperBean?.id.toString()
                        )
                    )
                    findViewById<TextView>(R.id.tvHintInfo).text = StringDecoder.decode("")
                    secondPhase = true
                    findViewById<TextLockerView>(R.id.textLockView).setMode(LockViewMode.CLOSE)
                    enableSetButton()
                    execAfterDrawFinish()
                }
                // After the first line only the hint and tracking change; the locker stays in
                // draw-line mode for the second line.
                LockViewState.FINISH_DRAW_LINE_FOR_FIRST -> {
                    EventTracker.track(
                        StringDecoder.decode(""),
                        EventTracker.buildParams(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            contentId = wallPaperBean?.id.toString()
                        )
                    )
                    findViewById<TextView>(R.id.tvHintInfo).text = StringDecoder.decode("")
                }
                // A wrong second line changes only the hint; the mode is left as it is so the user
                // can draw again.
                LockViewState.ERROR_DRAW_LINE_FOR_SECOND -> {
                    EventTracker.track(
                        StringDecoder.decode(""),
                        EventTracker.buildParams(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            contentId = wallPaperBean?.id.toString()
                        )
                    )
                    findViewById<TextView>(R.id.tvHintInfo).text = StringDecoder.decode("")
                }
                LockViewState.CELL_TEXT_CHANGE -> {
                    EventBus.getDefault().post(MainEvent())
                }
                LockViewState.CLICK_TEXT_CELL -> {
                    EventTracker.track(
                        StringDecoder.decode(""),
                        EventTracker.buildParams(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            contentId = wallPaperBean?.id.toString(),
                            pageLabel = TextLockManager.resolvePageLabel(lockKey)
                        )
                    )
                }
                else -> Unit
            }
        }
        findViewById<TextView>(R.id.tvAddApp).setOnClickListener { onAddAppClick(it) }
        findViewById<CheckBox>(R.id.cbTextLockVoice).setOnCheckedChangeListener { _, isChecked ->
            onVoiceCheckedChange(isChecked)
        }
        findViewById<CheckBox>(R.id.cbTextLockHome).setOnCheckedChangeListener { _, _ -> }
    }

    /**
     * The checkbox writes its state into TextLockManager, and refreshViews reads it back. A later
     * refreshViews that changes the checked state fires this listener again, which tracks and
     * writes the same value.
     */
    private fun onVoiceCheckedChange(isChecked: Boolean) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                contentId = wallPaperBean?.id.toString(),
                pageLabel = TextLockManager.resolvePageLabel(lockKey)
            )
        )
        if (isChecked) {
            TextLockManager.markGuideShown()
        } else {
            TextLockManager.clearGuideShown()
        }
    }

    /**
     * Hides the hint animation shown by showLottieHint.
     */
    private fun onLottieClick(view: View) {
        findViewById<LottieAnimationView>(R.id.lav).visibility = View.GONE
    }

    private fun onGuideClick(view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                contentId = wallPaperBean?.id.toString()
            )
        )
        CourseDialogHelper.showCourseDialog(context)
    }

    private fun onSetImageClick(view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                contentId = wallPaperBean?.id.toString(),
                pageLabel = TextLockManager.resolvePageLabel(lockKey)
            )
        )
        TextLockParameterActivity.start(context)
    }

    private fun onAddAppClick(view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                contentId = wallPaperBean?.id.toString(),
                pageLabel = TextLockManager.resolvePageLabel(lockKey)
            )
        )
        showSelectAppDialog()
    }

    /**
     * Set is the single entry point that starts the ad gate and later re-runs the flow, for
     * example after the password dialog was dismissed.
     */
    private fun onSetClick(view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                contentId = wallPaperBean?.id.toString(),
                pageLabel = TextLockManager.resolvePageLabel(lockKey)
            )
        )
        // With no stored app list, or an empty one, only a toast is shown and nothing else
        // happens.
        if (TextLockManager.getAppList() == null || TextLockManager.getAppList()?.isEmpty() == true) {
            ToastUtils.showShort(StringDecoder.decode(""))
        } else {
            val isVip = UserSessionManager.hasAnyVipLevel()
            // The explicit cast is needed because activity is a mutable property. A null extraIds
            // counts as not containing 1.
            val isVipDetail = activity is DetailActivity && (activity as DetailActivity).extraIds?.contains(1) == true
            // The ad gate applies only when all three hold. Example: a non-VIP user, ads enabled,
            // opened from DetailActivity with extraIds [2] meets the gate; the same user with
            // extraIds [1] goes straight to updateLockState.
            if (!isVip && AdManager.shouldShowAd() && !isVipDetail) {
                // Once an ad has completed, adPending stays true until resetLockState, so later
                // presses skip the unlock dialog and the ad.
                if (adPending) {
                    updateLockState()
                } else {
                    launchUnlockModule {
                        showAd {
                            updateLockState()
                        }
                    }
                }
            } else {
                updateLockState()
            }
        }
    }

    /**
     * Greying Set and making it unclickable keeps the flow from moving on until the second line
     * completes; enableSetButton undoes both.
     */
    fun showDrawLineMode() {
        findViewById<TextView>(R.id.tvHintInfo).text = StringDecoder.decode("")
        findViewById<TextLockerView>(R.id.textLockView).setMode(LockViewMode.DRAW_LINE)
        findViewById<TextView>(R.id.tvSet).setBackgroundResource(R.drawable.bg_c4c4c4_c24)
        findViewById<TextView>(R.id.tvSet).isClickable = false
    }

    /**
     * With a null activity nothing is shown and the callback never runs, so the Set press has no
     * effect.
     */
    private fun launchUnlockModule(callback: () -> Unit) {
        activity?.let {
            WallPaperModuleHelper.showSupportAuthorDialog(it, EventHelper().apply {
                bean = wallPaperBean
                actionType = 11
                fromPage = StringDecoder.decode("")
            }, object : OnActionCallback {
                override fun onAction() {
                    callback()
                }
            })
        }
    }

    /**
     * There are three cases. If TextLockManager reports setup is done, the lock is applied
     * directly. Before the second line, a locker still in text-input mode is switched to draw-line
     * mode. After the second line, execAfterDrawFinish runs, which re-shows the password dialog if
     * it was not yet confirmed.
     */
    private fun updateLockState() {
        if (TextLockManager.isSetupDone()) {
            setTextLock()
        } else if (!secondPhase) {
            // Only text-input mode moves to drawing; if the locker is already drawing, pressing
            // Set again leaves it as it is.
            if (findViewById<TextLockerView>(R.id.textLockView).curMode == LockViewMode.INPUT_TEXT) {
                showLottieHint()
                showDrawLineMode()
            } else {
                println(StringDecoder.decode(""))
            }
        } else {
            execAfterDrawFinish()
        }
    }

    /**
     * Restores the active background and clickability that showDrawLineMode removed.
     */
    private fun enableSetButton() {
        findViewById<TextView>(R.id.tvSet).setBackgroundResource(R.drawable.bg_common_button_c24)
        findViewById<TextView>(R.id.tvSet).isClickable = true
    }

    /**
     * Shows at most three icons, and tv1 is visible only when some apps are not shown. Example:
     * five apps show the first three with tv1 visible; three apps show all three with tv1
     * invisible. A null list leaves the adapter and tv1 unchanged.
     */
    private fun loadAppIcons() {
        TextLockManager.getAppList()?.let {
            if (it.size > 3) {
                appIconAdapter.setList(ArrayList<AppInfoBean>(it.slice(0 until 3)))
                findViewById<TextView>(R.id.tv1).visibility = View.VISIBLE
            } else {
                appIconAdapter.setList(it)
                findViewById<TextView>(R.id.tv1).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Only wires the horizontal layout and the shared adapter; the data comes from loadAppIcons.
     */
    private fun initAppList() {
        findViewById<RecyclerView>(R.id.rcvListApp).run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = appIconAdapter
        }
    }

    /**
     * Public, and also the completion passed to setTextLock. Clearing all three flags means the
     * next Set press goes through the unlock dialog, the ad gate and both drawn lines again.
     */
    fun resetLockState() {
        adPending = false
        secondPhase = false
        secondLineDrawn = false
        findViewById<TextView>(R.id.tvHintInfo).text = StringDecoder.decode("")
        findViewById<TextLockerView>(R.id.textLockView).setMode(LockViewMode.INPUT_TEXT)
        enableSetButton()
        refreshViews()
    }

    /**
     * Reloads icons and the checkbox from TextLockManager and resets the locker itself; the mode
     * set just before by resetLockState is left to the locker.
     */
    fun refreshViews() {
        loadAppIcons()
        findViewById<CheckBox>(R.id.cbTextLockVoice).isChecked = TextLockManager.isGuideShown()
        findViewById<TextLockerView>(R.id.textLockView).reset()
    }

    /**
     * The dialog is shown until one confirmation sets secondLineDrawn. After that, repeated calls
     * apply the lock directly until resetLockState clears the flag.
     */
    private fun execAfterDrawFinish() {
        if (!secondLineDrawn) {
            showPwdProtectDialog {
                secondLineDrawn = true
                setTextLock()
            }
        } else {
            setTextLock()
        }
    }

    /**
     * resetLockState is handed over as the completion, so when and whether the view resets is
     * decided by TextLockManager.
     */
    private fun setTextLock() {
        TextLockManager.setTextLock(activity, wallPaperBean) {
            resetLockState()
        }
    }

    private fun noop() {}

    /**
     * The animation is shown only if TextLockManager has no intro flag, and the flag is set at
     * once, so it appears on the first switch to draw-line mode only.
     */
    private fun showLottieHint() {
        val textLock = TextLockManager
        if (!textLock.isIntroShown()) {
            findViewById<LottieAnimationView>(R.id.lav).visibility = View.VISIBLE
            textLock.markIntroShown()
        }
    }

    /**
     * Nothing happens without an activity. A progress indicator is shown before the ad is built. A
     * reward or a close each set adPending and invoke the callback. A failure only removes the
     * progress, so updateLockState is not reached on that path.
     */
    private fun showAd(callback: () -> Unit) {
        activity?.let {
            UserSessionManager.showProgress(
                StringDecoder.decode(""), progressTag = 1
            )
            AdShowController.Builder(AdTag.AD_44024)
                .withForceShow()
                .withListener(object : AdListener3() {
                    override fun onAdRewarded(ctrl: AdShowController) {
                        EventTracker.track(
                            StringDecoder.decode(""),
                            EventTracker.buildParams(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode("")
                            )
                        )
                        adPending = true
                        callback()
                    }

                    override fun onAdFailed(ctrl: AdShowController) {
                        UserSessionManager.removeProgress()
                    }

                    override fun onAdClosed(ctrl: AdShowController) {
                        UserSessionManager.removeProgress()
                        adPending = true
                        callback()
                    }

                    override fun onAdShown(ctrl: AdShowController) {
                        super.onAdShown(ctrl)
                        EventTracker.track(
                            StringDecoder.decode(""),
                            EventTracker.buildParams(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                target = StringDecoder.decode(""),
                                state = StringDecoder.decode(""),
                                contentId = StringDecoder.decode("")
                            )
                        )
                    }
                }).build().show(it)
        }
    }

    /**
     * The check runs only on ACTION_DOWN because a ViewGroup clears the disallow-intercept request
     * when a new gesture starts. One request covers the whole drag.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // Keep the parent from intercepting touches while a line can be drawn
            if (findViewById<TextLockerView>(R.id.textLockView).curMode == LockViewMode.DRAW_LINE ||
                findViewById<TextLockerView>(R.id.textLockView).curMode == LockViewMode.CLOSE) {
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        // The event is always dispatched normally; only the parent's interception is affected.
        return super.dispatchTouchEvent(ev)
    }
}
