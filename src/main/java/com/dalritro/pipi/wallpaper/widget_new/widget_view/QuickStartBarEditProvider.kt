/*
 * Drives the edit-mode preview of a quick start bar widget. It reads a QuickStartBarConfig from
 * the widget item and puts its bar items into up to four QuickStartAppBar views. The user can pick
 * a bar, change its app or photo, and adjust background color, alpha and clock text color. Every
 * edit goes into the shared barConfig and the bar views, and getConfigJson rebuilds the item list
 * from the views before serializing. bindView must run before any method that relies on appBars or
 * the click-driven selection.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Log
import android.util.Size
import android.widget.ImageView
import android.widget.TextClock
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartApp4DbBean
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartAppBean
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartBarConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_enum.WidgetProviderScene
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.custom_view.QuickStartAppBar
import com.dalritro.pipi.wallpaper.widget_new.utils.QuickStartWidgetHelper
import java.io.File
import java.io.FileOutputStream
import kotlin.properties.Delegates
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.BaseEditProvider
import unnamed.EventTracker
import unnamed.FilePathHelper
import unnamed.StringDecoder
import unnamed.TextColorHelper
import unnamed.WidgetDataBean
import unnamed.WidgetItem

/**
 * 桌面小组件编辑模式, Bar 小组件 (快速启动栏)
 * 布局 12, 21, 42, 44 和 22 都使用这个类
 */
class QuickStartBarEditProvider(item: WidgetItem) : BaseEditProvider(item) {
    /**
     * Set only through updateData. While it is null, a change of selection updates the bars'
     * selected state but reports nothing.
     */
    var widgetData: WidgetDataBean? = null
    /**
     * Parsed on first use. If parsing gives null, a default config for this widget code is built
     * instead. All edits mutate this one instance, so getConfigJson sees them.
     */
    private val barConfig by lazy { widgetItem.parseConfig<QuickStartBarConfig>(QuickStartBarConfig::class.java) ?: QuickStartBarConfig.createConfig(widgetItem.code) }
    /**
     * A separate default config, read here only as the fallback background color in
     * updateBackgroundColor. Nothing in this class edits it.
     */
    private val initialBarConfig = QuickStartBarConfig.createConfig(widgetItem.code)
    /**
     * Filled in bindView in the order appBar1 to appBar4, skipping ids the layout lacks. This
     * order sets the order of saved bar items and tracked names.
     */
    private val appBars = mutableListOf<QuickStartAppBar>()
    /**
     * The observer runs on every assignment, even of the same id, and marks only the bar with that
     * id as selected. The initial value does not trigger it, so no bar is marked until a click or
     * the WIDGET_DETAIL assignment in bindView.
     */
    private var selectedAppBarId by Delegates.observable(R.id.appBar1) { _, _, new ->
        appBars.forEach { it.isSelected = (it.id == new) }
        selectedAppBean()?.let {
            widgetData?.onAppSelected(it)
        }
    }

    /**
     * Looks the bar up in rootView by id rather than in appBars. Returns null if the layout has no
     * such id or the bar holds no bean.
     */
    private fun selectedAppBean(): QuickStartAppBean? {
        return rootView.findViewById<QuickStartAppBar>(selectedAppBarId)?.getQuickStartAppBean()
    }

    /**
     * Beans without a bitmap are skipped. Any existing file at the path is deleted first, so the
     * PNG is written fresh. If the file cannot be created, the failure is only logged.
     */
    private fun saveBitmapIcon(quickStartAppBean: QuickStartAppBean) {
        val bitmap = quickStartAppBean.bitmap ?: return
        val context = rootView.context
        val path = FilePathHelper.getFilePath(
            context,
            quickStartAppBean.appPackName.replace(StringDecoder.decode(""), StringDecoder.decode(""))
        )
        if (FileUtils.isFileExists(path)) {
            FileUtils.delete(path)
        }
        val toDelete = File(path)
        if (FileUtils.createOrExistsFile(path)) {
            // use closes the stream even if compress throws. PNG is lossless, so the quality value
            // 100 has no effect.
            FileOutputStream(toDelete).use { fileOutputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
            }
        } else {
            Log.d(StringDecoder.decode(""), StringDecoder.decode("") + path)
        }
    }

    /**
     * Bars with no bean are skipped, so later items move up. With bar 2 of 4 empty, the list holds
     * three entries, and bindView then loads them into bars 1 to 3.
     */
    override fun getConfigJson(): String {
        val barItems = mutableListOf<QuickStartApp4DbBean>()
        appBars.forEach {
            val bean = it.getQuickStartAppBean() ?: return@forEach
            barItems.add(QuickStartApp4DbBean(bean.appPackName, bean.appName, bean.fileUrl))
        }
        barConfig.barItems = barItems
        return GsonUtils.toJson(barConfig)
    }

