/*
 * Fills a debug overlay inside a view with a bean's page number, exposure, intention, label and
 * statistics fields, but only when AppConfig2 reports debug mode; otherwise the overlay root is
 * hidden.
 */
package unnamed

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.bean.BaseBean

/**
 * 调试视图数据绑定工具类
 */
object DebugInfoBinder {

    /**
     * 调试模式下将 [bean] 的调试信息绑定到 [view] 的子 View 上，否则隐藏调试布局
     * @param view 包含调试布局的 View
     * @param bean 数据 Bean
     */
    fun bindDebugInfo(view: View, bean: BaseBean) {
        if (AppConfig2.isDebug()) {
            // Each label is a decoded prefix joined to the field's value by string concatenation,
            // so a null field shows as the text null.
            view.findViewById<TextView>(R.id.tvDebugPage).text = StringDecoder.decode("") + bean.pageNo
            view.findViewById<TextView>(R.id.tvDebugExposure).text = StringDecoder.decode("") + bean.wallpaperExposure
            view.findViewById<TextView>(R.id.tvDebugIntention).text = StringDecoder.decode("") + bean.wallpaperIntentionPercent
            view.findViewById<TextView>(R.id.tv1Tag).text = StringDecoder.decode("") + bean.primaryLabel
            view.findViewById<TextView>(R.id.tv2Tag).text = StringDecoder.decode("") + bean.secondaryLabel
            view.findViewById<TextView>(R.id.tv3).text = StringDecoder.decode("") + bean.totalWpShowCntStd
            view.findViewById<TextView>(R.id.tv4).text = StringDecoder.decode("") + bean.totalSetWpInteRate
            // The background alternates with page parity, so items from neighbouring pages differ:
            // pageNo 2 takes the first colour and pageNo 3 the second.
            view.findViewById<LinearLayout>(R.id.llDebugRoot).setBackgroundColor(
                if (bean.pageNo % 2 == 0) Color.parseColor(StringDecoder.decode("")) else Color.parseColor(StringDecoder.decode(""))
            )
        } else {
            // Outside debug mode only the root is hidden, and the text fields keep whatever they
            // held before.
            view.findViewById<LinearLayout>(R.id.llDebugRoot).visibility = View.GONE
        }
    }
}
