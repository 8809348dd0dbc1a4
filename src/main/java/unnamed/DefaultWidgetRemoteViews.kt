/*
 * Builds RemoteViews on a layout chosen from the bean's rowNum and colNum, and in onUpdate sends
 * clicks on imgSet to a pending intent made from the same row and column pair.
 */
package unnamed

import android.content.Context
import android.widget.RemoteViews
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean
import com.dalritro.pipi.wallpaper.widget.rv.BaseRemoteViews

open class DefaultWidgetRemoteViews(context: Context, widgetBean: WidgetBean = WidgetBean()) :
    BaseRemoteViews(context, widgetBean) {

    /**
     * The row count comes from getUpdateInterval, which returns rowNum, and the column count comes
     * from getWidgetWidth, which returns colNum.
     */
    override fun createRemoteViews(): RemoteViews {
        return RemoteViews(
            context.packageName,
            layoutFor(getUpdateInterval(), getWidgetWidth())
        )
    }

    override fun getWidgetWidth(): Int {
        return widget.colNum
    }

    override fun getUpdateInterval(): Int {
        return widget.rowNum
    }

    override fun getWidgetHeight(): Int {
        return 0
    }

    public override fun prepareData() {

    }

    override fun onUpdate() {
        val intent = createPendingIntent(getUpdateInterval(), getWidgetWidth())
        remoteViews.setOnClickPendingIntent(R.id.imgSet, intent)
    }

    /**
     * Only four exact sizes get their own layouts; any other pair, such as 3 rows by 3 columns,
     * keeps the widget_default_22 default.
     */
    private fun layoutFor(rows: Int, cols: Int): Int {
        var layout = R.layout.widget_default_22
        if (rows == 1 && cols == 2) {
            layout = R.layout.widget_default_21
        } else if (rows == 2 && cols == 2) {
            layout = R.layout.widget_default_22
        } else if (rows == 2 && cols == 4) {
            layout = R.layout.widget_default_42
        } else if (rows == 4 && cols == 4) {
            layout = R.layout.widget_default_4_4
        }
        return layout
    }
}
