/*
 * Runs a VIP purchase screen that lists products from PayManager in a horizontal list, shows the
 * chosen product's selling text and renewal badge, and starts a payment with the pay type picked
 * in payTypeHelper. Setup is split across the base class hooks: initViews attaches the product
 * adapter, setupBackButton wires the clicks, initBundle registers for EventBus events, loads the
 * cached profile and builds payTypeHelper, and initData fetches the products. The selected
 * position lives in productAdapter.selectedIndex, which item clicks write and the grant click
 * reads back. Payment waits for a login dialog when sessions are enabled and no config is cached,
 * and onDestroy undoes the EventBus registration and releases aliPayHelper.
 */
package com.dalritro.pipi.wallpaper.nature

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.noober.background.view.BLTextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.AliPayHelper
import com.dalritro.pipi.wallpaper.base.BaseVipActivity
import com.dalritro.pipi.wallpaper.base.PayManager
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.base.enum_class.PayType
import com.dalritro.pipi.wallpaper.mine.elment.LoginDialog
import com.dalritro.pipi.wallpaper.vip.PayTypeViewHelper
import com.dalritro.pipi.wallpaper.vip.VipBannerAdapter
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean
import unnamed.BeanCallback
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.LogoutEvent
import unnamed.Messenger
import unnamed.PayRequest
import unnamed.Profile
import unnamed.SessionManager
import unnamed.StringDecoder
import unnamed.UserInfoEvent
import unnamed.UserSessionManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NatureGrantVipAct : BaseVipActivity() {
    /**
     * 支付的控制类
     */
    lateinit var payTypeHelper: PayTypeViewHelper
    /**
     * Built with this activity when the object is constructed; initBundle sets its event helper
     * and success callback, startPay passes it into each PayRequest, and onDestroy releases it.
     */
    private val aliPayHelper = AliPayHelper(this)
    val bannerAdapter by lazy { VipBannerAdapter(this, ArrayList()) }

    /**
     * 会员商品列表适配器
     */
    val productAdapter by lazy { NatureVipProductAdapter() }

    /**
     * Builds an explicit Intent for this screen with no extras.
     */
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, NatureGrantVipAct::class.java))
        }
    }

    /**触发事件
     *
     * @param w
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(w: LogoutEvent) {
        // Only a logout event whose isLogout is true refreshes the nickname, using the profile
        // carried by the event, which may be null.
        if (w.isLogout) {
            showNickName(w.profile)
        }
    }

    /**触发事件
     *
     * @param t
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(t: UserInfoEvent) {
        val userInfo = t.userInfo
        userInfo?.vip
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_grant_vip_nature
    }

    /**
     * 初始化试图
     */
    override fun initViews() {
        super.initViews()
        val devicesUserinfo = UserSessionManager.getUserInfo()
        val wallpaperVipList = devicesUserinfo?.wallpaperVipDto?.wallpaperVipList
        findViewById<RecyclerView>(R.id.listVip).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The adapter is filled later, when chooseProduct receives the fetched list.
        findViewById<RecyclerView>(R.id.listVip).adapter = productAdapter
    }

    override fun initData() {
        super.initData()
        // The product list arrives through a callback and is passed straight to setProducts.
        PayManager.getProductList { data -> setProducts(data) }

    }

    fun setProducts(data: ArrayList<VipProductBean>) {
        // An empty list leaves the adapter as it was, so a later grant click finds no product at
        // the selected index and stops after reporting.
        if (data.isEmpty()) {
            return
        }
        // chooseProduct gets the current pay type and calls back with the bean to display, which
        // updates the info text, the renew badge and payTypeHelper.
        productAdapter.chooseProduct(data, payType()) { bean -> showProductInfo(bean) }
    }

    override fun setupBackButton() {
        super.setupBackButton()
        findViewById<ImageView>(R.id.imgClose).setOnClickListener { view ->
            onCloseClick(this, view)
        }
        productAdapter.setOnItemClickListener { adapter, view, position ->
            onProductItemClick(this, adapter, view, position)
        }
        findViewById<BLTextView>(R.id.tvVipGrant).setOnClickListener { view -> onGrantClick(this, view) }
        findViewById<TextView>(R.id.tvVipAgreement).setOnClickListener { view -> openAgreement(this, view) }
        findViewById<ConstraintLayout>(R.id.clUserInfo).setOnClickListener { view -> onUserInfoClick(this, view) }
    }

    override fun initBundle() {
        super.initBundle()
        // Registered here and unregistered in onDestroy, so both onMessageEvent handlers run on
        // the main thread only while the activity is alive.
        EventBus.getDefault().register(this)

        // The no-VIP hint reflects the VIP state at setup time; requestVipInfo on the next line
        // does not change it here.
        findViewById<TextView>(R.id.tv_no_vip_tip).visibility =
            if (!UserSessionManager.hasAnyVipLevel()) View.VISIBLE else View.GONE
        UserSessionManager.requestVipInfo()
        loadCachedUser()
        // payTypeHelper is assigned only here; payType() returns PayType.ALI if it is read before
        // this line has run, because reading an unset lateinit property throws.
        payTypeHelper = PayTypeViewHelper(findViewById(R.id.rlPayRoot)).apply {
            setStyle(PayTypeViewHelper.Style.NATURE)
            execute()
        }
        aliPayHelper.apply {
            eventHelper = BaseVipActivity.eventHelper
            // A successful Alipay flow closes the screen through onBackPressed.
            successCallback = { onBackPressed() }
        }
    }

    private fun loadCachedUser() {
        // SPUtils returns an empty string for a missing key, so a missing or empty value skips
        // parsing and leaves the nickname unchanged.
        val userJson: String = SPUtils.getInstance().getString(StringDecoder.decrypt(""))
        if (!TextUtils.isEmpty(userJson)) {
            val userInfo: Profile = GsonUtils.fromJson(userJson, Profile::class.java)
            Tag.logTag(StringDecoder.decrypt("") + userInfo)
            // The parsed profile is stored as the session's cached config before the nickname is
            // shown.
            UserSessionManager.cachedConfig = userInfo
            showNickName(userInfo)
        }
    }

    private fun showNickName(bo: Profile?) {
        // A null profile or null options gives an empty nickname; otherwise the host field of
        // options is shown.
        val nickName = if (bo == null || bo.options == null) null else bo.options!!.host
        findViewById<TextView>(R.id.tvVipNickName).text = nickName ?: ""
    }

    private fun showProductInfo(bean: VipProductBean) {
        val sellingPoint = bean.goodsExtDoc
        // TextUtils.isEmpty treats null and an empty string alike, so both hide the info view.
        if (TextUtils.isEmpty(sellingPoint)) {
            findViewById<TextView>(R.id.tvProductInfo).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvProductInfo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvProductInfo).text = sellingPoint
        }
        findViewById<TextView>(R.id.tvVipRenew).visibility =
            if (PayManager.isRenewable(bean)) View.VISIBLE else View.GONE

        // The helper is told which product is current after the info views are updated.
        payTypeHelper.bindProduct(bean)
    }

    private fun onGrantClick(act: NatureGrantVipAct, view: View) {
        // Clicks that come within 1000 ms of the last accepted one on the grant button are
        // ignored.
        if (!DebouncingUtils.isValid(act.findViewById<View>(R.id.tvVipGrant), 1000)) return
        val products = act.productAdapter.data
        var product: VipProductBean? = null
        val selectedIndex = act.productAdapter.selectedIndex
        // An index at or past the list size leaves product null; with 3 products and index 3,
        // nothing is bought.
        if (selectedIndex < products.size) product = products[selectedIndex]
        val tracker = EventTracker
        // The click is reported before the product, network and login checks, so a null product
        // still logs an event, with an empty goods name.
        tracker.report(
            StringDecoder.decrypt(""),
            tracker.buildEvent(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt(""),
                StringDecoder.decrypt(""),
                StringDecoder.decrypt(""),
                product?.showGoodsName ?: "",
                BaseVipActivity.eventHelper?.bean?.execId ?: "",
                fromPage = BaseVipActivity.eventHelper?.fromPage ?: ""
            )
        )
        if (product == null) return
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(StringDecoder.decrypt(""))
            return
        }
        // 需要登录时先弹出登录框，登录成功后再发起支付
        if (SessionManager.isEnabled() && !UserSessionManager.hasCachedConfig()) {
            DialogBuilder.Builder(act)
                .setCancelable(false)
                .asCustom(
                    LoginDialog(act).withLoginSuccessCallBack(object : LoginDialog.LoginSuccessCallBack {
                        override fun onSuccess() {
                            // product was checked non-null above; payment is deferred until the
                            // login dialog reports success.
                            act.startPay(product!!)
                        }
                    })
                )
                .show()
        } else {
            act.startPay(product!!)
        }
    }

    private fun startPay(product: VipProductBean) {
        // Only renewable products are set on aliPayHelper; for others it keeps whatever value it
        // held before.
        if (PayManager.isRenewable(product)) {
            aliPayHelper.vipProductBean = product
        }

        val request = PayRequest(this, product)
        request.callback = object : BeanCallback<Int, Int> {
            override fun onSuccess(i: Int) {
                // Success closes the screen through dismissAndFinish with 0; failure leaves the
                // screen open for another try.
                dismissAndFinish(0)
            }

            override fun onFailure(i: Int) {
            }
        }

        // payMode is read from the request only after payType is set, and is copied into the
        // shared event helper before that helper is attached to the request.
        request.payType = payType()
        val eventHelper = BaseVipActivity.eventHelper
        eventHelper?.payMode = request.payMode
        request.eventHelper = eventHelper
        request.aliPayHelper = aliPayHelper
        PayManager.pay(request)

    }

    private fun onCloseClick(act: NatureGrantVipAct, view: View) {
        act.onBackPressed()
    }

    private fun onProductItemClick(
        act: NatureGrantVipAct,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        // The cast holds because this listener is only set on productAdapter.
        val productAdapter = adapter as NatureVipProductAdapter
        productAdapter.selectedIndex = i
        val productList = productAdapter.data
        // The selection is stored even when i is out of range, but product info is only shown for
        // a valid index.
        if (i < productList.size) {
            act.showProductInfo(productList[i])
        }
        // A full refresh redraws every item, so both the old and the new selection update.
        productAdapter.notifyDataSetChanged()
    }

    private fun payType(): PayType {
        return try {
            payTypeHelper.payType
        } catch (e: Exception) {
            PayType.ALI
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Matches the register call in initBundle, so no EventBus events reach this activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this)

        aliPayHelper.release()
    }

    private fun openAgreement(act: NatureGrantVipAct, view: View) {
        val tracker = EventTracker
        // The agreement click is reported before the dialog is shown.
        tracker.report(
            StringDecoder.decrypt(""),
            tracker.buildEvent(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt(""),
                StringDecoder.decrypt(""),
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            )
        )
        val url = StringDecoder.decrypt("")
        val titleText = UserSessionManager.getTitleText()
        // The shown text is built by joining decoded pieces around the title text and the url.
        Messenger.show(
            act,
            StringDecoder.decrypt("") + titleText + StringDecoder.decrypt("") + url + StringDecoder.decrypt("")
        )
    }

    private fun onUserInfoClick(act: NatureGrantVipAct, view: View) {
        // Opens the login dialog only when no config is cached; with one cached, the click does
        // nothing.
        if (!UserSessionManager.hasCachedConfig()) {
            DialogBuilder.Builder(act)
                .asCustom(LoginDialog(act))
                .show()
        }
    }
}
