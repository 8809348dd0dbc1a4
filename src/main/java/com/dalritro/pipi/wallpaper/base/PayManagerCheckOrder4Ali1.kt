/*
 * Handles the JSON reply of a payment order check. A failed request, or a parsed result whose
 * checkStatus is false, reports code 0 to the optional callback. A confirmed check shows either
 * the auto-renewal or the one-time success dialog, chosen by the product's isPay4Second, and hands
 * the callback to that dialog's listener. It then removes the progress indicator and resets
 * PayManager's shared callback and agreed flag.
 */
package com.dalritro.pipi.wallpaper.base

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import unnamed.BeanCallback
import unnamed.NetRequest
import unnamed.PayHost
import unnamed.StringDecoder
import unnamed.UserSessionManager

class PayManagerCheckOrder4Ali1(private val product: VipProductBean, private val activity: Ref.ObjectRef<PayHost>, private val action: BeanCallback<Int, Int>?) : NetRequest.JsonCallback {
    override fun onFailure(json: JSONObject?) {
        action?.onFailure(0)
    }
    override fun onSuccess(json: JSONObject?) {
        // A null body, or a field that parses to null, ends here without calling the callback at
        // all.
        json?.let {
            val checkOrderBean = GsonUtils.fromJson(json.optString(StringDecoder.decode("")), CheckOrderBean::class.java)
            checkOrderBean?.let{
                if (it.checkStatus) {
                    if (product.isPay4Second) {
                        PayManager.showAutoRenewalSuccessDialogFor(activity.element, PayManagerCheckOrder4Ali1OnSuccess11(action))
                    }else{
                        PayManager.showPaySuccessDialogFor(activity.element, PayManagerCheckOrder4Ali1OnSuccess12(action))
                    }
                    UserSessionManager.removeProgress()

                    PayManager.callback = null
                    PayManager.agreed = false
                }else{
                    action?.onFailure(0)
                }
            }
        }
    }
}
