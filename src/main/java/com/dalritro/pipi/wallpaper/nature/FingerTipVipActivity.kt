/*
 * Shows a VIP purchase screen. onCreate inflates the layout, wires the click handlers and the
 * horizontal product list, then initData registers for EventBus and fills the list from PayManager
 * with non-renewable products only. Tapping a card stores its adapter position in selectedIndex,
 * which both the buy button and each card's binding read to decide what is bought and how cards
 * are drawn. The buy button reports a tracking event and checks the network and login state, then
 * startPay builds a PayRequest and hands it to PayManager. LogoutEvent messages, delivered on the
 * main thread, refresh or reset the shown user and the stored profile string.
 */
package com.dalritro.pipi.wallpaper.nature

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.noober.background.drawable.DrawableCreator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.AliPayHelper
import com.dalritro.pipi.wallpaper.base.BaseVipActivity
import com.dalritro.pipi.wallpaper.base.PayManager
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.base.enum_class.PayType
import com.dalritro.pipi.wallpaper.databinding.ActivityVipNatureBinding
import com.dalritro.pipi.wallpaper.databinding.FingertipItemVipCommodityBinding
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.mine.elment.LoginDialog
import com.dalritro.pipi.wallpaper.vip.PayTypeViewHelper
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.DialogBuilder
import unnamed.ImageLoader
import unnamed.DensityUtil
import unnamed.LogoutEvent
import unnamed.Messenger
import unnamed.NewUserGiftProxy
import unnamed.PayRequest
import unnamed.BeanCallback
import unnamed.Profile
import unnamed.RefreshEvent
import unnamed.StringDecoder
import unnamed.EventTracker
import unnamed.SessionManager
import unnamed.UserSessionManager

class FingerTipVipActivity : AppCompatActivity() {

    /**
     * Assigned in initView, which onCreate runs before initData, so the product-list callback in
     * initData can use it without hitting an uninitialized lateinit.
     */
    lateinit var payTypeHelper: PayTypeViewHelper

    /**
     * Adapter position of the chosen card. It starts at 0, which matches initData handing the
     * first listed product to payTypeHelper. It is not clamped when the list changes, so the buy
     * handler checks it against the current size.
     */
    private var selectedIndex = 0

    /**
     * Built together with the activity. Its eventHelper and successCallback are filled in later by
     * initView.
     */
    private val aliPayHelper = AliPayHelper(this)

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, FingerTipVipActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * A null user leaves the avatar and name views unchanged. The avatar is loaded from it.user
     * with a size of 100dp converted to pixels, and the name view shows it.token.
     */
    private fun updateUserInfo(user: Profile.ConnectionInfo?) {
        user?.let {
            ImageLoader.loadRounded(binding.avatar, it.user, DensityUtil.dp2px(100, this))
            binding.nameView.text = it.token
        }
    }

    private fun initData() {
        EventBus.getDefault().register(this)
        UserSessionManager.requestVipInfo()
        // An empty result returns early and leaves the list and payTypeHelper untouched.
        PayManager.getProductList {
            val vipList = it

            if (vipList.size == 0) return@getProductList
            // Renewable products are not listed
            val vipList2 = ArrayList<VipProductBean>()
            for (item in vipList) {
                if (!PayManager.isRenewable(item)) {
                    vipList2.add(item)
                }
            }

            binding.productList.models = vipList2
            // If every product was renewable, the list is set empty and payTypeHelper keeps
            // whatever product it had before.
            if (vipList2.isNotEmpty()) {
                val vipProductBean = vipList2.first()
                payTypeHelper.setVipProductBean(vipProductBean)
            }
        }
    }

    lateinit var binding: ActivityVipNatureBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The portrait lock is skipped on API 26 (O), and any exception thrown while setting it is
        // swallowed, so creation continues.
        try {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } catch (e: Exception) {
        }

        binding = ActivityVipNatureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initView must run before initData, because the product callback calls payTypeHelper.
        initView(savedInstanceState)
        setupStatusBar()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData, so the activity stops receiving LogoutEvent
        // after it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    private fun initView(savedInstanceState: Bundle?) {
        binding.avatar.setOnClickListener {
            showLoginDialog()
        }
        binding.nameView.setOnClickListener {
            showLoginDialog()
        }
        // Shows the cached user straight away, before any login event arrives.
        UserSessionManager.loadCachedConfig()?.options?.let { updateUserInfo(it) }

