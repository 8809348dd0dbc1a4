/*
 * Shows a VIP purchase screen where the user picks a product from a horizontal list and a pay
 * method, then starts payment through PayManager. initData creates the pay-type helper and wires
 * the Alipay helper before it loads the banner, the product list and the user's VIP date;
 * initViews binds the cached profile and the list. Selecting a product refreshes the info text,
 * the agreement checkbox and the renew link, and hands the product to payTypeHelper. A successful
 * payment runs dismissAndFinish, which posts EventBus events and leaves the page, while back
 * presses go first through mPresenter.
 */
package com.dalritro.pipi.wallpaper.vip

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.ab.pipi.PiPiABEnum
import com.dalritro.pipi.wallpaper.base.ab.pipi.PiPiABManager
import com.dalritro.pipi.wallpaper.base.AliPayHelper
import com.dalritro.pipi.wallpaper.base.BaseVipActivity
import com.dalritro.pipi.wallpaper.base.PayManager
import com.dalritro.pipi.wallpaper.base.enum_class.PayType
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.mine.elment.LoginDialog
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean
import com.dalritro.pipi.wallpaper.vip.helper.Detain4ClickBackScene
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import unnamed.AnalyticsReporter
import unnamed.ApiCallback
import unnamed.Detain4ClickBackHelper
import unnamed.BeanCallback
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.Messenger
import unnamed.NewUserGiftProxy
import unnamed.OpenSceneData
import unnamed.PageIntentFactory
import unnamed.PayRequest
import unnamed.Profile
import unnamed.StringDecoder
import unnamed.UserSessionManager
import unnamed.RefreshEvent
import unnamed.SessionManager

class GrantVipAct : BaseVipActivity() {


    companion object {

        var vipGranted = false

        fun start(context: Context) {
            context.startActivity(Intent(context, GrantVipAct::class.java))
        }
    }

    /**
     * Assigned in initData. Reading it earlier throws UninitializedPropertyAccessException:
     * getSelectedPayType catches that, but the payMode getter does not.
     */
    lateinit var payTypeHelper: PayTypeViewHelper
    val adapter by lazy { VipProductAdapter() }
    val vipBannerAdapter by lazy { VipBannerAdapter(this, ArrayList()) }

    /**
     * Shared by the grant click, which calls attach, and by onBackPressed, which calls show and
     * acts on the scene it reports.
     */
    var mPresenter = Detain4ClickBackHelper(this)
    private val aliPayHelper = AliPayHelper(this)

    /**
     * Null-safe, so tracking calls get a blank value rather than null when eventHelper or its
     * fromPage is missing.
     */
    private val fromPage
        get() = eventHelper?.fromPage ?: ""

    private val execId
        get() = eventHelper?.bean?.execId ?: ""

    /**
     * Unlike getSelectedPayType there is no fallback here, so this throws if read before initData
     * has run.
     */
    private val payMode
        get() = payTypeHelper.getSelectedPayType().code

    override fun getLayoutId(): Int {
        return R.layout.activity_grant_vip
    }

    override fun setupBackButton() {
        super.setupBackButton()
        findViewById<View>(R.id.imgClose).setOnClickListener(::onCloseClick)
        // The info panel is refreshed before selectedIndex moves, and notifyDataSetChanged redraws
        // every row so both the old and the new selection repaint.
        adapter.setOnItemClickListener { _, _, position ->
            updateProductInfo(adapter.data[position])
            adapter.selectedIndex = position
            adapter.notifyDataSetChanged()
        }
        findViewById<View>(R.id.tvVipGrant).setOnClickListener(::onGrantClick)
        findViewById<View>(R.id.tvVipAgreement).setOnClickListener(::openAgreementPage)
        findViewById<View>(R.id.tvVipRenew).setOnClickListener(::openRenewPage)
        findViewById<CheckBox>(R.id.cbAgree).setOnCheckedChangeListener(::onAgreeChanged)
    }

