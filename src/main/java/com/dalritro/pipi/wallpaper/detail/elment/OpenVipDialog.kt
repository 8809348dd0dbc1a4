/*
 * A bottom popup lists VIP products in a horizontal list, lets the user pick a product and a
 * payment type, and starts a payment through PayManager. onCreate wires up the pay-type view,
 * loads the product list and sets the button handlers; the purchase button may first open a login
 * dialog before startPay builds a PayRequest. Payment results, the close icon and back handling
 * all set closeState and then dismiss, and onDismiss reads closeState to choose between onSuccess
 * and onFailed on commonTypeCallBack. The companion object keeps a per-day popup quota in
 * SharedPreferences as JSON: shouldShowPopup reads or resets it, and onShow lowers it each time
 * the dialog appears.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.app.Activity
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.AliPayHelper
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.base.BaseVipActivity
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.PayManager
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.base.enum_class.PayScene
import com.dalritro.pipi.wallpaper.base.enum_class.PayType
import com.dalritro.pipi.wallpaper.base.expand.executeOnMain
import com.dalritro.pipi.wallpaper.mine.elment.LoginDialog
import com.dalritro.pipi.wallpaper.vip.BaseVipProductAdapter
import com.dalritro.pipi.wallpaper.vip.PayTypeViewHelper
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean
import com.dalritro.pipi.wallpaper.vip.helper.Detain4ClickBackScene
import unnamed.BeanCallback
import unnamed.DialogBuilder
import unnamed.Detain4ClickBackHelper
import unnamed.EventTracker
import unnamed.Messenger
import unnamed.PayRequest
import unnamed.SessionManager
import unnamed.StringDecoder
import unnamed.UserSessionManager
import unnamed.VipPopupRecord
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * commonTypeCallBack gets onSuccess(0) only when the dialog closes with closeState 2 and
 * onFailed(0) for 0, 1 or 3. eventHelper supplies execId and beanType to the tracking calls and is
 * passed into each PayRequest.
 */
