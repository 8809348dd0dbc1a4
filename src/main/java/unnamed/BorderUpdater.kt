package unnamed

import android.widget.ImageView
import com.dalritro.pipi.wallpaper.widget_new.utils.PictureBorderEnum

/**
 * 图片小组件的边框：按边框名找到边框图片，画到边框视图上；没有边框时清空。
 */
object BorderUpdater {

    fun getBorderResId(widgetItem: WidgetItem, borderName: String): Int =
        PictureBorderEnum.values().find { it.borderName == borderName }?.previewResId ?: -1

    fun updateBorder(imageView: ImageView?, widgetItem: WidgetItem, borderName: String) {
        imageView ?: return
        val resId = getBorderResId(widgetItem, borderName)
        if (resId == -1) {
            imageView.setImageDrawable(null)
        } else {
            imageView.setImageResource(resId)
        }
    }
}
