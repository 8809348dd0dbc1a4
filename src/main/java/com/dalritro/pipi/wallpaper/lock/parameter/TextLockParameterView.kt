/*
 * Shows the text lock-screen settings panel, with switches, permission rows and dialog entries,
 * and keeps each row in step with TextLockManager. Building the view inflates the layout, fills
 * the rows from the stored state, and only then attaches listeners. Each user action reports an
 * event through EventTracker, then writes the change back to TextLockManager or opens a dialog,
 * system settings page or activity. Child views are looked up once through a cache keyed by view
 * id, which the other methods share.
 */
package com.dalritro.pipi.wallpaper.lock.parameter

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.lock.TextLockManager
import com.dalritro.pipi.wallpaper.lock.TextLockResetAct
import unnamed.DecorateManager
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.StringDecoder
import com.dalritro.pipi.wallpaper.lock.dialog.TextLockSelectAppDialog

/**
 * 文字锁屏参数设置
 */
class TextLockParameterView : RelativeLayout {
    /**
     * Set from the constructor context. The dialog methods fall back to the top activity from
     * ActivityUtils when this is null.
     */
    private var activity: Activity? = null

    /**
     * Holds found child views by id. It must be declared above the init block, because property
     * initializers and init blocks run in source order and init already calls findCachedView.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * The order matters: the switches get their checked state before listeners exist, so setting
     * them here does not fire onAppLockToggled or onLockSoundToggled. That keeps building the view
     * from enabling or disabling the lock and from reporting click events.
     */
    init {
        activity = context as Activity
        initLayout()
        updateSwitchStates()
        bindListeners()
    }

    /**
     * JvmOverloads produces the one-, two- and three-argument constructors that Java callers and
     * XML inflation use. Each one reaches the init block after the super call.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    /**
     * Adds the four-argument RelativeLayout constructor, which is available only from API 21.
     */
    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private fun initLayout() {
        // Attaches the inflated rows straight to this layout, so findViewById on this view reaches
        // them.
        LayoutInflater.from(context).inflate(R.layout.layout_text_lock_parameter, this, true)
        
        val screenLockSwitch = findCachedView(R.id.screenLockSwitch)
        screenLockSwitch!!.findViewById<TextView>(R.id.title).text = StringDecoder.decode("")

        findCachedView(R.id.appLockSwitch)!!.findViewById<TextView>(R.id.title).text = StringDecoder.decode("")
        findCachedView(R.id.selectApp)!!.findViewById<TextView>(R.id.title).text = StringDecoder.decode("")
        findCachedView(R.id.lockSoundSwitch)!!.findViewById<TextView>(R.id.title).text = StringDecoder.decode("")
        findCachedView(R.id.unlockSetting)!!.findViewById<TextView>(R.id.title).text = StringDecoder.decode("")
        findCachedView(R.id.exemptDisturbTime)!!.findViewById<TextView>(R.id.title).text = StringDecoder.decode("")

        // The two permission rows also carry an explanation line. The other rows set only their
        // title.
        findCachedView(R.id.appUsePermission)!!.findViewById<TextView>(R.id.title).text = StringDecoder.decode("")
        findCachedView(R.id.appUsePermission)!!.findViewById<TextView>(R.id.titleExplain).text = StringDecoder.decode("")
        findCachedView(R.id.windowPermission)!!.findViewById<TextView>(R.id.title).text = StringDecoder.decode("")
        findCachedView(R.id.windowPermission)!!.findViewById<TextView>(R.id.titleExplain).text = StringDecoder.decode("")
    }

