package unnamed

import android.content.Context
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalritro.pipi.wallpaper.widget_new.bean.CustomAvatarBean
import com.dalritro.pipi.wallpaper.widget_new.bean.LocationBean
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartAppBean
import com.dalritro.pipi.wallpaper.widget_new.custom_enum.WidgetProviderScene
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.custom_view.IconColumnNumBean
import com.dalritro.pipi.wallpaper.widget_new.utils.weather.WeatherFetcher
import com.dalritro.pipi.wallpaper.widget_new.utils.weather.WeatherQueryManager
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig

/**
 * 小组件编辑器的基类：在详情页里展示一个小组件的预览，并把用户的编辑（背景、透明度、文字颜色、照片……）
 * 应用到预览上；[toWidgetItem] 把当前配置写回小组件配置，保存后由桌面挂件按它绘制。
 */
abstract class BaseEditProvider(val widgetItem: WidgetItem) {

    /** 编辑器所在的场景。 */
    var scene: WidgetProviderScene = WidgetProviderScene.WIDGET_LIST

    /** 预览的根视图，由 [initView] 按 [getLayoutRes] 填充。 */
    lateinit var rootView: View

    val widgetView: View get() = rootView
    val editView: View get() = rootView
    val hostView: View get() = rootView

    val item: WidgetItem get() = widgetItem
    val widget: WidgetItem get() = widgetItem
    val code: String get() = widgetItem.code
    val category: String get() = widgetItem.category

    /** 当前样式的编辑项。 */
    val configs: List<EditConfig> get() = getEditConfigs()

    /** 预览可选的宽高比（照片裁剪用）。 */
    val aspectRatios: List<Size> get() = getPreviewSizes()
    val photoAspectRatio: Size? get() = getPreviewSizes().firstOrNull()
    val backgroundAspectRatio: Size? get() = SizeResolver.getPreviewSize(widgetItem.category)

    /** 快捷启动可选的应用。 */
    val localApps: ArrayList<QuickStartAppBean> get() = getDefaultAppBeans()

    /** 头像类编辑项可选的头像。 */
    val customAvatars: ArrayList<CustomAvatarBean> get() = getAvatarList()

    private val weatherTaskId = hashCode()

    abstract fun getLayoutRes(code: String): Int

    abstract fun getConfigJson(): String

    open fun getEditConfigs(): List<EditConfig> = emptyList()

    /** 把配置绑定到预览视图上。 */
    open fun bindView(context: Context) {}

    fun initView(context: Context, container: ViewGroup?) {
        rootView = LayoutInflater.from(context).inflate(getLayoutRes(widgetItem.code), container, false)
    }

    fun bindToLayout(context: Context, container: ViewGroup?) = initView(context, container)

    fun initialize(context: Context) = refreshView(context)

    fun getView(): View = rootView

    open fun refreshView(context: Context) {
        bindView(context)
        startLayoutAnimation()
    }

    open fun refreshView() {}

    open fun onWindowVisibilityChanged() {
        startLayoutAnimation()
    }

    open fun isSupported(code: String): Boolean = true

    open fun getPreviewSizes(): List<Size> = listOf(getPreviewSize())

    open fun getPreviewSize(): Size = SizeResolver.getPreviewSize(widgetItem.category)

    open fun getDefaultAppBeans(): ArrayList<QuickStartAppBean> = arrayListOf()

    open fun getAvatarList(): ArrayList<CustomAvatarBean> = arrayListOf()

    open fun getDailyNum(): Int = 1

    open fun getDailyNum2(): Int = getDailyNum()

    open fun getEditTitle(): String = widgetItem.name

    /** 详情页标题下的提示语；空则不显示。 */
    open fun getTipsText(): String = ""

    open fun getProviderKey(): String = widgetItem.code

    open fun isSpecialDial(code: String): Boolean = false

