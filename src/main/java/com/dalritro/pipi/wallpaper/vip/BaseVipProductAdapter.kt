/*
 * Builds the VIP product list for a BaseQuickAdapter subclass and picks which product starts
 * selected. chooseProduct first drops renewable products when the user is logged in.
 * calculateSelectedIndex then ranks what is left, setList hands that same list to the adapter, and
 * the callback receives the chosen item from the adapter's data. selectedIndex holds the result
 * between calls and can be read and written from outside the class.
 */
package com.dalritro.pipi.wallpaper.vip

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.base.PayManager
import com.dalritro.pipi.wallpaper.base.enum_class.PayType
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean
import unnamed.UserSessionManager

/**
 * VIP 商品列表适配器，负责计算并回调默认选中的商品
 */
abstract class BaseVipProductAdapter(layoutId: Int) : BaseQuickAdapter<VipProductBean, BaseViewHolder>(layoutId) {

    /**
     * Position of the default product in the adapter's data. Each chooseProduct call overwrites it
     * with a position from the list, or with 0 when no rule matches or the list is empty.
     */
    var selectedIndex = 0

    /**
     * 第一个满足 isRenewable 的商品位置，没有则为 -1
     */
    private fun ArrayList<VipProductBean>.indexOfRenewable(): Int {
        // The scan stops at the first match, so when several products are renewable the earliest
        // position wins.
        for (i in indices) {
            val productBean = this[i]
            if (PayManager.isRenewable(productBean)) {
                return i
            }
        }
        return -1
    }

    /**
     * 选中 isRenewable > 支付宝 > 微信
     */
    private fun calculateSelectedIndex(dataList: ArrayList<VipProductBean>): Int {
        // With the target app installed the order is renewable, then Alipay channel, then WeChat
        // channel. Example: for [WX-only, ALI-only, renewable] this branch gives 2, while the else
        // branch gives 0.
        val selectedIndex: Int = if (PayManager.isTargetAppInstalled()) {
            val index = dataList.indexOfRenewable()
            if (index != -1) {
                index
            } else {
                val index2 = dataList.indexOfAliChannel()
                if (index2 != -1) {
                    index2
                } else {
                    val index3 = dataList.indexOfWxChannel()
                    if (index3 != -1) {
                        index3
                    } else {
                        // 默认0
                        0
                    }
                }
            }
        } else {
            // Without the target app, renewable and Alipay products are never preferred, and with
            // no WeChat product the first item is chosen.
            val index2 = dataList.indexOfWxChannel()
            if (index2 != -1) {
                index2
            } else {
                // 默认0
                0
            }
        }
        return selectedIndex
    }


    /**
     * 通用支付类型查找方法
     */
    private fun ArrayList<VipProductBean>.indexOfChannel(payType: PayType): Int {
        // index changes only inside the channel loop, so the early return after each bean yields
        // the first bean with any channelCode equal to payType.code. Beans whose payChannel is
        // null are skipped.
        var index = -1
        this.forEachIndexed { itemIndex, bean: VipProductBean ->
            bean.payChannel?.forEach {
                if (it.channelCode == payType.code) {
                    index = itemIndex
                }
            }
            if (index != -1) {
                return index
            }
        }
        return index
    }

    /**
     * 第一个含支付宝渠道的商品位置
     */
    private fun ArrayList<VipProductBean>.indexOfAliChannel(): Int = indexOfChannel(PayType.ALI)

    /**
     * 第一个含微信渠道的商品位置
     */
    private fun ArrayList<VipProductBean>.indexOfWxChannel(): Int = indexOfChannel(PayType.WX)


    fun chooseProduct(
        originProductList: ArrayList<VipProductBean>,
        payType: PayType,
        function: (state: VipProductBean) -> Unit
    ) {
        // Starts as the caller's list itself; the logged-in branch swaps in a new ArrayList, so
        // the caller's list is not modified.
        var productList = originProductList

        // Renewable products are hidden only for logged-in users, so for a guest the
        // renewable-first rule can still pick one.
        if (UserSessionManager.isLoggedIn()) {
            // 去掉 isRenewable 的商品
            val filteredList = productList.filterNot { PayManager.isRenewable(it) }
            productList = ArrayList(filteredList)
        }
        // The index is computed on the same list that setList receives, so it points at the same
        // item in data.
        selectedIndex = calculateSelectedIndex(productList)

        setList(productList)

        // Covers the empty-list case, where selectedIndex is 0 but data has no items; the callback
        // is then not invoked.
        if (selectedIndex >= 0 && selectedIndex < data.size) {
            function.invoke(data[selectedIndex])
        }
    }

}
