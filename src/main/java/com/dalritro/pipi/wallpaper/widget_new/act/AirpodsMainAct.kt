/*
 * Runs a screen where the user picks an AirPods-style widget look, types a device name, previews
 * it inline and in a pop-up view, and saves the choice. initData shows a progress indicator and
 * asks the WidgetDataManager presenter for widget items. The presenter answers through
 * onWidgetListLoaded, which fills the horizontal style list and selects an entry; selecting
 * refreshes both previews and recomputes the hint fields. Those hint fields are shared state read
 * by reportEvent and showPermissionDialog. The stored config is read from AirpodsManager by
 * loadConfig, and it is written only when the permission dialog's callback returns 0.
 */
package com.dalritro.pipi.wallpaper.widget_new.act

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.expand.getDimenPx
import com.dalritro.pipi.wallpaper.launcher.MyLauncherActivity
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.adapter.AirpodsStyleAdapter
import com.dalritro.pipi.wallpaper.widget_new.bean.AirpodsConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.AddWidgetButton
import com.dalritro.pipi.wallpaper.widget_new.custom_view.CustomEditText
import com.dalritro.pipi.wallpaper.widget_new.custom_view.WidgetScaleLayout
import com.dalritro.pipi.wallpaper.widget_new.custom_view.airpods.AirpodsPopView
import com.dalritro.pipi.wallpaper.widget_new.custom_view.airpods.AirpodsView
import com.dalritro.pipi.wallpaper.widget_new.dialog.AirpodsPermissionDialog
import com.dalritro.pipi.wallpaper.widget_new.utils.airpods.AirpodsManager
import unnamed.AirpodsWidgetItem
import unnamed.Callback2
import unnamed.CourseDialogHelper
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.UserSessionManager
import unnamed.WidgetDataManager
import unnamed.WidgetPageView

class AirpodsMainAct : BaseWidgetActivity(), WidgetPageView {

    /**
     * Built on the first getPresenter call; apply registers this activity through
     * setAirpodsCallbackNotNull before the manager is first returned, so its results can reach the
     * WidgetPageView callbacks below.
     */
    private val presenterLazy = lazy {
        WidgetDataManager().apply { setAirpodsCallbackNotNull(this@AirpodsMainAct) }
    }

    private val styleAdapter = AirpodsStyleAdapter()

    /**
     * These three strings stay empty until updateFlags runs for a selected item, so any event
     * reported earlier carries empty hint and code values.
     */
    private var permissionHint = ""
    private var currentWidgetCode = ""
    private var vipHint = ""