        binding.buyButton.setOnClickListener {
            // Clicks on this button within 1000 ms of the last accepted one are dropped.
            if (!DebouncingUtils.isValid(binding.buyButton, 1000)) return@setOnClickListener
            var product: VipProductBean? = null
            binding.productList.models?.let {
                // If selectedIndex is out of range, product stays null. The tracking event below
                // is still sent, with an empty goods name.
                if (selectedIndex < it.size) {
                    product = it[selectedIndex] as VipProductBean?
                }
            }
            EventTracker.reportEvent(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    product?.showGoodsName ?: "",
                    BaseVipActivity.eventHelper?.bean?.execId ?: "",
                    currentPage = BaseVipActivity.eventHelper?.fromPage ?: ""
                )
            )
            if (product == null) return@setOnClickListener
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort(StringDecoder.decode(""))
                return@setOnClickListener
            }
            // A login is needed only when SessionManager is enabled and no config is cached. The
            // dialog cannot be cancelled, and payment starts from its success callback using the
            // captured product.
            if (SessionManager.isEnabled() && !UserSessionManager.hasCachedConfig()) {
                DialogBuilder.Builder(this@FingerTipVipActivity).setCancelable(false)
                    .asCustom(LoginDialog(this@FingerTipVipActivity).withLoginSuccessCallBack(object : LoginDialog.LoginSuccessCallBack{
                        override fun onSuccess() {
                            startPay(product!!)
                        }
                    }))
                    .show()
            } else {
                startPay(product!!)
            }
        }

        // setStyle is called before execute on the new helper.
        payTypeHelper = PayTypeViewHelper(binding.payTypeLayout.root).apply {
            setStyle(PayTypeViewHelper.Style.NATURE)
            execute()
        }

        aliPayHelper.eventHelper = BaseVipActivity.eventHelper
        // After a successful payment through aliPayHelper, the screen closes as if back were
        // pressed.
        aliPayHelper.successCallback = {
            onBackPressed()
        }

        binding.backButton.setOnClickListener {
            finish()
        }

        binding.shareButton.setOnClickListener {
            // The shared text joins the decoded pieces, the user's subtitle text and shareUrl, in
            // that order.
            val shareUrl = StringDecoder.decode("")
            val shareCode = UserSessionManager.getSubtitleText()
            Messenger.shareText(
                this@FingerTipVipActivity,
                "${StringDecoder.decode("")}$shareCode${StringDecoder.decode("")}$shareUrl${StringDecoder.decode("")}"
            )
        }

        setupList()
    }

    private fun setupStatusBar() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
    }

    private fun startPay(product: VipProductBean) {
        // aliPayHelper receives the product only when the product is renewable. Otherwise,
        // whatever it held before stays.
        if (PayManager.isRenewable(product)) {
            aliPayHelper.vipProductBean = product
        }
        val request = PayRequest(this, product)
        request.setPayListener(object : BeanCallback<Int, Int> {
            // Success finishes the screen through finishWithResult. A failure does nothing, so the
            // user stays on the screen.
            override fun onSuccess(result: Int) {
                finishWithResult(0)
            }

            override fun onFailure(result: Int) {
            }
        })
        // The pay type is set before request.payMode is read, so the value copied into eventHelper
        // comes after setPayType.
        request.setPayType(getPayType())
        val eventHelper = BaseVipActivity.eventHelper
        if (eventHelper != null) {
            eventHelper.payMode = request.payMode
        }
        request.setEventHelper(eventHelper)
        request.setAliPayHelper(aliPayHelper)
        PayManager.pay(request)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupList() {
        // Cards are laid out in one horizontal row, 8dp apart.
        binding.productList.linear(RecyclerView.HORIZONTAL).divider {
            orientation = DividerOrientation.HORIZONTAL
            setDivider(DensityUtil.dp2px(8, this@FingerTipVipActivity))
        }.setup {
            addType<VipProductBean>(R.layout.fingertip_item_vip_commodity)
            onClick(R.id.csl_root) {
                // notifyDataSetChanged rebinds every card, so the old card loses its highlight and
                // the new one gains it in onBind.
                selectedIndex = layoutPosition
                onProductSelected(getModel<VipProductBean?>() as VipProductBean)
                notifyDataSetChanged()
            }
            onBind {
                val itemData = getModel<VipProductBean>()
                val bind = FingertipItemVipCommodityBinding.bind(itemView)
                bind.container.apply {
                    layoutParams = (layoutParams as RecyclerView.LayoutParams).apply {
                        // Three cards fit across the screen after 48dp of margins. For example, a
                        // 1080px screen at density 3 gives (1080 − 96 − 48) / 3 = 312px per card.
                        width =
                            (ScreenUtils.getScreenWidth() - DensityUtil.dp2px(32, this@onBind.context) - DensityUtil.dp2px(16, this@onBind.context)) / 3
                    }
                }
                bind.amount.text = itemData.showAmount
                bind.goodsName.text = itemData.showGoodsName
                // The selection state picks the stroke width (2dp when selected, 1dp otherwise)
                // and the stroke and text colours.
                val isSelected = selectedIndex == layoutPosition
                val drawable = DrawableCreator.Builder()
                    .setStrokeColor(Color.parseColor(StringDecoder.decode(if (isSelected) "" else "")))
                    .setCornersRadius(
                        DensityUtil.dp2px(10, context).toFloat()
                    )
                    .setStrokeWidth(DensityUtil.dp2px(if (isSelected) 2 else 1, context).toFloat())
                    .build()
                bind.root.background = drawable
                bind.goodsName.setTextColor(Color.parseColor(StringDecoder.decode(if (isSelected) "" else "")))
                bind.amount.setTextColor(Color.parseColor(if (isSelected) StringDecoder.decode("") else StringDecoder.decode("")))
                bind.tag.setTextColor((Color.parseColor(if (isSelected) StringDecoder.decode("") else StringDecoder.decode(""))))
            }
        }
    }

    private fun showLoginDialog() {
        // A user who already has a cached config gets no dialog.
        if (UserSessionManager.hasCachedConfig()) return
        DialogBuilder.Builder(this).asCustom(LoginDialog(this)).show()
    }

    private fun getPayType(): PayType {
        // If reading payType throws, the method falls back to PayType.ALI instead of failing the
        // payment.
        return try {
            payTypeHelper.payType
        } catch (e: Exception) {
            PayType.ALI
        }

    }

    private fun onProductSelected(product: VipProductBean) {
        // A null or empty goodsExtDoc hides the goodsDoc view. Otherwise the view is shown with
        // that text.
        if (product.goodsExtDoc.isNullOrEmpty()) {
            binding.goodsDoc.visibility = View.GONE
        } else {
            binding.goodsDoc.visibility = View.VISIBLE
            binding.goodsDoc.text = product.goodsExtDoc
        }
        payTypeHelper.setVipProductBean(product)
    }

    /**
     * The new-user gift is cleared, and the popup is dismissed if its weak reference is still
     * alive. A RefreshEvent is posted only when the event helper's fromPage matches one decoded
     * page name, and then the screen finishes.
     */
    private fun finishWithResult(success: Int) {
        NewUserGiftProxy.clearGift()
        WallPaperModuleHelper.getPopupViewRef()?.get()?.dismiss()
        if (BaseVipActivity.eventHelper?.fromPage == StringDecoder.decode("")) {
            EventBus.getDefault().post(RefreshEvent())
        }
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(w: LogoutEvent) {
        // On login, the profile's options refresh the header, and the profile is serialized to
        // JSON, logged and stored in SPUtils. On logout, the cached config is cleared, a stored
        // entry is removed, the header is reset and a toast is shown.
        if (w.isLogin) {
            // 登录成功
            val profile = w.profile
            updateUserInfo(profile?.options)
            val profileStr = GsonUtils.toJson(profile)
            Tag.log(StringDecoder.decode("") + profileStr)
            SPUtils.getInstance().put(StringDecoder.decode(""), profileStr)

        } else {
            // 退出登录
            UserSessionManager.cachedConfig = null
            SPUtils.getInstance().remove(StringDecoder.decode(""))
            resetUserInfo()
            ToastUtils.showShort(StringDecoder.decode(""))
        }
    }

    private fun resetUserInfo() {
        // Restores the decoded placeholder name and the default avatar resource.
        binding.nameView.text = StringDecoder.decode("")
        binding.avatar.setImageResource(R.mipmap.fingertip_img_default_avatar)
    }

}
