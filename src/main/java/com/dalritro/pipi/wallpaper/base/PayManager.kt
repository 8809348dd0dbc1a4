/*
 * Runs the VIP purchase flow as one process-wide object. It fetches product lists and keeps shared
 * state: the chosen and cached product, order and channel ids, the last sign callback and an
 * agreed flag. pay() is the entry point. It reports the start, then branches on whether the
 * product is renewable, on the pay type and on an A/B group, leading to a proxy dialog, a checkbox
 * confirmation, a sign request or a plain order. Order outcomes come back as success and failure
 * lambdas that track events and show success, failure or retention dialogs, some of which retry.
 * Separately, a one-second Timer counts a countdown down for a registered listener.
 */
package com.dalritro.pipi.wallpaper.base

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import android.widget.CheckBox
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.yao.guang.base.services.function.FunctionInnerBuy
import com.dalritro.pipi.wallpaper.base.ab.pipi.PiPiABEnum
import com.dalritro.pipi.wallpaper.base.ab.pipi.PiPiABManager
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.base.enum_class.PayScene
import com.dalritro.pipi.wallpaper.base.enum_class.PayType
import com.dalritro.pipi.wallpaper.base.pay.dialog.AutoRenewalProxyDialog
import com.dalritro.pipi.wallpaper.base.pay.dialog.OpenAutoRenewalDialog
import com.dalritro.pipi.wallpaper.base.pay.dialog.PayFailedDetainDialog
import com.dalritro.pipi.wallpaper.base.pay.dialog.PaySuccessful4AutoRenewalDialog
import com.dalritro.pipi.wallpaper.detail.elment.MakeSureAgree4PayDialog
import com.dalritro.pipi.wallpaper.detail.elment.PayFailedDialog
import com.dalritro.pipi.wallpaper.detail.elment.PaySuccessfulDialog
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean
import org.json.JSONException
import org.json.JSONObject
import unnamed.AnalyticsReporter
import unnamed.BeanCallback
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.ForegroundAdTracker
import unnamed.PayRequest
import unnamed.RequestError
import unnamed.SdkCore
import unnamed.StringDecoder
import unnamed.UserSessionManager
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * 支付管理器
 */
object PayManager {

    /**
     * Created on first use, so it binds to the looper of the thread that first touches it. Each
     * successful order posts message 4096 to it with a one-second delay, and stopCountdown drops
     * every pending message.
     */
    private val postLoginHandler: Handler by lazy { Handler() }
    /**
     * Set by setProduct, or by the first item of the first group fetch in getVipProduct4SinglePay.
     */
    private var product: VipProductBean? = null
    private var orderId: String = ""
    /**
     * Filled by the second group fetch in getVipProduct4SinglePay; it supplies the text for
     * getVipHintText.
     */
    private var cachedProduct: VipProductBean? = null
    private var channelId: String = ""
    /**
     * Becomes true whenever a sign request returns its JsonCallback (handlePayStartAuto,
     * dispatchPayFor); setAgreed can reset it.
     */
    private var agreed: Boolean = false

    /**
     * Holds the last JsonCallback returned by a sign request; payByAli checks the order by its
     * name and clears it once that check answers.
     */
    private var callback: FunctionInnerBuy.JsonCallback? = null
    /**
     * Called from the Timer's background thread on every tick; stopCountdown sets it back to null.
     */
    private var listener: PayResultCallback? = null

    /**
     * Remaining seconds; each tick lowers it by one and never takes it below zero.
     */
    private var countdown: Int = 0
    /**
     * At most one timer runs, because timerStart cancels the previous one before scheduling a new
     * one.
     */
    private var timer: Timer? = null

    /**
     * The timer calls onResult with the formatted minutes as the first argument and the formatted
     * seconds as the second.
     */
    interface PayResultCallback {
        fun onResult(orderId: String, channelId: String)
    }

    fun setProduct(product: VipProductBean?) {
        this.product = product
    }

    fun getProduct(): VipProductBean? {
        return product
    }