    /**
     * Puts a new app into the selected bar. If its package matches a default bar app, the default
     * resource ids replace the incoming ones; otherwise the incoming ids stay.
     */
    override fun updateSelectedApp(quickStartAppBean: QuickStartAppBean) {
        super.updateSelectedApp(quickStartAppBean)
        val appBar = rootView.findViewById<QuickStartAppBar>(selectedAppBarId) ?: return
        val old = appBar.getQuickStartAppBean()
        val defaultAppBean = QuickStartWidgetHelper.getDefaultBarWidgetList().find {
            it.appPackName == quickStartAppBean.appPackName
        }
        if (defaultAppBean != null) {
            quickStartAppBean.resId = defaultAppBean.resId
            quickStartAppBean.horizontalResId = defaultAppBean.horizontalResId
            quickStartAppBean.verticalResId = defaultAppBean.verticalResId
        }
        // A photo already chosen for this bar survives the app change. A missing or empty old url
        // gives an empty url.
        quickStartAppBean.fileUrl = if (old?.fileUrl.isNullOrEmpty()) {
            ""
        } else {
            old?.fileUrl.orEmpty()
        }
        appBar.setQuickStartAppBean(quickStartAppBean)
    }

    /**
     * Direction 0 gives a preview 3 wide and 4 high. Any other direction gives 4 wide and 3 high.
     */
    override fun getPreviewSize(): Size {
        val appBar = rootView.findViewById<QuickStartAppBar>(selectedAppBarId)
        return if (appBar.direction == 0) {
            Size(3, 4)
        } else {
            Size(4, 3)
        }
    }