    /**
     * 更新权限项的显示状态
     */
    fun updatePermissionHints() {
        // Each permission row gets a hint colour and text that depend on whether the permission is
        // granted. The method is public so callers can refresh the rows after the user returns
        // from system settings.
        val manager = TextLockManager.instance
        val ctx = context

        // 检查无障碍服务启用状态
        val accessibilityEnabled = manager.isAccessibilityEnabled(ctx)
        if (accessibilityEnabled) {
            findCachedView(R.id.appUsePermission)?.findViewById<TextView>(R.id.hint)?.apply {
                setTextColor(Color.parseColor(StringDecoder.decode("")))

            }
            findCachedView(R.id.appUsePermission)?.findViewById<TextView>(R.id.hint)?.text = StringDecoder.decode("")
        } else {
            findCachedView(R.id.appUsePermission)?.findViewById<TextView>(R.id.hint)?.apply {
                setTextColor(Color.parseColor(StringDecoder.decode("")))

            }
            findCachedView(R.id.appUsePermission)?.findViewById<TextView>(R.id.hint)?.text = StringDecoder.decode("")
        }

        // 检查悬浮窗权限
        if (manager.hasOverlayPermission()) {
            findCachedView(R.id.windowPermission)?.findViewById<TextView>(R.id.hint)?.apply {
                setTextColor(Color.parseColor(StringDecoder.decode("")))

            }
            findCachedView(R.id.windowPermission)?.findViewById<TextView>(R.id.hint)?.text = StringDecoder.decode("")
        } else {
            findCachedView(R.id.windowPermission)?.findViewById<TextView>(R.id.hint)?.apply {
                setTextColor(Color.parseColor(StringDecoder.decode("")))

            }
            findCachedView(R.id.windowPermission)?.findViewById<TextView>(R.id.hint)?.text = StringDecoder.decode("")
        }
        
        // 上报事件
        reportEvent("", StringDecoder.decode(""))
    }

    /**
     * Reads the stored state into the rows. The last saved theme name fills the hint of the
     * exempt-disturb row, the same field that showExemptDisturbDialog later overwrites.
     */
    private fun updateSwitchStates() {
        val appLockCheckBox = findCachedView(R.id.appLockSwitch)!!.findViewById<CheckBox>(R.id.checkBox)
        val manager = TextLockManager.instance
        appLockCheckBox.isChecked = manager.isTextLockEnabled()
        val lastTheme = manager.getLastTheme()
        findCachedView(R.id.exemptDisturbTime)!!.findViewById<TextView>(R.id.hint).text = lastTheme

        // The lock sound switch mirrors the guide-shown flag in TextLockManager, and
        // onLockSoundToggled writes that same flag.
        findCachedView(R.id.lockSoundSwitch)!!.findViewById<CheckBox>(R.id.checkBox).isChecked = manager.isGuideShown()

        updatePermissionHints()
    }

    /**
     * Only found views are cached. A missing id returns null and is searched again on every call
     * instead of being stored.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
        }
        return view
    }

    /**
     * Empties the cache. Cached views would otherwise stay in use if the layout's children were
     * replaced.
     */
    fun clearViewCache() = viewCache.clear()

    private fun bindListeners() {
        // 文字锁屏开关
        findCachedView(R.id.appLockSwitch)!!.findViewById<CheckBox>(R.id.checkBox).apply { setOnCheckedChangeListener { v, isChecked -> onAppLockToggled(v, isChecked) } }

        // 选择应用
        findCachedView(R.id.selectApp)!!.apply { setOnClickListener { showSelectAppDialog(it) } }

        // 锁屏声音开关
        findCachedView(R.id.lockSoundSwitch)!!.findViewById<CheckBox>(R.id.checkBox).apply { setOnCheckedChangeListener { v, isChecked -> onLockSoundToggled(v, isChecked) } }

        // 应用使用权限
        findCachedView(R.id.appUsePermission)!!.apply { setOnClickListener { openUsagePermission(it) } }

        // 窗口权限
        findCachedView(R.id.windowPermission)!!.apply { setOnClickListener { requestOverlayPermission(it) } }

        // 重新设置解锁
        findCachedView(R.id.unlockSetting)!!.apply { setOnClickListener { openResetLock(it) } }

        // 免打扰时间
        findCachedView(R.id.exemptDisturbTime)!!.apply { setOnClickListener { showExemptDisturbDialog(it) } }
    }