    /**
     * Registers the tick receiver. While the preference checked by shouldStartCountdown is unset,
     * the countdown restarts at 30 * 60 = 1800 seconds.
     */
    fun setListener(l: PayResultCallback) {
        listener = l
        if (shouldStartCountdown()) {
            countdown = 30 * 60
            timerStart()
        } else if (timer == null && countdown > 0) {
            timerStart()
        }
    }

    fun getOrderId(): String {
        return orderId
    }

    fun setOrderId(id: String) {
        orderId = id
    }

    fun setChannelId(id: String) {
        channelId = id
    }

    fun getChannelId(): String {
        return channelId
    }

    fun isAgreed(): Boolean {
        return agreed
    }

    /** Whether the user holds a paid VIP (the server's VIP info). */
    fun isPaid(): Boolean = UserSessionManager.hasAnyVipLevel()

    /**
     * True when commodityProperty equals a decoded constant; this decides the renewal branch in
     * pay and in payWithReport.
     */
    fun isRenewable(product: VipProductBean): Boolean {
        return product.commodityProperty == StringDecoder.decode("")
    }

    /**
     * Looks up an installed package whose name is decoded at runtime; the result feeds the product
     * request and the failure handling.
     */
    fun isTargetAppInstalled(): Boolean {
        return AppUtils.isAppInstalled(StringDecoder.decode(""))
    }

    private fun getHandler(): Handler {
        return postLoginHandler
    }

