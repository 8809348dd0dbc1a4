/*
 * Singleton taking a VipProductBean list; its invoke leaves the list untouched and returns
 * nothing.
 */
package com.dalritro.pipi.wallpaper.base

import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean

object PayManagerGetProductListByGroup2 : (ArrayList<VipProductBean>) -> Unit {
    override fun invoke(productList:ArrayList<VipProductBean>) {
    }
}