    /**
     * Reports the click first, then turns the text lock on or off to match the new checked state.
     */
    private fun onAppLockToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        reportEvent(StringDecoder.decode(""))
        if (isChecked) {
            TextLockManager.instance.enableTextLock()
        } else {
            TextLockManager.instance.disableTextLock()
        }
    }

    /**
     * The dialog can't be cancelled or closed by touching outside it. The chosen packages reach
     * TextLockManager only through the dialog's callback.
     */
    private fun showSelectAppDialog(view: View) {
        reportEvent(StringDecoder.decode(""))
        val act = activity ?: ActivityUtils.getTopActivity()
        DialogBuilder.Builder(context).setCancelable(false).dismissOnTouchOutside(false).asCustom(TextLockSelectAppDialog(act, PageTag.LOCK_SETTING_PARAMETER) { data ->
            TextLockManager.instance.saveLockedPackages(data)
        }).show()
    }

    /**
     * Toggling the sound switch sets or clears the guide-shown flag, the value updateSwitchStates
     * reads back.
     */
    private fun onLockSoundToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        reportEvent(StringDecoder.decode(""))
        if (isChecked) {
            TextLockManager.instance.markGuideShown()
        } else {
            TextLockManager.instance.clearGuideShown()
        }
    }

    /**
     * The usage permission row checks the accessibility service, the same check
     * updatePermissionHints uses for this row's hint. When it is already on, the click only
     * reports the event.
     */
    private fun openUsagePermission(view: View) {
        reportEvent(StringDecoder.decode(""))
        if (TextLockManager.instance.isAccessibilityEnabled(context)) {
            // 权限已开启，不做任何操作
            return
        }
        // 无障碍未开启，打开无障碍设置
        DecorateManager.openAccessibilitySettings(context)
    }

    /**
     * Asks for the draw-over-other-apps permission only when it isn't granted yet. A denial shows
     * a short toast.
     */
    private fun requestOverlayPermission(view: View) {
        reportEvent(StringDecoder.decode(""))
        if (TextLockManager.instance.hasOverlayPermission()) {
            // 权限已开启，不做任何操作
            return
        }
        // 权限未开启，请求权限
        PermissionUtils.requestDrawOverlays(object : PermissionUtils.SimpleCallback {
            override fun onGranted() {
            }

            override fun onDenied() {
                ToastUtils.showShort(StringDecoder.decode(""))
            }
        })
    }

    /**
     * Opens the reset screen only after setup is done. Otherwise it shows a toast and stays on
     * this panel.
     */
    private fun openResetLock(view: View) {
        reportEvent(StringDecoder.decode(""))
        if (!TextLockManager.instance.isSetupDone()) {
            ToastUtils.showShort(StringDecoder.decode(""))
            return
        }

        // 跳转到解锁设置页面
        TextLockResetAct.start(context)
    }

    /**
     * The callback writes the chosen enum name into the row hint and stores both the interval time
     * and the theme. The stored theme is what updateSwitchStates shows the next time the view is
     * built.
     */
    private fun showExemptDisturbDialog(view: View) {
        reportEvent(StringDecoder.decode(""))
        val act = activity ?: ActivityUtils.getTopActivity()
        DialogBuilder.Builder(context).setCancelable(false).dismissOnTouchOutside(false).asCustom(TextLockExemptDisturbTimeDialog(act) { data ->
            findCachedView(R.id.exemptDisturbTime)!!.findViewById<TextView>(R.id.hint).text = data.enumName.toString()
            TextLockManager.instance.apply {
                setMinInterval(data.time)
                saveTheme(data.enumName)
            }
        }).show()
    }

    /**
     * Each call sends one tracked event. Only buttonName and selectValue change between calls; the
     * other copy arguments are fixed.
     */
    private fun reportEvent(buttonName: String, selectValue: String = StringDecoder.decode("")) {
        val reporter = EventTracker.instance
        reporter.track(StringDecoder.decode(""), reporter.copy(StringDecoder.decode(""), StringDecoder.decode(""), buttonName, selectValue))
    }

    /**
     * Lets the host decide what closing the panel does. When no close view is found, no listener
     * is set.
     */
    fun setCloseEvent(listeners: () -> Unit) {
        (findCachedView(R.id.close) as ImageView?)?.setOnClickListener { listeners() }
    }
}
