/*
 * Holds an order's sign number together with whether its check passed.
 */
package com.dalritro.pipi.wallpaper.base

import androidx.annotation.Keep

@Keep
data class CheckOrderBean(
    val singNo:String ,
    val checkStatus:Boolean
)
