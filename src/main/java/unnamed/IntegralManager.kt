package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.dalritro.pipi.wallpaper.mission.integral.MoveIntegralDialog

/**
 * The points exchange: when the partner app that takes the user's points is installed, the detail page
 * shows the entrance and the transparent page offers the exchange dialog ([MoveIntegralDialog]), whose
 * "exchange" opens the partner app ([moveIntegral]).
 */
object IntegralManager {

    private val PARTNER_PACKAGE = StringDecoder.decode("")

    @JvmStatic
    fun isEnabled(): Boolean = AppUtils.isAppInstalled(PARTNER_PACKAGE)

    @JvmStatic
    fun showIntegralDialog(activity: Activity) {
        DialogBuilder.Builder(activity).asCustom(MoveIntegralDialog(activity)).show()
    }

    /** Shows [entrance] when the exchange is offered; a tap opens the exchange dialog. */
    @JvmStatic
    fun moveEntrance(entrance: View) {
        entrance.visibility = if (isEnabled()) View.VISIBLE else View.GONE
        entrance.setOnClickListener { (it.context as? Activity)?.let(::showIntegralDialog) }
    }

    @JvmStatic
    fun animate(entrance: View) = moveEntrance(entrance)

    @JvmStatic
    fun moveIntegral(context: Context) {
        if (isEnabled()) AppUtils.launchApp(PARTNER_PACKAGE)
    }
}
