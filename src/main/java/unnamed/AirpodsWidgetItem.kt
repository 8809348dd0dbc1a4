package unnamed

import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean
import com.dalritro.pipi.wallpaper.widget_new.utils.airpods.AirpodsStyleEnum

/** 耳机弹窗样式页的一项：服务端的小组件与对应的弹窗样式。 */
data class AirpodsWidgetItem(val widgetInfo: WidgetInfoBean, val style: AirpodsStyleEnum)