    companion object {
        /**
         * Adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an Activity;
         * startSimple and startWithExtras omit it and so need an Activity context.
         */
        fun start(context: Context, source: String) {
            val intent = Intent(context, AirpodsMainAct::class.java)
            intent.putExtra(StringDecoder.decode(""), source)
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun startSimple(context: Context, source: String) {
            val intent = Intent(context, AirpodsMainAct::class.java)
            intent.putExtra(StringDecoder.decode(""), source)
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            context.startActivity(intent)
        }

        /**
         * Carries the caller's widget code and VIP status as extras beside a fixed third extra,
         * all under keys produced by StringDecoder.
         */
        fun startWithExtras(context: Context, widgetCode: String, vipStatus: String) {
            val intent = Intent(context, AirpodsMainAct::class.java)
            intent.putExtra(StringDecoder.decode(""), vipStatus)
            intent.putExtra(StringDecoder.decode(""), widgetCode)
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_airpods_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the system is recreating this screen, so instead of restoring
        // state it clears the activity stack through ActivityUtils and relaunches
        // MyLauncherActivity with a boolean extra.
        if (savedInstanceState != null) {
            ActivityUtils.finishAllActivities()
            // 重新启动主页面
            val intent = Intent(this, MyLauncherActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), true)
            startActivity(intent)
        }
    }

    /**
     * Only reloads the stored config; the extras of the new intent are not read here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        loadConfig()
    }

    override fun initViews() {
        super.initViews()

        // Forces the preview container to a square, with the same pixel value from pipi_dp_360
        // used for width and height.
        val size = getDimenPx(R.dimen.pipi_dp_360)
        findViewById<WidgetScaleLayout>(R.id.wsAirpodsContainer).setForceWidgetSize(intArrayOf(size, size))

        // Runs before the adapter is attached and before any list exists, so setUsedWidgetCode
        // marks the stored code in advance of the data.
        loadConfig()

        findViewById<RecyclerView>(R.id.rvStyle).apply {
            layoutManager = LinearLayoutManager(this@AirpodsMainAct, LinearLayoutManager.HORIZONTAL, false)
            adapter = styleAdapter
        }

        SpanUtils.with(findViewById(R.id.tvPreview))
            .append(StringDecoder.decode("")).setUnderline()
            .create()

        // Below Android 12 (API 31) both problem views are hidden; from Android 12 on, tvProblemD
        // gets styled text in which one 14sp segment is clickable and opens the course dialog
        // through onVipClick.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            findViewById<TextView>(R.id.tvProblem).visibility = View.GONE
            findViewById<TextView>(R.id.tvProblemD).visibility = View.GONE
        } else {
            SpanUtils.with(findViewById(R.id.tvProblemD))
                .append(StringDecoder.decode("")).setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .append(StringDecoder.decode("")).setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .append(StringDecoder.decode("")).setFontSize(14, true)
                .setClickSpan(Color.parseColor(StringDecoder.decode("")), false) { onVipClick() }
                .append(StringDecoder.decode("")).setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .create()
        }
    }

    override fun setupBackButton() {
        super.setupBackButton()
        findViewById<ImageView>(R.id.close).setOnClickListener { onBackClick() }
        findViewById<TextView>(R.id.tvPreview).setOnClickListener { onPreviewClick() }
        findViewById<TextView>(R.id.tvClose).setOnClickListener { onResetClick() }
        findViewById<AddWidgetButton>(R.id.abSetting).setOnClickListener { onSetWidgetClick() }

        // The pop view is only hidden on dismiss, never removed, so onPreviewClick can show it
        // again and replay its enter animation.
        findViewById<AirpodsPopView>(R.id.airpodsPopView).onDismissListener = (object : com.dalritro.pipi.wallpaper.widget_new.custom_view.airpods.AirpodsPopView.OnDismissListener {
            override fun onDismiss() {
                findViewById<AirpodsPopView>(R.id.airpodsPopView).visibility = View.GONE
            }
        })

        styleAdapter.setOnItemClickListener { _, _, position ->
            onStyleItemClick(position)
        }

        findViewById<CustomEditText>(R.id.etName).setOnTextChangeListener(object : CustomEditText.OnTextChangeListener {
            override fun onTextChanged2(text: String) {
                onNameInput(text)
            }
        })
    }

    override fun initData() {
        super.initData()
        // The progress shown here is removed in onWidgetListLoaded or onPermissionChanged.
        UserSessionManager.showProgress(activity = this)
        getPresenter().loadAirpodsWidgets()
    }

    // ── 点击事件 ──

    private fun onBackClick() {
        finish()
    }

    private fun onVipClick() {
        CourseDialogHelper.show(this)
    }

    private fun onPreviewClick() {
        reportEvent(StringDecoder.decode(""))
        findViewById<AirpodsPopView>(R.id.airpodsPopView).visibility = View.VISIBLE
        findViewById<AirpodsPopView>(R.id.airpodsPopView).playEnterAnimation()
    }

    /**
     * After clearing the stored config, loadConfig re-reads it so the name field, the adapter's
     * used-code mark and tvClose visibility follow the cleared state.
     */
    private fun onResetClick() {
        AirpodsManager.INSTANCE.clearAirpodsConfig()
        loadConfig()
    }

    /**
     * The event is reported even when no style is selected; only the presenter call is skipped in
     * that case.
     */
    private fun onSetWidgetClick() {
        reportEvent(StringDecoder.decode(""))
        val item = styleAdapter.getSelectedItem() ?: return
        getPresenter().controlWidget(this, item = item.widgetInfo, type = 4)
    }

    private fun onNameInput(text: String) {
        // An empty name falls back to a decoded default, and the same text goes to both the pop
        // view and the inline preview.
        val displayText = text.ifEmpty { StringDecoder.decode("") }
        findViewById<AirpodsPopView>(R.id.airpodsPopView).setDeviceName(displayText)
        findViewById<AirpodsView>(R.id.airpodsPreview).setName(displayText)
    }

    /**
     * Compares by widgetCode rather than position, so tapping the current selection returns early
     * with no preview change and no event.
     */
    private fun onStyleItemClick(position: Int) {
        val clicked = styleAdapter.data[position]
        val current = styleAdapter.getSelectedItem()
        if (clicked.widgetInfo.widgetCode == current?.widgetInfo?.widgetCode) return

        val style = styleAdapter.data[position].style
        findViewById<AirpodsView>(R.id.airpodsPreview).setStyle(style.resName)
        selectStyle(position)
        reportEvent(StringDecoder.decode(""), type = style.recordName)
    }

    /**
     * Sets the adapter selection first, because every later step reads it back through
     * getSelectedItem.
     */
    private fun selectStyle(position: Int) {
        styleAdapter.selectedPosition = position
        val item = styleAdapter.getSelectedItem() ?: return
        val widgetData = item.widgetInfo
        updateVipIcon(widgetData, findViewById(R.id.abSetting))
        // Both previews are reset to the item's code with battery set to 100, then the typed name
        // is reapplied; updateFlags runs last so the hints match the new item.
        findViewById<AirpodsView>(R.id.airpodsPreview).setStyle(item.widgetInfo.widgetCode ?: "")
        findViewById<AirpodsView>(R.id.airpodsPreview).setBattery(100, true)
        findViewById<AirpodsPopView>(R.id.airpodsPopView).setStyle(item.widgetInfo.widgetCode ?: "")
        findViewById<AirpodsPopView>(R.id.airpodsPopView).setBattery(100, true)
        onNameInput(findViewById<CustomEditText>(R.id.etName).text.toString())
        updateFlags()
    }

    private fun updateFlags() {
        val item = styleAdapter.getSelectedItem() ?: return
        val widgetCode = item.widgetInfo.widgetCode ?: ""

        // In the first pageTitle branch the suffix depends on the selection; with widgetType "A"
        // and selected code "B" the hint ends in "A", while selecting "A" makes it end in source
        // instead.
        permissionHint = when (pageTitle) {
            StringDecoder.decode("") -> {
                if (widgetCode != widgetType) {
                    StringDecoder.decode("") + widgetType
                } else {
                    StringDecoder.decode("") + source
                }
            }
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            else -> ""
        }

        currentWidgetCode = widgetCode

        // a missing vip status counts as 2
        val vipStatus = item.widgetInfo.vipStatus ?: 2
        // Any VIP level wins before the status is checked, so VIP users get the same hint whatever
        // the item's status; status 0 further depends on NewAppWidgetManager.isSupported, and
        // statuses other than 0, 1 and 2 give an empty hint.
        vipHint = when {
            UserSessionManager.hasAnyVipLevel() || vipStatus == 2 -> StringDecoder.decode("")
            vipStatus == 0 -> {
                if (!NewAppWidgetManager.isSupported()) StringDecoder.decode("") else StringDecoder.decode("")
            }
            vipStatus == 1 -> StringDecoder.decode("")
            else -> ""
        }
    }

    /**
     * Every event is sent with the current vipHint, permissionHint and currentWidgetCode, so its
     * values are those of the most recent updateFlags call.
     */
    private fun reportEvent(
        key: String,
        source: String = StringDecoder.decode(""),
        type: String = "",
        params: String = "",
        platform: String = StringDecoder.decode("")
    ) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                platform,
                key,
                source,
                type,
                vipHint,
                permission = permissionHint,
                params = params,
                widgetCode = currentWidgetCode
            )
        )
    }

    // ── 数据加载 ──

    private fun loadConfig() {
        updateCloseVisibility()
        // Reads the stored config, puts its name into the edit field and marks its widget code as
        // the one in use.
        val config = AirpodsManager.INSTANCE.getConfig()
        findViewById<CustomEditText>(R.id.etName).setText(config.customName)
        styleAdapter.setUsedWidgetCode(config.widgetCode)
    }

    private fun updateCloseVisibility() {
        findViewById<TextView>(R.id.tvClose).visibility = if (AirpodsManager.INSTANCE.hasSavedConfig()) View.VISIBLE else View.GONE
    }

    private fun getPresenter(): WidgetDataManager = presenterLazy.value

    /**
     * Returns without saving when nothing is selected; a null edit text is stored as an empty
     * name.
     */
    private fun saveConfig() {
        val item = styleAdapter.getSelectedItem() ?: return
        val config = AirpodsConfig(
            item.widgetInfo.widgetCode ?: "",
            findViewById<CustomEditText>(R.id.etName).text?.toString() ?: ""
        )
        AirpodsManager.INSTANCE.saveConfig(config)
        ToastUtils.showShort(StringDecoder.decode(""))
        // Reloading after the save makes tvClose visible and moves the used-code mark to the saved
        // style.
        loadConfig()
        reportEvent("", StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(if (config.customName.isNotEmpty()) "" else ""))
    }

    // ── 回调 ──

    override fun onWidgetListLoaded(list: ArrayList<AirpodsWidgetItem>) {
        UserSessionManager.removeProgress(this)
        // On an empty list the progress is still removed, but the adapter stays empty and no
        // style, hint or event follows.
        if (list.isEmpty()) return
        styleAdapter.setList(list)
        // indexOfFirst gives -1 when no item matches widgetType, and takeIf turns that into the
        // fallback 0; with codes X, Y, Z and widgetType Y the index is 1.
        val index = list.indexOfFirst { it.widgetInfo.widgetCode == widgetType }.takeIf { it >= 0 } ?: 0
        selectStyle(index)
        reportEvent(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    /**
     * Ends the progress indicator shown in initData.
     */
    override fun onPermissionChanged(vipStatus: Int) {
        UserSessionManager.removeProgress(this)
    }

    /**
     * The dialog receives the current hints and widget code; a result of 0 saves the config, and
     * any other result leaves everything unchanged.
     */
    override fun showPermissionDialog(action: Int) {
        val dialog = AirpodsPermissionDialog(
            this,
            permissionHint,
            currentWidgetCode,
            vipHint,
            object : Callback2<Int> {
                override fun call(res: Int) {
                    if (res == 0) saveConfig()
                }
            }
        )
        DialogBuilder.Builder(this).asCustom(dialog).show()
    }

}