    private fun onCloseClick(view: View) {
        onBackPressed()
    }

    private fun onGrantClick(view: View) {
        // Runs before the debounce check, so every tap reaches mPresenter, including taps that are
        // then rejected.
        mPresenter.attach()
        // A second tap within 1000 ms returns false and the click does nothing more.
        if (!DebouncingUtils.isValid((findViewById<View>(R.id.tvVipGrant) as TextView), 1000)) return
        var productBean: VipProductBean? = null
        val products = adapter.data
        // Bounds guard: with an empty list and selectedIndex 0, productBean stays null.
        if (adapter.selectedIndex < products.size) {
            productBean = products[adapter.selectedIndex]
        }
        // Tracked even when no product is selected, in which case the product name is sent blank.
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                productBean?.showGoodsName ?: "",
                execId,
                payMode,
                fromPage = fromPage
            )
        )
        // Without a selected product the flow ends here, after tracking.
        val product = productBean ?: return
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(StringDecoder.decode(""))
            return
        }
        // When sessions are enabled and no config is cached, payment waits behind a non-cancelable
        // login dialog and starts only from its success callback; otherwise it starts at once.
        if (SessionManager.isEnabled() && !UserSessionManager.hasCachedConfig()) {
            DialogBuilder.Builder(this@GrantVipAct).setCancelable(false)
                .asCustom(
                    LoginDialog(this@GrantVipAct).withLoginSuccessCallBack(object : LoginDialog.LoginSuccessCallBack {
                        override fun onSuccess() {
                            startPayment(product)
                        }
                    })
                )
                .show()
        } else {
            startPayment(product)
        }
    }

    private fun openAgreementPage(view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        // The page address joins decoded pieces around the user value from getTitleText.
        val suffix = StringDecoder.decode("")
        val userParam = UserSessionManager.getTitleText()
        Messenger.openPage(
            this,
            StringDecoder.decode("") + userParam + StringDecoder.decode("") + suffix + StringDecoder.decode("")
        )
    }

    /**
     * Built the same way as the agreement page but from getHintText, and no event is tracked.
     */
    private fun openRenewPage(view: View) {
        val suffix = StringDecoder.decode("")
        val userParam = UserSessionManager.getHintText()
        Messenger.openPage(
            this,
            StringDecoder.decode("") + userParam + StringDecoder.decode("") + suffix + StringDecoder.decode("")
        )
    }

    private fun onAgreeChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Picks one of two decoded labels by the new check state, so the event records whether the
        // box was checked or cleared.
        val clickValue = StringDecoder.decode(if (isChecked) "" else "")
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                clickValue
            )
        )
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvVipGrant).text = PayManager.getProxyAgreeText()
        bindUserInfo(UserSessionManager.loadCachedConfig())

        // Horizontal layout; the adapter is attached here, and its data arrives later through
        // performProductInfo.
        findViewById<RecyclerView>(R.id.listVip).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.listVip).adapter = adapter
    }

    /**
     * Starts both requests together, and nothing orders their callbacks relative to each other.
     */
    private fun postData() {
        PayManager.getProductList { performProductInfo(it) }
        loadVipDates()
    }

    override fun initData() {
        super.initData()
        // execute runs before the assignment because of the also chain, and both happen before
        // postData, so product callbacks can reach bindProduct.
        PayTypeViewHelper(findViewById(R.id.rlPayRoot))
            .also { it.execute() }
            .also { payTypeHelper = it }
        // Gives aliPayHelper the page's eventHelper. Its success callback goes through
        // onBackPressed, so the detain flow still decides how the page closes.
        aliPayHelper.eventHelper = eventHelper
        aliPayHelper.successCallback = { onBackPressed() }
        loadBannerItems()
        postData()

    }

    /**
     * Tracks the back event, then lets mPresenter decide. CLOSE performs the real back,
     * PAY_SUCCESSFUL takes the paid exit, and any other scene keeps the page open.
     */
    override fun onBackPressed() {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                fromPage = fromPage
            )
        )
        mPresenter.show(eventHelper) {
            when (it) {
                Detain4ClickBackScene.CLOSE -> {
                    super.onBackPressed()
                }

                Detain4ClickBackScene.PAY_SUCCESSFUL -> {
                    dismissAndFinish(0)
                }
                else -> {}
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the Alipay helper after the base class has finished its own teardown.
        aliPayHelper.release()
    }

    override fun onStart() {
        super.onStart()
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                action = StringDecoder.decode(""),
                execId = execId,
                fromPage = fromPage
            )
        )
    }

    /**
     * The code argument is not read. Clears the gift, dismisses the popup if its weak reference is
     * still alive, and posts OpenSceneData plus a RefreshEvent for one source page before leaving.
     */
    override fun dismissAndFinish(code: Int) {
        NewUserGiftProxy.clearGift()
        WallPaperModuleHelper.getPopupViewRef()?.get()?.dismiss()
        EventBus.getDefault().post(OpenSceneData())
        if (eventHelper?.fromPage == StringDecoder.decode("")) {
            EventBus.getDefault().post(RefreshEvent())
        }
        checkExitIntent()
    }


    /**
     * The pay type comes from getSelectedPayType, so it falls back to ALI if the helper fails.
     */
    private fun startPayment(productBean: VipProductBean) {
        val payType = getSelectedPayType()
        val productName = productBean.showGoodsName ?: ""
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                productName,
                execId,
                payType.code,
                fromPage = fromPage
            )
        )
        // Only renewable products are given to aliPayHelper.
        if (PayManager.isRenewable(productBean)) {
            aliPayHelper.vipProductBean = productBean
        }
        // onFailure is empty, so a failed payment leaves the page open. The agreement checkbox is
        // passed into the request together with the pay type, the eventHelper and aliPayHelper.
        val request = PayRequest(this, productBean)
        request.setListener(object : BeanCallback<Int, Int> {
            override fun onSuccess(result: Int) {
                dismissAndFinish(0)
            }

            override fun onFailure(result: Int) {
            }
        })
        request.setPayType(payType)
        eventHelper?.payMode = payType
        request.setEventHelper(eventHelper)
        request.setAliPayHelper(aliPayHelper)
        request.setAgreeView(findViewById<View>(R.id.cbAgree) as CheckBox)
        PayManager.pay(request)
    }

    /**
     * Any exception from the helper, including an uninitialized lateinit, yields ALI.
     */
    private fun getSelectedPayType(): PayType {
        var payType = PayType.ALI
        try {
            payType = payTypeHelper.getSelectedPayType()
        } catch (e: Exception) {
        }
        return payType
    }

    /**
     * The info text shows only for a non-empty goodsExtDoc. The checkbox needs both a renewable
     * product and the CHECK_IS_AGREE_PROXY test matching "1", while the renew link needs only
     * renewability.
     */
    private fun updateProductInfo(productBean: VipProductBean) {
        val extDoc = productBean.goodsExtDoc
        if (!TextUtils.isEmpty(extDoc)) {
            findViewById<View>(R.id.tvProductInfo).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.tvProductInfo)).text = extDoc
        } else {
            findViewById<View>(R.id.tvProductInfo).visibility = View.GONE
        }
        if (PayManager.isRenewable(productBean) && PiPiABManager.matchAB(PiPiABEnum.CHECK_IS_AGREE_PROXY, "1")) {
            findViewById<CheckBox>(R.id.cbAgree).visibility = View.VISIBLE
        } else {
            findViewById<CheckBox>(R.id.cbAgree).visibility = View.GONE
        }
        findViewById<View>(R.id.tvVipRenew).visibility = if (PayManager.isRenewable(productBean)) View.VISIBLE else View.GONE
        payTypeHelper.bindProduct(productBean)
    }

    /**
     * The name comes from options.host and the avatar from options.user. If no avatar URL exists,
     * including a null profile, the name is replaced with a decoded default even when host was
     * set.
     */
    private fun bindUserInfo(bo: Profile?) {
        var iconApplied = false
        bo?.options?.let { options ->
            val iconUrl = options.user
            val name = options.host
            (findViewById<View>(R.id.tvName) as TextView).text = name ?: ""
            iconUrl?.let {
                ImageLoader2.with(this)
                    .load(it)
                    .into(findViewById<View>(R.id.imgPhoto) as CircleImageView)
                iconApplied = true
            }
        }
        if (!iconApplied) {
            findViewById<TextView>(R.id.tvName).text = StringDecoder.decode("")
        }
    }

    /**
     * super.onBackPressed here skips this class's override, so the detain dialog is not shown
     * again.
     */
    private fun checkExitIntent() {
        val intent = getIntent()
        if (PageIntentFactory.isFromEntry(intent)) {
            Messenger.openPage(this, StringDecoder.decode(""))
            // After opening the decoded page, it waits 1000 ms on the main looper, then removes
            // progress and closes.
            Handler(Looper.getMainLooper()).postDelayed({
                UserSessionManager.removeProgress(this)
                super.onBackPressed()
            }, 1000)
            return
        }
        super.onBackPressed()
    }



    /**
     * An empty list is ignored. chooseProduct gets the current pay type and calls back with the
     * product it picks, which then fills the info panel.
     */
    fun performProductInfo(products: ArrayList<VipProductBean>) {
        if (products.size == 0) return
        adapter.chooseProduct(products, getSelectedPayType()) {
            updateProductInfo(it)
        }
    }

    /**
     * The banner shows only when the response parses and lamps is non-null, and a failed request
     * leaves the banner as the layout defines it.
     */
    private fun loadBannerItems() {
        AnalyticsReporter().fetchBannerItems(object : ApiCallback.JsonCallback {
            override fun onSuccess(result: JSONObject?) {
                result?.let { jsonResp ->
                    GsonUtils.fromJson(jsonResp.optString(StringDecoder.decode("")), OpenVipBannerItemBeanGroup::class.java)
                }?.lamps?.let { items ->
                    vipBannerAdapter.addData(items)
                    initBanner()
                }
            }
            override fun onFailure(e: JSONObject?) {}
        })
    }

    /**
     * Makes the banner visible, ties it to this activity's lifecycle, and starts vertical
     * scrolling with a circle indicator.
     */
    private fun initBanner() {
        findViewById<Banner<*, *>>(R.id.openVipBanner).visibility = View.VISIBLE
        findViewById<Banner<OpenVipBannerItemBean, VipBannerAdapter>>(R.id.openVipBanner).addBannerLifecycleObserver(this)
            .setAdapter(vipBannerAdapter)
            .setOrientation(Banner.VERTICAL)
            .setIndicator(CircleIndicator(this), false)
            .start()
    }

    /**
     * The result code is not read. For level-1 users, each entry with vipType 1 writes its date to
     * tvDes, so the last matching entry wins; other users get a decoded default text.
     */
    private fun loadVipDates() {
        UserSessionManager.requestVipInfo(object : UserSessionManager.ResultCallback {
            override fun onResult(result: Int) {
                if (UserSessionManager.hasVipLevel1()) {
                    UserSessionManager.getUserInfo()?.wallpaperVipDto?.wallpaperVipList?.forEach { vip ->
                        if (vip.vipType == 1) {
                            findViewById<TextView>(R.id.tvDes)?.text = vip.vipDate ?: ""
                        }
                    }
                } else {
                    findViewById<TextView>(R.id.tvDes)?.text = StringDecoder.decode("")
                }
            }
        })
    }


}
