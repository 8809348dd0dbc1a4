/*
 * Function object that accepts a product list and ignores every element.
 */
package com.dalritro.pipi.wallpaper.base

import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean

object PayManagerGetProductList2 : (ArrayList<VipProductBean>) -> Unit {
    override fun invoke(productList:ArrayList<VipProductBean>) {
    }
}
