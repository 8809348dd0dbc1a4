/*
 * Runs a VIP purchase screen. It loads the product list into a vertical list and lets the user
 * pick a product and a payment type. The purchase button then reports an event, checks the network
 * and login state, and hands a PayRequest to PayManager. initBundle registers this page with
 * EventBus and assigns payTypeHelper, which product selection and payment both read. onDestroy
 * unregisters the page and releases aliPayHelper. Logout and user-info events refresh the header
 * and the no-VIP tip.
 */
package com.belbezo.xxbz.nature

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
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
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.BeanCallback
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.ImageLoader
import unnamed.LogoutEvent
import unnamed.Messenger
import unnamed.PayRequest
import unnamed.Profile
import unnamed.SessionManager
import unnamed.StringDecoder
import unnamed.UiUtils
import unnamed.UserInfoEvent
import unnamed.UserSessionManager

/**
 * Vip会员购买页面
 */
@Route(path = "/nature/VipActivity")
class XiXiGrantVipAct : BaseVipActivity() {

    /**
     * The Intent carries no extras, so the page builds its state from its own loads rather than
     * from the caller.
     */
    companion object {
        /**
         * 外部跳转至此页面
         */
        fun start(context: Context) {
            val intent = Intent(context, XiXiGrantVipAct::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Tied to this activity. initBundle sets its eventHelper and success callback, startPayment
     * attaches it to each request, and onDestroy releases it.
     */
    private val aliPayHelper = AliPayHelper(this)

    /**
     * Holds the product data and the selectedIndex read by both the row click handler and the
     * purchase button.
     */
    val adapter by lazy {
        RenewalVipProductAdapter()
    }

    /**
     * Assigned in initBundle. showProductInfo uses it unguarded, while selectedPayType falls back
     * to ALI when reading it throws.
     */
    lateinit var payTypeHelper: PayTypeViewHelper
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initBundle, so events stop reaching a destroyed page.
        EventBus.getDefault().unregister(this)
        aliPayHelper.release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LogoutEvent) {
        // The header is refreshed only for an actual logout. A null profile in the event leaves
        // the nickname empty and the avatar path empty.
        if (event.isLogout) {
            updateUserInfo(event.profile)
        }
    }

    override fun initViews() {
        super.initViews()
        UserSessionManager.getUserInfo()
        findViewById<RecyclerView>(R.id.listVip).setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        findViewById<RecyclerView>(R.id.listVip)!!.setAdapter(adapter)
        // Every row, the last included, gets an 8dp bottom gap converted with this activity as
        // context.
        findViewById<RecyclerView>(R.id.listVip).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.set(0, 0, 0, UiUtils.dp(8, this@XiXiGrantVipAct))
            }
        })
    }

    override fun setupBackButton() {
        super.setupBackButton()
        findViewById<ImageView>(R.id.iv_btn_back)!!.setOnClickListener { onBackClick() }
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val productAdapter = adapter as RenewalVipProductAdapter
            // The index is stored before the bounds check. The full refresh afterwards redraws
            // every row so the highlight moves to the tapped one.
            productAdapter.selectedIndex = position
            val list: List<VipProductBean> = productAdapter.data
            if (position < list.size) {
                showProductInfo(list[position])
            }
            productAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tv_nickname).setOnClickListener { onNicknameClick() }
        findViewById<BLTextView>(R.id.tvVipGrant)!!.setOnClickListener {
            val textView = findViewById<BLTextView>(R.id.tvVipGrant)
            // A second tap on the same view within 1000 ms is dropped before any tracking or
            // payment work.
            if (!DebouncingUtils.isValid(textView, 1000)) {
                return@setOnClickListener
            }
            // When the list is empty or not yet loaded, selectedIndex is out of range and bean is
            // null. The click is still reported, with an empty goods name, and then stops at the
            // next check.
            val bean: VipProductBean? = if (adapter.selectedIndex < adapter.data.size)
                adapter.data.get(adapter.selectedIndex) else null
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    bean?.showGoodsName ?: "", (eventHelper?.bean?.execId ?: ""), fromPage = (eventHelper?.fromPage ?: "")))
            if (bean == null) {
                return@setOnClickListener
            }
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort(StringDecoder.decode(""))
                return@setOnClickListener
            }
            // Login is demanded only when SessionManager is enabled and no cached profile exists.
            // The dialog can't be dismissed by cancelling, and a successful login resumes payment
            // with the same bean.
            if (SessionManager.isEnabled() && !UserSessionManager.hasCachedConfig()) {
                DialogBuilder.Builder(this).setCancelable(false).asCustom(
                        LoginDialog(this).withLoginSuccessCallBack(object : LoginDialog.LoginSuccessCallBack {
                            override fun onSuccess() {
                                startPayment(bean)
                            }
                        })
                ).show()
            } else {
                startPayment(bean)
            }
        }
        findViewById<TextView>(R.id.tvVipAgreement)!!.setOnClickListener {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")))
            val extra = StringDecoder.decode("")
            val userParam = UserSessionManager.getTitleText()
            // The sent message joins decoded fixed pieces around the user's title text and the
            // decoded extra.
            Messenger.sendMessage(this, StringDecoder.decode("") + userParam +
                    StringDecoder.decode("") + extra + StringDecoder.decode(""))
        }
    }

    private fun onNicknameClick() {
        // Opens login only when no cached profile exists. Taps by a user who already has one do
        // nothing.
        if (!UserSessionManager.hasCachedConfig()) {
            DialogBuilder.Builder(this).asCustom(LoginDialog(this)).show()
        }
    }

    private fun onBackClick() {
        onBackPressed()
    }

    override fun initData() {
        super.initData()
        // The product list arrives asynchronously and is handed to onProductsLoaded.
        PayManager.getProductList { list -> onProductsLoaded(list) }
    }

    fun onProductsLoaded(list: ArrayList<VipProductBean>) {
        // An empty list leaves the adapter and product info untouched.
        if (list.size == 0) {
            return
        }
        // The adapter picks a product using the current pay type and reports that choice back, so
        // the info area matches the initial selection.
        adapter.chooseProduct(list, selectedPayType) {
            showProductInfo(it) }
    }

    private fun showProductInfo(bean: VipProductBean) {
        val goodsExtDoc = bean.goodsExtDoc
        // The description row is shown only for a non-empty goodsExtDoc, otherwise it is removed
        // from layout.
        if (!TextUtils.isEmpty(goodsExtDoc)) {
            findViewById<TextView>(R.id.tvProductInfo)!!.setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tvProductInfo)!!.setText(goodsExtDoc)
        } else {
            findViewById<TextView>(R.id.tvProductInfo)!!.setVisibility(View.GONE)
        }
        // The renewal label follows PayManager.isRenewable, which startPayment also uses to decide
        // whether aliPayHelper gets the bean.
        findViewById<TextView>(R.id.tvVipRenew)!!.setVisibility(if (PayManager.isRenewable(bean)) View.VISIBLE else View.GONE)
        payTypeHelper.bindProduct(bean)
    }

    private fun startPayment(bean: VipProductBean) {
        if (PayManager.isRenewable(bean)) {
            // Only renewable products are stored on the helper. Other products leave whatever
            // value it already held.
            aliPayHelper.vipProductBean = bean
        }
        val request = PayRequest(this, bean)
        request.setCallback(object : BeanCallback<Int?, Int?> {
            override fun onSuccess(data: Int?) {
                handleSuccess(data!!)
            }

            override fun onFailure(data: Int?) {
                handleFailure(data!!)
            }

            private fun handleSuccess(data: Int) {
                // A successful payment closes the page through dismissAndFinish(0). A failure
                // takes no action here.
                dismissAndFinish(0)
            }

            private fun handleFailure(data: Int) {}
        })
        request.payType = selectedPayType
        val helper = eventHelper
        if (helper != null) {
            // The pay mode is copied from the request after its payType is set, before the helper
            // is attached to the request.
            helper.payMode = request.payMode
        }
        request.setEventHelper(helper)
        request.setPayHelper(aliPayHelper)
        PayManager.pay(request)
    }

    private val selectedPayType: PayType
        get() {
            try {
                // Reading the lateinit field before initBundle assigns it throws an
                // UninitializedPropertyAccessException. That is caught, and the method returns
                // ALI.
                return payTypeHelper.payType
            } catch (e: Exception) {
            }
            return PayType.ALI
        }

    override fun initBundle() {
        // Registration comes before the VIP info request, so a UserInfoEvent posted after that
        // request can reach onMessageEvent.
        EventBus.getDefault().register(this)
        val mgr = UserSessionManager
        mgr.requestVipInfo()
        loadCachedUser()
        // The tip shows only when the user has no VIP level at all.
        findViewById<TextView>(R.id.tv_no_vip_tip)!!.setVisibility(if (mgr.hasAnyVipLevel()) View.GONE else View.VISIBLE)
        payTypeHelper = PayTypeViewHelper(findViewById(R.id.rlPayRoot))
        payTypeHelper.setStyle(PayTypeViewHelper.Style.NATURE)
        // The helper is styled before execute runs, so its views start in the NATURE style.
        payTypeHelper.execute()
        aliPayHelper.eventHelper = eventHelper
        // After a payment completed through this helper, the page closes as if back was pressed.
        aliPayHelper.successCallback = {
            onBackPressed()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UserInfoEvent) {
        try {
            // This re-checks the VIP level on each user info update, so the tip hides once VIP
            // info arrives. Any exception during the update is ignored.
            findViewById<TextView>(R.id.tv_no_vip_tip)!!.setVisibility(if (UserSessionManager.hasAnyVipLevel()) View.GONE else View.VISIBLE)
        } catch (e: Exception) {
        }
    }

    private fun loadCachedUser() {
        val sp = SPUtils.getInstance()
        val stringCache = sp.getString(StringDecoder.decode(""))
        // A missing or empty cache leaves the header as the layout defines it.
        if (!TextUtils.isEmpty(stringCache)) {
            val cachedConfig = GsonUtils.fromJson(stringCache, Profile::class.java)
            Tag.logTag(StringDecoder.decode("") + cachedConfig)
            // The parsed profile is stored in the session manager and shown in the header in the
            // same step.
            UserSessionManager.cachedConfig = cachedConfig
            updateUserInfo(cachedConfig)
        }
    }

    private fun updateUserInfo(current: Profile?) {
        // The nickname comes from options.host and the avatar from options.user. A null profile or
        // options yields empty strings for both.
        val username: String? = current?.options?.host
        findViewById<TextView>(R.id.tv_nickname)!!.text = username ?: ""
        val options_avatar = current?.options?.user ?: ""
        // The avatar is loaded at a size of 100dp converted for this activity.
        ImageLoader.load(findViewById(R.id.iv_avatar), options_avatar, UiUtils.dp(100, this))
    }

    override fun getLayoutId(): Int {
        // The layout comes from the com.belbezo.xxbz resource class, not from the imported
        // wallpaper R used for view ids.
        return com.belbezo.xxbz.R.layout.xixi_activity_grant_vip
    }
}
