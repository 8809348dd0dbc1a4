/*
 * Shows a bottom sheet that confirms a one-off purchase for the item held in eventHelper.bean.
 * initData picks the payment method and the product from the bean's type, and initView renders the
 * icon, label and price from those two fields. initListener wires the close, agreement and pay
 * views. Tapping pay builds a PayRequest with the product, payment method, event helper and an
 * extra built from the bean, then hands it to PayManager; on success the item is unlocked,
 * commonCallBack receives 0 and the dialog closes. Loading, closing and paying can each log an
 * event through EventTracker.
 */
package com.dalritro.pipi.wallpaper.vip.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.PayManager
import com.dalritro.pipi.wallpaper.base.bean.BaseBean
import com.dalritro.pipi.wallpaper.base.bean.BeanType
import com.dalritro.pipi.wallpaper.base.enum_class.PayScene
import com.dalritro.pipi.wallpaper.base.enum_class.PayType
import com.dalritro.pipi.wallpaper.vip.FreeVipHelper
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean
import unnamed.BeanCallback
import unnamed.DialogAction
import unnamed.EventTracker
import unnamed.Messenger
import unnamed.PayRequest
import unnamed.StringDecoder
import unnamed.ExecInfo
import unnamed.UserSessionManager

/**
 * Description: 单商品支付确认弹窗
 */
class SinglePayConfirmDialog(mActivity: Activity,scene:SinglePayDialog.Scene, helper: EventHelper, o: BeanCallback<Int, Int>) : BaseBottomPopupView(mActivity), DialogAction {
    var mActivity: Activity = mActivity
    var scene: SinglePayDialog.Scene = scene
    var eventHelper: EventHelper = helper
    /**
     * Stays null until initData finds a BaseBean of a supported type; onPayClick refuses to pay
     * while it is null.
     */
    private var vipProductBean: VipProductBean? = null

    /**
     * 支付方式
     */
    private var payType = PayType.ALI


    /**
     * Receives onSuccess(0) after a successful payment, once the item has been unlocked.
     */
    var commonCallBack: BeanCallback<Int, Int> = o