    // 编辑钩子：子类按自己的样式实现。
    open fun updateBackgroundColor(choose: BackgroundColorChoose) = applyBackgroundColor(choose)
    open fun applyBackgroundColor(choose: BackgroundColorChoose) {}
    open fun updateTextColor(bean: ColorBean) = applyTextColor(bean)
    open fun applyTextColor(bean: ColorBean) {}
    open fun updateAlpha(alpha: Int) = applyAlpha(alpha)
    open fun applyAlpha(alpha: Int) {}
    open fun updateGender(gender: Int) {}
    open fun setTimeFormat(is24Hour: Boolean) = applyTimeFormat(is24Hour)
    open fun applyTimeFormat(is24Hour: Boolean) {}
    open fun setPhotoUrl(url: String) {}
    open fun setIconColumnNum(col: IconColumnNumBean) {}
    open fun setIconCorner(corner: EditConfig.IconCorner) {}
    open fun updateSelectedApp(app: QuickStartAppBean) {}
    open fun setCallback(listener: QuickStartAppSelectListener) {}
    open fun loadPhoto(index: Int) {}
    open fun loadPhotoAt(index: Int, photoIndex: Int) {}
    open fun loadPreviewImage(index: Int) {}
    open fun bindPhoto(index: Int) {}
    open fun refreshPhotos() {}
    open fun updateBorder() {}
    open fun updateText() {}
    open fun updateText(text: String) {}
    open fun refreshPreview() {}
    open fun refreshLayout() {}
    open fun redrawView() {}
    open fun updateAvatar() {}
    open fun applyEffect(effect: Boolean) {}
    open fun onAutoClickChanged(enabled: Boolean) {}
    open fun updateWeather(locationWeather: WeatherFetcher.LocationWeather?) {}
    open fun updateData(dataBean: WidgetDataBean) {}
    open fun startLayoutAnimation() {}
    open fun onSave() {}
    open fun reportEditEvent() {}

    // 编辑面板的回调。
    fun saveBackgroundColor(choose: BackgroundColorChoose) = updateBackgroundColor(choose)
    fun saveAlpha(alpha: Int) = updateAlpha(alpha)
    fun saveTextColor(bean: ColorBean) = updateTextColor(bean)
    fun saveGender(gender: Int) = updateGender(gender)
    fun saveTimeFormat(is24Hour: Boolean) = setTimeFormat(is24Hour)
    fun savePhoto(url: String) = setPhotoUrl(url)
    fun saveIconColumn(bean: IconColumnNumBean) = setIconColumnNum(bean)
    fun saveIconCorner(corner: EditConfig.IconCorner) = setIconCorner(corner)
    fun saveApp(bean: QuickStartAppBean) = updateSelectedApp(bean)
    fun savePhotoSelected(from: Int, to: Int) = loadPhotoAt(from, to)
    fun savePhotoRemoved(position: Int) = loadPhoto(position)
    fun savePictureBorder() = updateBorder()
    fun saveCustomText() = updateText()
    fun saveEffect() = refreshPreview()
    fun saveWoodenFishSound(sound: String) = refreshPreview()
    fun saveTappingAuto(auto: Boolean) = onAutoClickChanged(auto)
    fun saveMemorial() = redrawView()
    fun saveDesktopAudio() = refreshView()
    fun saveCustomAvatar() = updateAvatar()
    fun saveAirConditionerEffect(on: Boolean) = applyEffect(on)

    /** 选择地区后查询该地区的天气，再刷新预览。 */
    fun saveLocation(bean: LocationBean) {
        WeatherQueryManager.instance.submitQuery(weatherTaskId, bean, getDailyNum(), object : WeatherQueryManager.Callback {
            override fun onResult(taskId: Int, result: WeatherFetcher.LocationWeather) {
                updateWeather(result)
            }
        })
    }

    /** 编辑面板与编辑器相连。 */
    fun attachView(dataBean: WidgetDataBean) {
        updateData(dataBean)
    }

    /** 编辑面板确认提交。 */
    fun submitChanges() {
        onSave()
        reportEditEvent()
    }

    /** 带上当前配置的小组件配置信息。 */
    fun toWidgetItem(): WidgetItem = widgetItem.copy(config = getConfigJson())
}