    /**
     * The install flag is added to the request only in IAA mode. The reporter's callback calls
     * onSuccess with a non-null list and onFailure on null. JSON errors propagate to the caller.
     */
    fun getProductList(
        onFailure: () -> Unit = {},
        onSuccess: (ArrayList<VipProductBean>) -> Unit = {},
    ) {
        try {
            val request = JSONObject()
            if (UserSessionManager.isIaaMode()) {
                request.put(
                    StringDecoder.decode(""),
                    isTargetAppInstalled()
                )
            }
            AnalyticsReporter().requestProductList(request) { list ->
                if (list != null) onSuccess(list) else onFailure()
            }
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * Same pattern as getProductList, but the request carries the group name under a decoded key.
     */
    fun getProductListByGroup(
        group: String,
        onFailure: () -> Unit = {},
        onSuccess: (ArrayList<VipProductBean>) -> Unit = {},
    ) {
        try {
            val request = JSONObject()
            request.put(StringDecoder.decode(""), group)
            AnalyticsReporter().requestProductListByGroup(request) { list ->
                if (list != null) onSuccess(list) else onFailure()
            }
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * Sends two independent group requests whose answers may arrive in either order. The first
     * item of each non-empty list goes to product and cachedProduct respectively. An empty list or
     * a failure leaves the earlier value in place.
     */
    fun getVipProduct4SinglePay() {
        getProductListByGroup(StringDecoder.decode(""), onSuccess = { list ->
            if (list.size > 0) {
                setProduct(list[0])
            }
        })
        getProductListByGroup(StringDecoder.decode(""), onSuccess = { list ->
            if (list.size > 0) {
                setCachedProduct(list[0])
            }
        })
    }

    /**
     * Queries goods status for the resolved goods id. A null response calls onFailure and any
     * other response calls onSuccess; payWithReport relies on this split.
     */
    private fun createOrder(
        product: VipProductBean,
        onFailure: () -> Unit,
        onSuccess: () -> Unit
    ) {
        try {
            val action = JSONObject().apply {
                put(StringDecoder.decode(""), resolveGoodsId(product))
            }
            val reporter = AnalyticsReporter()
            reporter.queryGoodsStatus(action) { response ->
                if (response == null) onFailure() else onSuccess()
            }
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * Prefers the first discount's actualGoodsId. With two discounts the first one wins; with a
     * null or empty list it falls back to showGoodsId, which may itself be null.
     */
    private fun resolveGoodsId(product: VipProductBean): String? {
        val discounts = product.discountList
        return if (discounts != null && discounts.size > 0) {
            discounts[0].actualGoodsId
        } else {
            product.showGoodsId
        }
    }

    private fun formatTime(seconds: Int): String {
        val minutes = seconds / 60
        val minuteStr = if (minutes < 10) StringDecoder.decode("") + minutes else "$minutes"
        val remaining = seconds % 60
        val secondStr = if (remaining < 10) StringDecoder.decode("") + remaining else "$remaining"
        return "$minuteStr:$secondStr"
    }

    /**
     * Takes the seconds part only. For example 125 gives 5, which gets a decoded prefix because it
     * is below 10, while 59 comes back as "59".
     */
    private fun formatSeconds(value: Int): String {
        val remaining = value % 60
        return if (remaining < 10) {
            StringDecoder.decode("") + remaining
        } else {
            remaining.toString()
        }
    }

    /**
     * Overwrites the value without touching the timer, so a running timer counts down from the new
     * value on its next tick.
     */
    fun setCountdown(value: Int) {
        PayManager.countdown = value
    }

    fun getCachedProduct(): VipProductBean? {
        return cachedProduct
    }

    /** The VIP offer's line for the unlock dialogs: the display text of the cached single-pay product, or "". */
    fun getVipHintText(): String = cachedProduct?.showDoc ?: ""

    fun setCachedProduct(product: VipProductBean?) {
        cachedProduct = product
    }

    /**
     * Logs, sends a detain-info request with a true flag, and shows the detain dialog whatever the
     * response is. onResult is handed to that dialog; handlePayCheckResult passes none, so the
     * default no-op is used.
     */
    fun checkAutoRenewal(product: PayRequest, onResult: (Int) -> Unit = {}) {
        try {
            Tag.logTag(StringDecoder.decode(""))
            val payload = JSONObject()
            payload.put(StringDecoder.decode(""), true)
            AnalyticsReporter().requestDetainInfo(payload) {
                showPayFailedDetainDialog(product, onResult)
            }
        } catch (ignored: Throwable) {
            throw ignored
        }
    }

    /**
     * Builds a PayRequest with pay mode ALI and attaches the event helper. It returns without any
     * request when no sign callback is stored or its name is empty. Otherwise it checks the order
     * by that name, then clears the callback and reports 0 to perform.
     */
    @Throws(JSONException::class)
    fun payByAli(
        activity: Activity,
        product: VipProductBean,
        eventHelper: EventHelper?,
        perform: BeanCallback<Int, Int>?
    ) {
        val payRequest = PayRequest(activity, product)
        eventHelper?.payMode = PayType.ALI
        payRequest.attach(eventHelper)
        val callBack = callback?.name
        if (TextUtils.isEmpty(callBack)) {
            return
        }
        try {
            val reportA = JSONObject()
            reportA.put(StringDecoder.decode(""), callBack)
            AnalyticsReporter().checkOrder(reportA) {
                callback = null
                perform?.onSuccess(0)
            }
        } catch (ignored: Throwable) {
            throw ignored
        }
    }

    fun getCountdown(): Int {
        return countdown
    }

    /**
     * Returns one of two decoded texts, depending on whether the user is in group "0" of
     * CHECK_IS_AGREE_PROXY.
     */
    fun getProxyAgreeText(): String {
        return if (PiPiABManager.matchAB(PiPiABEnum.CHECK_IS_AGREE_PROXY, "0")) {
            StringDecoder.decode("")
        } else {
            StringDecoder.decode("")
        }
    }

    /**
     * With no checkbox, or a checkbox already ticked, payment goes straight to the sign path.
     * Otherwise the confirmation dialog ticks the box and then pays; leaving the dialog any other
     * way starts nothing.
     */
    fun checkAgreeProxy(payRequest: PayRequest) {
        val activity = payRequest.activity
        val checkBox: CheckBox? = payRequest.checkBox
        if (checkBox == null || checkBox.isChecked) {
            payVipProductFor(payRequest)
            return
        }
        val build: DialogBuilder.Builder = DialogBuilder.Builder(activity)
        build.asCustom(MakeSureAgree4PayDialog(activity) {
            checkBox.isChecked = true
            payVipProductFor(payRequest)
        }).show()
    }

    /**
     * Stores the callback so payByAli can later check the order by its name, and marks the user as
     * agreed.
     */
    private fun handlePayStartAuto(paramCallback: FunctionInnerBuy.JsonCallback) {
        Tag.logTag(
            StringDecoder.decode("") + paramCallback.getName()
        )
        callback = paramCallback
        agreed = true
    }

    /**
     * Clears the order and channel ids and refreshes the product list; the fetched list is
     * discarded.
     */
    fun initSupportInfo() {
        orderId = ""
        channelId = ""
        getProductList(onSuccess = {})
    }

    fun setAgreed(b: Boolean) {
        agreed = b
    }

    /**
     * Missing event name and activity type are filled with decoded defaults before anything else
     * runs.
     */
    fun pay(payRequest: PayRequest) {
        val product: VipProductBean = payRequest.product
        val eventHelper: EventHelper? = payRequest.eventHelper
        var eventName = eventHelper?.eventName ?: ""
        if (TextUtils.isEmpty(eventName)) {
            if (eventHelper != null) {
                eventHelper.eventName = StringDecoder.decode("")
            }
        }
        var activityType = eventHelper?.activityType ?: ""
        if (TextUtils.isEmpty(activityType)) {
            if (eventHelper != null) {
                eventHelper.activityType = StringDecoder.decode("")
            }
        }
        // The start is reported before the install check, so it is sent even when the ALI branch
        // aborts below.
        reportPayStart()
        val fwManager = ForegroundAdTracker
        fwManager.enableAds()
        Tag.logTag(StringDecoder.decode("") + payRequest.payType.des)
        // ALI payment needs a specific app installed; without it a toast is shown and no callback
        // fires.
        if (payRequest.payType == PayType.ALI && !AppUtils.isAppInstalled(StringDecoder.decode(""))) {
            ToastUtils.showShort(StringDecoder.decode(""))
            return
        }
        fwManager.enableAds()
        // A renewable ALI product is routed by CHECK_IS_AGREE_PROXY: group "0" or an unknown group
        // opens the proxy dialog, "1" checks the checkbox, and "2" goes straight to the sign path.
        // A renewable product with another pay type takes the sign path, and a non-renewable
        // product places a plain order.
        if (isRenewable(product)) {
            if (payRequest.payType == PayType.ALI) {
                val abTestManager = PiPiABManager
                val abType = PiPiABEnum.CHECK_IS_AGREE_PROXY
                when {
                    abTestManager.matchAB(abType, "0") -> showAutoRenewalProxyDialog(payRequest)
                    abTestManager.matchAB(abType, "1") -> checkAgreeProxy(payRequest)
                    abTestManager.matchAB(abType, "2") -> payVipProductFor(payRequest)
                    else -> showAutoRenewalProxyDialog(payRequest)
                }
            } else {
                payVipProductFor(payRequest)
            }
        } else {
            payVipProduct(payRequest)
        }
    }

    /**
     * signType 1 requests sign info; the result is stored by handlePayStartAuto and an error is
     * only logged. signType 2 with ALI falls back to a plain order. Any other combination only
     * shows a toast, and the request's callback never fires.
     */
    private fun payVipProductFor(first: PayRequest) {
        val product = first.product
        if (product.signType == 1) {
            val inner = SdkCore.getInnerBuyFunction()
            inner?.requestPayInfoWith(
                buildPayParams(first),
                { result -> handlePayStartAuto(result) },
                { Tag.logTag(StringDecoder.decode("")) }
            )
        } else if (product.signType == 2 && first.payType == PayType.ALI) {
            payVipProduct(first)
        } else {
            ToastUtils.showShort(StringDecoder.decode(""))
        }
    }

    /**
     * Reads the request's agreed flag once, at call time. Success goes to payWithReport and
     * failure to handlePayCheckResult. The retry in handlePayCheckResult calls this method again.
     */
    private fun payOrder(payRequest: PayRequest) {
        val activity = payRequest.activity
        val payType = payRequest.payType
        val product: VipProductBean = payRequest.product
        val eventHelper = payRequest.eventHelper
        val commonCallBack = payRequest.callback
        val payAgreed = payRequest.agreed
        val inner = SdkCore.getInnerBuyFunction()
        inner?.payOrderWith(activity, payType.getCode(), buildPayParams(payRequest)
                , { result ->
                    payWithReport(eventHelper, product, payType, payAgreed, payRequest, commonCallBack, result)
                }, { error: RequestError ->
                    handlePayCheckResult(payAgreed, payRequest, commonCallBack, error)
                })
    }

    private fun payOrderFor(payRequest: PayRequest) {
        payOrder(payRequest)
    }

    /**
     * The dialog cannot be cancelled; its confirm action continues into payVipProductFor.
     */
    private fun showAutoRenewalProxyDialog(payRequest: PayRequest) {
        val proxyDialog = AutoRenewalProxyDialog(payRequest) {
            payVipProductFor(payRequest)
        }
        DialogBuilder.Builder(payRequest.activity)
            .setCancelable(false)
            .asCustom(proxyDialog)
            .show()
    }

    /**
     * The dialog cannot be cancelled; confirming requests sign info for the same request.
     */
    private fun showOpenAutoRenewalDialog(payRequest: PayRequest) {
        DialogBuilder.Builder(payRequest.activity)
            .setCancelable(false)
            .asCustom(OpenAutoRenewalDialog(payRequest) {
                requestPayInfo(payRequest)
            })
            .show()
    }

    private fun requestPayInfo(payRequest: PayRequest) {
        val optional = SdkCore.getInnerBuyFunction()
        optional?.requestPayInfoWith(
            buildPayParams(payRequest),
            { result -> dispatchPayFor(result) },
            { error: RequestError -> logPayError(error) }
        )
    }

    /**
     * Does the same as handlePayStartAuto: it stores the callback and sets agreed.
     */
    private fun dispatchPayFor(result: FunctionInnerBuy.JsonCallback) {
        Tag.logTag(StringDecoder.decode("") + result.getName())
        callback = result
        agreed = true
    }

    private fun logPayError(error: RequestError) {
        Tag.logTag(StringDecoder.decode(""))
    }

    /**
     * The dialog cannot be cancelled; dismiss runs only when the dialog invokes its close lambda.
     */
    private fun showPaySuccessDialog(payRequest: PayRequest, dismiss: () -> Unit) {
        DialogBuilder.Builder(payRequest.activity)
            .setCancelable(false)
            .asCustom(
                PaySuccessfulDialog(
                    payRequest.activity, {
                        dismiss()
                    },
                    payRequest.product, payRequest.eventHelper)
            )
            .show()
    }

    /**
     * Logs a decoded tag, then shows the non-cancellable detain dialog, which passes its integer
     * result to dismiss.
     */
    private fun showPayFailedDetainDialog(payRequest: PayRequest, dismiss: (Int) -> Unit = {}) {
        val defaultIgnorer = StringDecoder.decode("")
        Tag.logTag(defaultIgnorer)
        DialogBuilder.Builder(payRequest.activity)
            .setCancelable(false)
            .asCustom(PayFailedDetainDialog(payRequest, {
                dismiss(it)
            }))
            .show()
    }

    /**
     * The dialog reports the user's choice as an Int; the callers handle 0 and 1 and ignore other
     * values.
     */
    private fun showPayFailedDialog(payRequest: PayRequest, onChoice: (Int) -> Unit) {
        DialogBuilder.Builder(payRequest.activity)
            .setCancelable(false)
            .asCustom(
                PayFailedDialog(
                    payRequest.activity, {
                        onChoice(it)
                    },
                    payRequest.product, payRequest.eventHelper)
            )
            .show()
    }

    /**
     * Handles a failed renewal-path order. When the request was agreed, the flag is cleared first.
     * A retry through payOrder therefore reads false, and a second failure ends with a toast and
     * onFailure(3).
     */
    private fun handlePayCheckResult(
        payAgreed: Boolean,
        payRequest: PayRequest,
        commonCallBack: BeanCallback<Int, Int>?,
        result: RequestError
    ) {
        Tag.logTag(StringDecoder.decode(""))
        if (payAgreed) {
            payRequest.setAgreed(false)
            // An installed target app with no login leads to the retention flow; otherwise the
            // failure dialog offers to give up (code 4) or retry.
            if (isTargetAppInstalled() && !UserSessionManager.isLoggedIn()) {
                payRequest.eventHelper?.payScene = PayScene.PAY_FAILED_DETAIN_DIALOG
                checkAutoRenewal(payRequest)
            } else {
                // 0: give up paying, 1: retry the payment
                showPayFailedDialog(payRequest) { choice ->
                    when (choice) {
                        0 -> commonCallBack?.onFailure(4)
                        1 -> payOrder(payRequest)
                    }
                }
            }
        } else {
            ToastUtils.showShort(StringDecoder.decode("") + result.message)
            commonCallBack?.onFailure(3)
        }
    }

    /**
     * Writes the preference flag, replaces any running timer and ticks at once, then every 1000 ms
     * on the Timer's thread. At zero it keeps ticking and reporting zero until stopCountdown runs.
     */
    private fun timerStart() {
        saveAgreed()
        timer?.cancel()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                if (countdown > 0) {
                    countdown -= 1
                }
                listener?.onResult(formatMinutes(countdown), formatSeconds(countdown))
            }
        }, 0L, 1000L)
    }

    private fun showAutoRenewalSuccessDialog(payRequest: PayRequest, next: () -> Unit) {
        DialogBuilder.Builder(payRequest.activity)
            .setCancelable(false)
            .asCustom(
                PaySuccessful4AutoRenewalDialog(
                    payRequest, {
                        next()
                    })
            )
            .show()
    }

    /**
     * Sends a status query with a true flag and opens the auto-renewal dialog whatever the answer
     * is.
     */
    private fun queryRenewStatus(payRequest: PayRequest) {
        try {
            val reportA = JSONObject()
            reportA.put(StringDecoder.decode(""), true)
            AnalyticsReporter().queryAutoRenewalStatus(reportA) {
                showOpenAutoRenewalDialog(payRequest)
            }
        } catch (ignored: Throwable) {
            throw ignored
        }
    }

    /**
     * Handles a failed plain order. Choice 0 reports 4, and choice 1 clears agreed and orders
     * again, so a second failure toasts the error and reports 3. A request that was never agreed
     * reports 3 at once.
     */
    private fun handleNoRenewalPayFailed(
        payAgreed: Boolean,
        payRequest: PayRequest,
        commonCallBack: BeanCallback<Int, Int>?,
        result: RequestError
    ) {
        if (payAgreed) {
            // 0: give up paying, 1: retry the payment
            showPayFailedDialog(payRequest) { choice ->
                when (choice) {
                    0 -> commonCallBack?.onFailure(4)
                    1 -> {
                        payRequest.setAgreed(false)
                        payVipProduct(payRequest)
                    }
                }
            }
        } else {
            ToastUtils.showShort(StringDecoder.decode("") + result.message)
            commonCallBack?.onFailure(3)
        }
    }

    /**
     * The params' channel id is the resolved goods id, not the manager's channelId field, and the
     * mode is always 1.
     */
    private fun buildPayParams(payRequest: PayRequest): FunctionInnerBuy.PayParams {
        val params = FunctionInnerBuy.PayParams()
        val channelId = resolveGoodsId(payRequest.product)
        params.setChannelId(channelId)
        params.setMode(1)
        return params
    }

    /**
     * For example 754 seconds gives 12 minutes, shown as "12", while 300 gives 5 with a decoded
     * prefix. Nothing caps the value, so 6000 gives "100".
     */
    private fun formatMinutes(value: Int): String {
        val minutes = value / 60
        return if (minutes < 10) {
            StringDecoder.decode("") + minutes
        } else {
            minutes.toString()
        }
    }

    /**
     * Stores true under a decoded preference key; timerStart calls this on every start.
     */
    private fun saveAgreed() {
        SPUtils.getInstance().put(StringDecoder.decode(""), true)
    }

    /**
     * True while the decoded boolean preference is missing or false.
     */
    private fun shouldStartCountdown(): Boolean {
        return !SPUtils.getInstance().getBoolean(StringDecoder.decode(""), false)
    }

    /**
     * Removes every pending handler message, including the delayed 4096 posts, stops the timer and
     * drops the listener. The countdown value is kept, so a later setListener can resume it.
     */
    fun stopCountdown() {
        getHandler().removeCallbacksAndMessages(null)
        timer?.cancel()
        timer = null
        listener = null
    }

    private fun notifyPayResult(payRequest: PayRequest, success: Boolean) {
        val payCallback = payRequest.callback
        val code = 0
        if (success) {
            ToastUtils.showShort(StringDecoder.decode(""))
            payCallback?.onSuccess(code)
        } else {
            ToastUtils.showShort(StringDecoder.decode(""))
            payCallback?.onFailure(code)
        }
    }

    /**
     * The plain-order path. The goods id is resolved before the call so the success report can
     * send it. With no inner-buy function nothing is sent and no callback fires.
     */
    private fun payVipProduct(payRequest: PayRequest) {
        val product = payRequest.product
        val activity = payRequest.activity
        val payType = payRequest.payType
        val eventHelper = payRequest.eventHelper
        val payAgreed = payRequest.agreed
        val commonCallBack = payRequest.callback
        val goodsId = resolveGoodsId(product)
        val mPayListener = SdkCore.getInnerBuyFunction()
        mPayListener?.payOrderWith(activity, payType.getCode(),
                buildPayParams(payRequest)
                , { result ->
                    reportNoRenewalPaySuccess(eventHelper, product, payRequest, goodsId, commonCallBack, result)
                }, { error: RequestError ->
                    handleNoRenewalPayFailed(payAgreed, payRequest, commonCallBack, error)
                })
    }

    /**
     * Tracks the success event, reports the discount and posts 4096 after one second. Only once
     * the success dialog is dismissed are the JsonCallback name and goods id reported and
     * onSuccess(0) called.
     */
    private fun reportNoRenewalPaySuccess(
        eventHelper: EventHelper?,
        product: VipProductBean,
        payRequest: PayRequest,
        goodsId: String?,
        commonCallBack: BeanCallback<Int, Int>?,
        result: FunctionInnerBuy.JsonCallback
    ) {
        Tag.logTag(StringDecoder.decode("") + result.getName())
        val eventName = eventHelper?.eventName ?: ""
        val activityType = eventHelper?.activityType ?: ""
        val actionType = StringDecoder.decode("")
        val actionName = StringDecoder.decode("")
        val goodsName = product.showGoodsName ?: ""
        val execId = eventHelper?.bean?.execId ?: ""
        val payScene = eventHelper?.payScene?.info ?: ""
        val fromPage = eventHelper?.fromPage ?: ""
        EventTracker.track(eventName, EventTracker.buildEvent(activityType, actionType,
            actionName = actionName,
            goodsName = goodsName,
            execId = execId,
            payScene = payScene,
            fromPage = fromPage))
        reportProductDiscount(product)
        getHandler().sendEmptyMessageDelayed(4096, 1000L)
        showPaySuccessDialog(payRequest) {
            val orderNo: String = result.getName()
            reportPayEvent(orderNo, goodsId, eventHelper?.fromPage)
            commonCallBack?.onSuccess(0)
        }
    }

    /**
     * Sends two decoded fields as a start report and ignores the answer.
     */
    private fun reportPayStart() {
        try {
            val report = JSONObject()
            report.put(StringDecoder.decode(""), StringDecoder.decode(""))
            report.put(StringDecoder.decode(""), 1)
            val reporter = AnalyticsReporter()
            reporter.reportPayStart(report) {}
        } catch (ignored: Throwable) {
            throw ignored
        }
    }

    /**
     * Tracks the event (including payMode), reports the discount and posts 4096, as the
     * plain-order success does.
     */
    private fun payWithReport(
        eventHelper: EventHelper?,
        product: VipProductBean,
        payType: PayType,
        payAgreed: Boolean,
        payRequest: PayRequest,
        commonCallBack: BeanCallback<Int, Int>?,
        result: FunctionInnerBuy.JsonCallback
    ) {
        Tag.logTag(
            StringDecoder.decode("") + result.getName()
        )
        val eventName = eventHelper?.eventName ?: ""
        val activity = eventHelper?.activityType ?: ""
        val goodsName = product.showGoodsName ?: ""
        val trackId = eventHelper?.bean?.execId ?: ""
        val payScene = eventHelper?.payScene?.info ?: ""
        val fromPage = eventHelper?.fromPage ?: ""
        EventTracker.track(eventName, EventTracker.buildEvent(activity, StringDecoder.decode(""),
            actionName = StringDecoder.decode(""),
            goodsName = goodsName,
            execId = trackId,
            payMode = payType.code,
            payScene = payScene,
            fromPage = fromPage))
        reportProductDiscount(product)
        getHandler().sendEmptyMessageDelayed(4096, 1000L)
        // For a renewable, agreed product without login, agreed is cleared and goods status is
        // queried. A null answer shows the success dialog, then onSuccess(0). A non-null answer
        // opens the auto-renewal dialog, and commonCallBack is not called on that branch.
        if (isRenewable(product) && payAgreed && !UserSessionManager.isLoggedIn()) {
            payRequest.setAgreed(false)
            createOrder(product, {
                Tag.logTag(StringDecoder.decode(""))
                showPaySuccessDialog(payRequest) {
                    commonCallBack?.onSuccess(0)
                }
            }, {
                Tag.logTag(StringDecoder.decode(""))
                queryRenewStatus(payRequest)
            })
        } else {
            showPaySuccessDialog(payRequest) {
                commonCallBack?.onSuccess(0)
            }
        }
    }

    /**
     * Puts the first and second arguments and a page type under decoded keys. The page type is one
     * of two decoded values, chosen by whether the third argument equals PageTag.LAUNCH.des.
     * reportNoRenewalPaySuccess passes the order name first and the goods id second.
     */
    private fun reportPayEvent(page: String, execId: String?, str: String?) {
        try {
            val pageType = StringDecoder.decode(if (str == PageTag.LAUNCH.des) "" else "")
            val params = JSONObject()
            params.put(StringDecoder.decode(""), page)
            params.put(StringDecoder.decode(""), execId)
            params.put(StringDecoder.decode(""), pageType)
            AnalyticsReporter().reportPayOrder(params) {}
        } catch (ignored: Throwable) {
            throw ignored
        }
    }

    /**
     * Reports the shown amount and the first discount's goods and discount ids; without discounts
     * both ids are sent empty. The answer is ignored.
     */
    private fun reportProductDiscount(product: VipProductBean) {
        try {
            val showAmount = product.showAmount
            val discountList = product.discountList
            var actualGoodsId: String? = ""
            var discountId = ""
            if (discountList != null && discountList.size > 0) {
                val taskBean = discountList.get(0)
                actualGoodsId = taskBean.getActualGoodsId()
                discountId = taskBean.getDiscountId().toString()
            }
            val params = JSONObject()
            params.put(StringDecoder.decode(""), showAmount)
            params.put(StringDecoder.decode(""), actualGoodsId)
            params.put(StringDecoder.decode(""), discountId)
            AnalyticsReporter().reportPaySuccess(params) {}
        } catch (ignored: Throwable) {
            throw ignored
        }
    }

}