class OpenVipDialog(
    activity: Activity,
    var commonTypeCallBack: BeanCallback<Int, Int>? = null,
    var eventHelper: EventHelper? = null
) : BaseBottomPopupView(activity) {

    /**VIP支付框的更新管理器*/
    lateinit var payTypeViewHelper: PayTypeViewHelper

    /** 0(默认)不为1为x 2支付成功 3支付失败*/
    var closeState = 0
    var mContext: Activity = activity
    /**
     * Reset on every purchase click, then consulted in onBackPressed to decide whether a back or
     * close press actually closes the dialog.
     */
    var detain4ClickBackHelper = Detain4ClickBackHelper(activity)
    /**
     * One instance is shared by every PayRequest this dialog starts. It is released in onDismiss
     * whatever closeState holds.
     */
    private val aliPayHelper = AliPayHelper(activity)

    /**
     * selectedIndex on this adapter is the single source of the chosen product for the purchase
     * click, startPay and item rendering.
     */
    val adapter: DialogVipProductAdapter by lazy {
        return@lazy DialogVipProductAdapter()
    }

    /**
     * This is evaluated on each read, so it follows the current selection. Reading the lateinit
     * payTypeViewHelper before initPayTypeView throws, and that exception, like any thrown by
     * selectedPayType, falls back to PayType.ALI.
     */
    private val payType: PayType
        get() {
            val payType = try {
                payTypeViewHelper.selectedPayType()
            } catch (e: Exception) {
                PayType.ALI
            }
            return payType
        }

    /**
     * Must run before initProductList, because updateProductInfo calls
     * payTypeViewHelper.updateProduct and would throw on the uninitialized lateinit.
     */
    private fun initPayTypeView() {
        val helper = PayTypeViewHelper(findViewById<View>(R.id.rlPayRoot))
        helper.setStyle(PayTypeViewHelper.Style.OPEN_VIP_DIALOG)
        helper.execute()
        payTypeViewHelper = helper
        bottomPopupContainer.findViewById<RecyclerView>(R.id.listVip).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        bottomPopupContainer.findViewById<RecyclerView>(R.id.listVip).adapter = adapter
        // The bounds check skips clicks on positions beyond the current data. selectedIndex is set
        // before notifyDataSetChanged so that convert redraws every item's selected or unselected
        // background.
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            if (i < adapter.data.size) {
                adapter.selectedIndex = i
                updateProductInfo(adapter.data[i])
                adapter.notifyDataSetChanged()
            }
        }
        //倒计时展示
        bottomPopupContainer.findViewById<LinearLayout>(R.id.llTimer).post {
            setupCountdown()
        }
        // The agreement page address is built by joining decoded pieces around the session's title
        // text, then opened through Messenger.
        bottomPopupContainer.findViewById<TextView>(R.id.tvVipAgreement).setOnClickListener { view ->
            val pathPart = StringDecoder.decode("")
            val titleText = UserSessionManager.getTitleText()
            Messenger.openPage(
                mContext,
                StringDecoder.decode("")
                        + titleText + StringDecoder.decode("") + (pathPart)
                        + StringDecoder.decode("")
            )
        }

    }

    /**
     * PayManager reports the countdown through this listener, and executeOnMain moves the view
     * updates to the main thread. If either string is empty, the timer row is hidden rather than
     * showing partial text.
     */
    private fun setupCountdown() {
        PayManager.setListener(object : PayManager.PayResultCallback {
            override fun onResult(hour: String, second: String) {
                executeOnMain {
                    try {
                        if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(second)) {
                            bottomPopupContainer.findViewById<LinearLayout>(R.id.llTimer).visibility =
                                View.VISIBLE
                            bottomPopupContainer.findViewById<TextView>(R.id.tvHour).text = hour
                            bottomPopupContainer.findViewById<TextView>(R.id.tvSecond).text = second
                        } else {
                            bottomPopupContainer.findViewById<LinearLayout>(R.id.llTimer).visibility =
                                View.GONE
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        })
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_dialog_open_vip
    }

    /**
     * aliPayHelper takes BaseVipActivity.eventHelper, not this dialog's eventHelper. Its success
     * callback sets closeState to 2 before dismissing, so onDismiss reports success.
     */
    override fun onCreate() {
        super.onCreate()
        aliPayHelper.eventHelper = BaseVipActivity.eventHelper
        //支付结果监听
        aliPayHelper.successCallback = {
            closeState = 2
            dismiss()

        }
        initPayTypeView()
        initProductList()
        // For the purchase click, the detain helper is reset so a later back press starts fresh. A
        // tracking event is sent only when selectedIndex is valid. An empty product list shows a
        // toast instead of paying.
        bottomPopupContainer.findViewById<TextView>(R.id.tvGrantVip).setOnClickListener { view ->
            detain4ClickBackHelper.reset()

            adapter.data.let {
                if (adapter.selectedIndex < it.size) {
                    val vipProductBean = it[adapter.selectedIndex]
                    EventTracker.instance.track(
                        StringDecoder.decode(""),
                        EventTracker.instance.copy(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            vipProductBean.showGoodsName ?: "",
                            eventHelper?.bean?.execId ?: "",
                            type = eventHelper?.beanType ?: ""
                        )
                    )
                }
            }

            if (adapter.data.size > 0) {
                // When sessions are enabled but no config is cached, payment waits for a
                // successful login; see showLoginDialog.
                if (SessionManager.isEnabled() && !UserSessionManager.hasCachedConfig()) {
                    showLoginDialog()
                } else {
                    startPay()
                }
            } else {
                ToastUtils.showShort(
                    StringDecoder.decode("")
                )
            }
        }

        // The renewal terms page is built the same way as the agreement page, but with the
        // session's hint text.
        findViewById<TextView>(R.id.tvVipRenew).setOnClickListener { view ->
            val pathPart = StringDecoder.decode("")
            val titleText = UserSessionManager.getHintText()
            Messenger.openPage(
                context,
                StringDecoder.decode("") + titleText + StringDecoder.decode("") + pathPart
                        + StringDecoder.decode("")
            )
        }
        // The close icon is tracked and then routed through onBackPressed, so it gets the same
        // detain handling as the system back key.
        val onClickListener = View.OnClickListener { view ->
            EventTracker.instance.track(
                StringDecoder.decode(""), EventTracker.instance.copy(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            onBackPressed()
        }
        findViewById<ImageView>(R.id.imgClose).setOnClickListener(onClickListener)
    }

    /**
     * Each appearance sends a show event and spends one unit of the stored daily quota.
     */
    override fun onShow() {
        super.onShow()
        EventTracker.instance.track(
            StringDecoder.decode(""),
            EventTracker.instance.copy(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                action = StringDecoder.decode(""),
                execId = eventHelper?.bean?.execId ?: "",
                type = eventHelper?.beanType ?: ""
            )
        )
        //检测当前SP内容，并更新
        val currentSP = SPUtils.getInstance()
            .getString(POPUP_SP_KEY)
        // Nothing is written when no record exists yet. The count is clamped at zero, so for
        // example a count of 1 becomes 0, and 0 stays 0. After that, shouldShowPopup returns false
        // for the rest of that day's record.
        if (TextUtils.isEmpty(currentSP).not()) {
            val gsonPopupRecord: VipPopupRecord = GsonUtils.fromJson(
                currentSP,
                VipPopupRecord::class.java
            )
            var num = gsonPopupRecord.count - 1
            if (num < 0) {
                num = 0
            }
            gsonPopupRecord.count = num
            Tag.logTag(
                StringDecoder.decode("") +
                        num +
                        StringDecoder.decode("") + (gsonPopupRecord.firstDay)
            )
            SPUtils.getInstance()
                .put(POPUP_SP_KEY, GsonUtils.toJson(gsonPopupRecord))
        }
    }

    /**
     * onDismiss is where the outcome reaches the caller: 0, 1 and 3 report onFailed(0), and 2
     * reports onSuccess(0) when a callback exists. Every branch releases aliPayHelper.
     */
    override fun onDismiss() {
        super.onDismiss()
        when (closeState) {
            0, 1, 3 -> {
                commonTypeCallBack?.onFailed(0)
                aliPayHelper.release()
            }
            2 ->  {
                //支付成功
                if (commonTypeCallBack == null) {
                    aliPayHelper.release()
                } else {
                    commonTypeCallBack?.onSuccess(0)
                    aliPayHelper.release()
                }
            }
            else -> {
                aliPayHelper.release()
            }
        }
    }

    /**
     * Always returns true, so back never falls through to the default close. The dialog closes
     * only when the detain helper reports CLOSE, PAY_SUCCESSFUL or PAY_FAIL; any other scene
     * leaves it open.
     */
    override fun onBackPressed(): Boolean {
        detain4ClickBackHelper.handle(eventHelper) {
            when (it) {
                Detain4ClickBackScene.CLOSE -> {
                    closeState = 1
                    dismiss()
                }
                Detain4ClickBackScene.PAY_SUCCESSFUL -> {
                    closeState = 2//支付成功
                    dismiss()
                }
                Detain4ClickBackScene.PAY_FAIL -> {
                    closeState = 3
                    dismiss()
                }
                else -> {}
            }
        }
        return true
    }

//初始化、回调-支付部分

    //1.更新view信息
    private fun updateProductInfo(productBean: VipProductBean) {
        // An empty goodsExtDoc makes the info line INVISIBLE, which keeps its space. The renewal
        // link, by contrast, is GONE for products that PayManager does not treat as renewable.
        findViewById<TextView>(R.id.tvProductInfo).let {
            val goodsExtDoc = productBean.goodsExtDoc
            if (TextUtils.isEmpty(goodsExtDoc).not()) {
                it.visibility = View.VISIBLE
                it.text = (goodsExtDoc)
            } else {
                it.visibility = View.INVISIBLE
            }
        }

        findViewById<TextView>(R.id.tvVipRenew).let {
            it.visibility = if (PayManager.isRenewable(productBean)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        payTypeViewHelper.updateProduct(productBean)
    }

    //加载产品数据
    private fun initProductList() {
        // The adapter picks a default product for the current payType, and its callback fills the
        // info area for that product.
        PayManager.getProductList { vipProductData ->
            adapter.chooseProduct(vipProductData, payType) { defVipProductBean ->
                updateProductInfo(defVipProductBean)
            }
        }
    }

    //4.开启支付相关参数信息并调用支付代码
    private fun startPay() {
        // The index check is repeated here because startPay is also reached from the login
        // callback, after the data may have changed.
        adapter.data.let {
            if (adapter.selectedIndex < it.size) {
                val vipProductBean = it[adapter.selectedIndex]
                EventTracker.instance.track(
                    StringDecoder.decode(""),
                    EventTracker.instance.copy(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        vipProductBean.showGoodsName ?: "",
                        eventHelper?.bean?.execId ?: "",
                        type = eventHelper?.beanType ?: ""
                    )
                )
                // Only renewable products are stored on the shared aliPayHelper.
                if (PayManager.isRenewable(vipProductBean)) {
                    aliPayHelper.vipProductBean = vipProductBean
                }

                PayRequest(mContext as Activity, vipProductBean).let {
                    // Both results set closeState before dismissing, so onDismiss maps success to
                    // 2 and failure to 3.
                    it.callback = object : BeanCallback<Int, Int> {
                        override fun onSuccess(o: Int) {
                            closeState = 2
                            dismiss()
                        }

                        override fun onFailure(o: Int) {
                            closeState = 3
                            dismiss()
                        }
                    }
                    // payType is assigned before payMode is read from the request into the event
                    // helper.
                    it.payType = payType

                    // The caller's eventHelper object is changed in place: payScene and payMode
                    // stay set on it after this dialog closes.
                    val helper = eventHelper
                    helper?.payScene = PayScene.PAY_DIALOG
                    helper?.payMode = it.payMode
                    it.eventHelper = helper
                    it.aliPayHelper = aliPayHelper
                    PayManager.pay(it)/**最终调用**/
                }
            }

        }
    }

    /**
     * The login dialog cannot be cancelled. Payment starts only from its success callback; without
     * a successful login, this dialog stays open and nothing is paid.
     */
    private fun showLoginDialog() {
        DialogBuilder.Builder(context)
            .setCancelable(false)
            .asCustom(LoginDialog(context).withLoginSuccessCallBack(object : LoginDialog.LoginSuccessCallBack {
                override fun onSuccess() {
                    startPay()
                }
            }))
            .show()
    }

    /**
     * Each item is rendered with its name, its display price and a struck-through reference price.
     * The background depends on whether it is the selected item and whether it has showDoc text.
     */
    class DialogVipProductAdapter :
        BaseVipProductAdapter(R.layout.item_dialog_vip_product_list_type1) {

        override fun convert(holder: BaseViewHolder, item: VipProductBean) {
            val type = item.type

            holder.itemView.findViewById<TextView>(R.id.tvVipListItemTime)
                .setText(item.showGoodsName.toString())
            holder.itemView.findViewById<TextView>(R.id.tvVipListItemPrice)
                .setText(item.showAmount.toString())
            // The strike-through flag is set on every bind, whether or not the price text below is
            // updated.
            holder.itemView.findViewById<TextView>(R.id.tvRealPrice).paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG

            // The reference price is showAmount plus the discount amount, with a missing value
            // counting as 0. For example, "19.9" plus a discount of "10" gives 29.9, shown after
            // the decoded prefix. A value that cannot be parsed leaves the text as it was.
            try {
                val showAmount = item.showAmount
                var actualAmount = if (showAmount == null) 0F else showAmount.toFloat()
                val discountAmount = item.discountAmount
                actualAmount += discountAmount?.amount?.toFloat() ?: 0F
                holder.itemView.findViewById<TextView>(R.id.tvRealPrice)
                    .setText(StringDecoder.decode("") + actualAmount)
            } catch (e: Exception) {
                /*文本格式异常时*/
            }
            // The hint and doc views are hidden on every bind because holders are recycled. Only
            // the selected item may show them again.
            holder.itemView.findViewById<TextView>(R.id.tvVipProductHint).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tvDoc)
                .setVisibility(View.GONE)
            holder.itemView.apply {
                // A selected item with showDoc text uses the type1 selected background and shows
                // the doc. A selected item without it uses the plain selected background.
                if (selectedIndex == holder.layoutPosition) {
                    val showDoc = item.showDoc
                    if (!showDoc.isNullOrEmpty()) {
                        holder.itemView.findViewById<TextView>(R.id.tvVipProductHint)
                            .visibility = View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.tvDoc)
                            .setVisibility(View.VISIBLE)
                        holder.itemView.findViewById<TextView>(R.id.tvDoc)
                            .setText(showDoc)
                        holder.itemView.findViewById<View>(R.id.vRoot)
                            .setBackgroundResource(R.mipmap.bg_vip_dialog_product_selected_type1)
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tvDoc).visibility = View.GONE
                        holder.itemView.findViewById<View>(R.id.vRoot)
                            .setBackgroundResource(R.mipmap.bg_vip_dialog_product_selected)
                    }
                } else {
                    holder.itemView.findViewById<View>(R.id.vRoot)
                        .setBackgroundResource(R.mipmap.bg_vip_dialog_product_no_selected)
                }
            }
        }
    }

    /**
     * 下面设置弹窗展示频率部分
     */
    companion object {
        /**
         * This is the key onShow uses to read and lower the stored popup record.
         */
        private val POPUP_SP_KEY =
            StringDecoder.decode("")

        /**新用户弹出次数计数器
         * 判断注册小于一天且一天内特定次数*/
        fun shouldShowPopup(): Boolean {
            // With no user info, the result stays true. A record whose firstDay and date both
            // match the user and today allows the popup only while count is above 0. A missing or
            // stale record is rebuilt by refreshPopupCount, whose result is returned. For example,
            // a new user with no ad config gets 3 on the first check of the day, then onShow
            // lowers it to 2, 1 and 0, and the fourth check returns false.
            var 结果 = true

            val userInfoBean = UserSessionManager.getUserInfo()
            if (userInfoBean != null) {
                val currentSP = SPUtils.getInstance().getString(StringDecoder.decode(""))
                if (TextUtils.isEmpty(currentSP).not()) {
                    val gsonPopupRecord: VipPopupRecord =
                        GsonUtils.fromJson(currentSP, VipPopupRecord::class.java)
                    val mXX = todayDate()
                    if (gsonPopupRecord.firstDay == userInfoBean.firstDay
                        && gsonPopupRecord.date == (mXX)
                    ) {
                        Tag.logTag(
                            StringDecoder.decode("") +
                                    gsonPopupRecord.count
                        )
                        if (gsonPopupRecord.count <= 0) {
                            结果 = false
                        }
                    } else {
                        Tag.logTag(StringDecoder.decode(""))
                        结果 = refreshPopupCount(userInfoBean.firstDay)
                    }
                } else {
                    Tag.logTag(StringDecoder.decode(""))
                    结果 = refreshPopupCount(userInfoBean.firstDay)
                }
            }
            return 结果
        }

        /**更新弹窗计数
         * {@link isNewUser}是否为新用户
         * */
        private fun refreshPopupCount(
            isNewUser: Boolean,
        ): Boolean {
            // Without an ad config, new users get 3 popups a day and others get 1. A configured
            // count of 0 or less makes this return false at once.
            val innerAdConfig = AdManager.innerAdConfig
            val newUserCountKey = if (innerAdConfig == null) 3 else innerAdConfig.newUserVipPopCount
            val oldUserCountKey = if (innerAdConfig == null) 1 else innerAdConfig.oldUserVipPopCount
            val requireCount =
                if (isNewUser) newUserCountKey else oldUserCountKey
            // The record stores the quota, today's date string and the flag that shouldShowPopup
            // later compares with the user's firstDay.
            val popupRecord =
                VipPopupRecord(requireCount, todayDate(), isNewUser)
            SPUtils.getInstance().put(StringDecoder.decode(""), GsonUtils.toJson(popupRecord))
            return requireCount > 0
        }

        /**
         * The stored record is treated as a new day whenever this formatted string differs from
         * the one it holds.
         */
        private fun todayDate(): String =
            SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA)
                .format(Date())
    }

}
