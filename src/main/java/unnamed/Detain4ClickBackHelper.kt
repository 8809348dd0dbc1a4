package unnamed

import android.app.Activity
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.PayManager
import com.dalritro.pipi.wallpaper.base.enum_class.PayType
import com.dalritro.pipi.wallpaper.vip.dialog.RetainVipDialog
import com.dalritro.pipi.wallpaper.vip.helper.Detain4ClickBackScene

/**
 * The retention offer of a pay page's back press: the first back press (again after each purchase
 * attempt, [reset]) of a user without VIP offers a product in [RetainVipDialog]; [handle] tells the page
 * how it ended. Any other back press, or no product to offer, ends as [Detain4ClickBackScene.CLOSE].
 */
class Detain4ClickBackHelper(private val activity: Activity) {

    private var detained = false

    /** A purchase was tried: the next back press offers the retention again. */
    fun reset() {
        detained = false
    }

    fun attach() = reset()

    fun handle(eventHelper: EventHelper?, onScene: (Detain4ClickBackScene) -> Unit) {
        if (detained || eventHelper?.isDetain4DetailVip == false || UserSessionManager.hasAnyVipLevel()) {
            onScene(Detain4ClickBackScene.CLOSE)
            return
        }
        detained = true
        PayManager.getProductList(onFailure = { onScene(Detain4ClickBackScene.CLOSE) }) { products ->
            val product = products.firstOrNull { !PayManager.isRenewable(it) }
            if (product == null || activity.isFinishing) {
                onScene(Detain4ClickBackScene.CLOSE)
            } else {
                DialogBuilder.Builder(activity)
                    .asCustom(RetainVipDialog(activity, product, { onScene(Detain4ClickBackScene.CLOSE) }) {
                        val request = PayRequest(activity, it)
                        request.payType = if (PayManager.isTargetAppInstalled()) PayType.ALI else PayType.WX
                        request.eventHelper = eventHelper
                        request.callback = object : BeanCallback<Int, Int> {
                            override fun onSuccess(t: Int) = onScene(Detain4ClickBackScene.PAY_SUCCESSFUL)
                            override fun onFailure(t: Int) = onScene(Detain4ClickBackScene.PAY_FAIL)
                        }
                        PayManager.pay(request)
                    })
                    .show()
            }
        }
    }

    fun show(eventHelper: EventHelper?, onScene: (Detain4ClickBackScene) -> Unit) = handle(eventHelper, onScene)

    fun showDetain(eventHelper: EventHelper?, onScene: (Detain4ClickBackScene) -> Unit) = handle(eventHelper, onScene)
}