    /**
     * Any PayType other than WX or ALI yields an empty string.
     */
    fun getPayTypeStr(): String {
        return when (payType) {
            PayType.WX -> {
                StringDecoder.decode("")
            }
            PayType.ALI -> {
                StringDecoder.decode("")
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Views come from findCachedView, so repeated lookups reuse the cached instances.
     */
    override fun initListener() {
        (findCachedView(R.id.imgClose) as ImageView).setOnClickListener { onCloseClick(it) }
        (findCachedView(R.id.tvAgreementInfo) as TextView).setOnClickListener {openAgreement(it) }
        (findCachedView(R.id.llPay) as LinearLayout).setOnClickListener { onPayClick(it) }
    }


    override fun onShow() {
        super.onShow()
        execute()

    }

    /**
     * Returns an empty string for beans that are not BaseBean or whose type is not one of the
     * three listed.
     */
    fun getBeanTypeStr(u: ExecInfo): String {
        var beanTypeStr = ""
        if (u is BaseBean) {
            when (u.beanType) {
                BeanType.WALLPAPER_DYNAMIC -> {
                    return StringDecoder.decode("")
                }
                BeanType.WALLPAPER_STATIC -> {
                    return StringDecoder.decode("")
                }
                BeanType.THEME -> {
                    return StringDecoder.decode("")
                }
                else -> {}
            }
        }
        return beanTypeStr
    }

    override fun initData() {
        var bean = eventHelper.bean
        // payType is set before the tracking call below, so the logged payType matches the method
        // the dialog will show and use.
        payType = if (PayManager.isTargetAppInstalled()) {
            PayType.ALI // 支持支付宝时默认使用支付宝支付
        } else {
            PayType.WX
        }
        if (bean is BaseBean) {
            // Wallpapers use the cached product and themes the other product; a bean that is not a
            // BaseBean leaves vipProductBean as it was.
            vipProductBean = when (bean.beanType) {
                BeanType.WALLPAPER_DYNAMIC, BeanType.WALLPAPER_STATIC -> {
                    PayManager.getCachedProduct()
                }
                BeanType.THEME -> {
                    PayManager.getProduct()
                }
                else -> {
                    null
                }
            }
        }
        eventHelper.bean?.let {
            EventTracker.track(StringDecoder.decode(""), EventTracker.createEventParams(StringDecoder.decode(""), StringDecoder.decode(""), status = StringDecoder.decode(""), beanType = getBeanTypeStr(it), beanId = it.execId, payType = getPayTypeStr()))
        }
    }

    override fun initView() {
        // Relies on initData having run; otherwise the ALI default and no price are shown.
        if (payType == PayType.ALI) {
            (findCachedView(R.id.imgPayIcon) as ImageView).setImageResource(R.mipmap.ic_ali_pay)
            (findCachedView(R.id.tvPayInfo) as TextView).setText(StringDecoder.decode(""))
        } else {
            (findCachedView(R.id.imgPayIcon) as ImageView).setImageResource(R.mipmap.ic_wechat_pay)
            (findCachedView(R.id.tvPayInfo) as TextView).setText(StringDecoder.decode(""))
        }
        // With no product the price view keeps its layout text.
        vipProductBean?.let {
            (findCachedView(R.id.tvPrice) as TextView).setText(StringDecoder.decode("")+it.showAmount)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_single_pay_confirm
    }

    override fun onDismissed() {
    }

    private fun onCloseClick(view: View?) {
        eventHelper.bean?.let {
            EventTracker.track(StringDecoder.decode(""), EventTracker.createEventParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), getBeanTypeStr(it), it.execId, payType = getPayTypeStr()))
        }
        // The close event is logged before dismissing.
        dismiss()
    }

    private fun openAgreement(view: View?) {
        val param = StringDecoder.decode("")
        val sessionParam = UserSessionManager.getTitleText()
        // The URL is built by concatenating decoded fragments around the session title text and
        // param.
        Messenger.openUrl(mActivity, StringDecoder.decode("") + sessionParam + StringDecoder.decode("") + param + StringDecoder.decode(""))
    }

    private fun onPayClick(view: View?) {
        // With no product nothing is tracked or paid, and only a short toast is shown.
        vipProductBean?.let { vipProductBean ->
            eventHelper.bean?.let { unitType ->
                EventTracker.track(StringDecoder.decode(""), EventTracker.createEventParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), getBeanTypeStr(unitType), unitType.execId, payType = getPayTypeStr()))
            }
            //拉起支付
            val payResultCallback = object : BeanCallback<Int, Int> {
                override fun onSuccess(o: Int) {
                    // The unlock runs before the caller is notified, so the caller sees the item
                    // already unlocked.
                    grantFreeVip()
                    commonCallBack.onSuccess(0)
                    dismiss()
                }

                override fun onFailure(o: Int) {

                }

            }
            val payRequest = PayRequest(mActivity, vipProductBean)
            payRequest.setCallback(payResultCallback)
            payRequest.setPayType(payType)
            // helper refers to the same EventHelper as eventHelper, so payMode and payScene are
            // written onto the dialog's own helper.
            val helper = eventHelper
            helper.payMode = payRequest.getPayMode()
            helper.payScene = PayScene.SINGLE_PAY
            payRequest.setEventHelper(helper)
            payRequest.setExtra(getExtra())
            // The result arrives later through payResultCallback.
            PayManager.pay(payRequest)
        } ?: run { ToastUtils.showShort(StringDecoder.decode("")) }
    }

    private fun grantFreeVip() {
        val bean = eventHelper.bean
        // The null check is implied by the type check; the unlock passes the bean's execId and
        // beanType.
        if (bean!=null&&bean is BaseBean) {
            FreeVipHelper.unlockByType(bean.execId,bean.beanType)
        }
    }

    private fun getExtra(): String {
        eventHelper.bean?.let {
            if (it is BaseBean) {
                val id = it.execId
                val beanType = it.beanType
                // An empty id or BeanType.NONE falls through to the empty extra, as do null or
                // non-BaseBean beans.
                if (!TextUtils.isEmpty(id) && beanType != BeanType.NONE) {
                    return PayRequest.createExtra(beanType, id)
                }
            }
        }
        return ""
    }

    /**
     * Maps view ids to found views for findCachedView.
     */
    private val viewCache: MutableMap<Int, View?> = HashMap()

    // -----------------------------------------------------------------------
    // findViewById helpers
    override fun findCachedView(id: Int): View? {
        val viewCache: MutableMap<Int, View?> = viewCache
        var view = viewCache.get(id)
        // Only non-null results are cached, so a missing id is looked up again on every call.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun clearViewCache() {
        // Emptying the cache makes the next lookup of each id call findViewById again.
        viewCache.clear()
    }

}