    /**
     * Called on save. It writes each filled bar's bitmap, then tracks three joined lists: all
     * default app names, each bar's app name, and the names of bars with a non-empty photo url. An
     * empty bar adds the text "null" to the second list, since joinToString renders a null element
     * that way. The widget code is sent as the source.
     */
    fun saveIconOnSaveMyWidget(){
        appBars.forEach {
            val bean = it.getQuickStartAppBean() ?: return@forEach
            saveBitmapIcon(bean)
        }
        val options = QuickStartWidgetHelper.getDefaultBarAppList().joinToString(StringDecoder.decode("")) { it.appName }
        val selects = appBars.map { it.getQuickStartAppBean()?.appName }.joinToString(StringDecoder.decode(""))
        val photoList = appBars.filter { it.getQuickStartAppBean()?.fileUrl?.isNotEmpty() == true }
        val photos = photoList.map { it.getQuickStartAppBean()?.appName }.joinToString(StringDecoder.decode(""))
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                options,
                selects,
                photos,
                a_s_source = "${widgetItem.code}"
            )
        )
    }

    /**
     * The color is stored in the config for every code. Layouts 42, 12 and 21 change nothing on
     * screen; the others recolor the four TextClock views that exist. The lambda sets a fixed
     * parsed color, and TextColorHelper decides when it runs.
     */
    override fun updateTextColor(bean: ColorBean) {
        barConfig.textColor = bean
        if (widgetItem.code == WidgetType.Quick_Start_Bar_42.code
            || widgetItem.code == WidgetType.Quick_Start_Bar_12.code
            || widgetItem.code == WidgetType.Quick_Start_Bar_21.code) {

        } else {
            rootView.findViewById<TextClock>(R.id.textClock1)?.let {
                TextColorHelper.applyColor(it, bean) {
                    it.setTextColor(Color.parseColor(StringDecoder.decode("")))
                }
            }
            rootView.findViewById<TextClock>(R.id.textClock2)?.let {
                TextColorHelper.applyColor(it, bean) {
                    it.setTextColor(Color.parseColor(StringDecoder.decode("")))
                }
            }
            rootView.findViewById<TextClock>(R.id.textClock3)?.let {
                TextColorHelper.applyColor(it, bean) {
                    it.setTextColor(Color.parseColor(StringDecoder.decode("")))
                }
            }
            rootView.findViewById<TextClock>(R.id.textClock4)?.let {
                TextColorHelper.applyColor(it, bean) {
                    it.setTextColor(Color.parseColor(StringDecoder.decode("")))
                }
            }
        }

    }

    /**
     * The alpha is stored after the base class handles it. The background ImageView id comes from
     * a different R class; if the view is missing, only the config changes.
     */
    override fun updateAlpha(alpha: Int) {
        super.updateAlpha(alpha)
        barConfig.alpha = alpha
        rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg)?.let {
            BackgroundAlphaHelper.applyAlpha(it, alpha)
        }
    }

    override fun getDefaultAppBeans(): ArrayList<QuickStartAppBean> {
        return QuickStartWidgetHelper.getDefaultBarAppList()
    }

    /**
     * Only stores the reference. The current selection is passed on at the next assignment of
     * selectedAppBarId.
     */
    override fun updateData(dataBean: WidgetDataBean) {
        widgetData = dataBean
    }

    /**
     * Codes 21 and 12 offer only app and photo panels. Code 42 adds background color and alpha.
     * Every other code also gets text color, which matches where updateTextColor acts.
     */
    override fun getEditConfigs(): List<EditConfig> {
        val appBean = selectedAppBean()
        return (when (widgetItem.code) {
            WidgetType.Quick_Start_Bar_21.code, WidgetType.Quick_Start_Bar_12.code -> {
                listOf(
                    EditConfig.AppSelect(appBean),
                    EditConfig.PhotoSelect(),
                )
            }
            WidgetType.Quick_Start_Bar_42.code -> {
                listOf(
                    EditConfig.AppSelect(appBean),
                    EditConfig.PhotoSelect(),
                    EditConfig.BackgroundColor(barConfig.backgroundColor),
                    EditConfig.Alpha(barConfig.alpha),
                )
            }
            else -> {
                listOf(
                    EditConfig.AppSelect(appBean),
                    EditConfig.PhotoSelect(),
                    EditConfig.BackgroundColor(barConfig.backgroundColor),
                    EditConfig.Alpha(barConfig.alpha),
                    EditConfig.TextColor(barConfig.textColor)
                )
            }
        })
    }

    /**
     * The saved background color is applied first. Saved items map by index onto the four bars. A
     * bitmap is decoded only if the stored file exists, and resource ids come from the default
     * list, or 0 when the package is not among the defaults.
     */
    override fun bindView(context: Context) {
        updateBackgroundColor(barConfig.backgroundColor)
        val appBar1 = rootView.findViewById<QuickStartAppBar>(R.id.appBar1)
        val appBar2 = rootView.findViewById<QuickStartAppBar>(R.id.appBar2)
        val appBar3 = rootView.findViewById<QuickStartAppBar>(R.id.appBar3)
        val appBar4 = rootView.findViewById<QuickStartAppBar>(R.id.appBar4)

        val defaultBarWidgetList = QuickStartWidgetHelper.getDefaultBarWidgetList()
        barConfig.barItems.forEachIndexed { i, bean ->
            val find = defaultBarWidgetList.find {
                it.appPackName == bean.appPackName
            }
            val appBean = QuickStartAppBean(
                bean.appPackName,
                bean.appName,
                if (FileUtils.isFileExists(bean?.getPath())) {
                    BitmapFactory.decodeFile(bean.getPath())
                } else {
                    null
                },
                bean.fileUrl,
                find?.resId ?: 0,
                find?.horizontalResId ?: 0,
                find?.verticalResId ?: 0
            )
            // Items past index 3 are ignored.
            when (i) {
                0 -> appBar1?.setQuickStartAppBean(appBean)
                1 -> appBar2?.setQuickStartAppBean(appBean)
                2 -> appBar3?.setQuickStartAppBean(appBean)
                3 -> appBar4?.setQuickStartAppBean(appBean)
            }
        }
        appBar1?.let { appBars.add(it) }
        appBar2?.let { appBars.add(it) }
        appBar3?.let { appBars.add(it) }
        appBar4?.let { appBars.add(it) }

        // Each click reassigns the id and so re-runs the observer, even for the bar already
        // selected.
        appBar1?.setOnClickListener {
            selectedAppBarId = it.id
        }
        appBar2?.setOnClickListener {
            selectedAppBarId = it.id
        }
        appBar3?.setOnClickListener {
            selectedAppBarId = it.id
        }
        appBar4?.setOnClickListener {
            selectedAppBarId = it.id
        }
        // In the detail scene the first bar is selected explicitly, so the observer fires and
        // widgetData receives its app.
        if (scene == WidgetProviderScene.WIDGET_DETAIL) {
            selectedAppBarId = R.id.appBar1
        }
    }

    /**
     * Any code not listed falls through to the 22 layout.
     */
    override fun getLayoutRes(code: String): Int {
        if (code == WidgetType.Quick_Start_Bar_12.code) {
            return R.layout.view_widget_quick_start_bar_12_1_preview
        } else if (code == WidgetType.Quick_Start_Bar_21.code) {
            return R.layout.view_widget_quick_start_bar_21_1_preview
        } else if (code == WidgetType.Quick_Start_Bar_42.code) {
            return R.layout.view_widget_quick_start_bar_42_1
        } else if (code == WidgetType.Quick_Start_Bar_44.code) {
            return R.layout.layout_widget_quick_start_bar_44_1_preview
        } else {
            return R.layout.layout_widget_quick_start_bar_22_1_preview
        }
    }

    /**
     * Changes the bean in place and sets it again to refresh the bar. A bar with no bean is left
     * alone.
     */
    override fun setPhotoUrl(fileUrl: String) {
        val appBar = rootView.findViewById<QuickStartAppBar>(selectedAppBarId) ?: return
        appBar.getQuickStartAppBean()?.let {
            it.fileUrl = fileUrl
            appBar.setQuickStartAppBean(it)
        }
    }

    /**
     * Returns before storing the color if ivBg is missing, so the config then keeps its old color.
     * The fallback lambda uses the color from initialBarConfig.
     */
    override fun updateBackgroundColor(backgroundColor: BackgroundColorChoose) {
        val ivBg = rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg) ?: return
        barConfig.backgroundColor = backgroundColor
        BackgroundColorHelper.applyBackgroundColor(rootView.context, ivBg, backgroundColor) {
            ivBg.setBackgroundColor(Color.parseColor(initialBarConfig.backgroundColor.color))
        }
    }


}
