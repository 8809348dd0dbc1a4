package com.dalritro.pipi.wallpaper.vip

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.PayManager
import com.dalritro.pipi.wallpaper.base.enum_class.PayType
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean

/**
 * The VIP offer as one view (layout `layout_vip_product_view`): the server's products, the pay channel
 * choice and the open button, which hands the chosen product to [openVipCallback]; the page it sits on
 * ([scene]) pays for it.
 */
class VipProductView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    enum class Scene {
        LAUNCH_VIP
    }

    var scene = Scene.LAUNCH_VIP

    var openVipCallback: (VipProductBean) -> Unit = VipProductViewOpenCallBack

    private val adapter = VipProductAdapter()
    private val payTypeHelper: PayTypeViewHelper

    val payType: PayType
        get() = payTypeHelper.payType

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_vip_product_view, this)
        findViewById<RecyclerView>(R.id.listVip).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@VipProductView.adapter
        }
        payTypeHelper = PayTypeViewHelper(findViewById(R.id.rlPayRoot)).also { it.execute() }
        adapter.setOnItemClickListener { _, _, position ->
            adapter.selectedIndex = position
            showProduct(adapter.data[position])
            adapter.notifyDataSetChanged()
        }
        findViewById<View>(R.id.tvVipGrant).setOnClickListener {
            adapter.data.getOrNull(adapter.selectedIndex)?.let { openVipCallback(it) }
        }
        PayManager.getProductList { products ->
            adapter.chooseProduct(products, payType) { showProduct(it) }
        }
    }

    private fun showProduct(product: VipProductBean) {
        val info = findViewById<TextView>(R.id.tvProductInfo)
        info.visibility = if (TextUtils.isEmpty(product.goodsExtDoc)) View.GONE else View.VISIBLE
        info.text = product.goodsExtDoc
        findViewById<CheckBox>(R.id.cbAgree).visibility =
            if (PayManager.isRenewable(product)) View.VISIBLE else View.GONE
        payTypeHelper.bindProduct(product)
    }

    /** The page is gone: forget its callback. */
    fun release() {
        openVipCallback = VipProductViewOpenCallBack
    }
}
