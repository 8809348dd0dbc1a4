/*
 * When invoked, reads the callback currently held in the shared reference and reports success code
 * 0; a null reference does nothing.
 */
package com.dalritro.pipi.wallpaper.base

import kotlin.jvm.internal.Ref
import unnamed.BeanCallback

class PayManagerPay111(private val commonCallBack: Ref.ObjectRef<BeanCallback<Int, Int>?>) : () -> Unit {
    override fun invoke() {
        commonCallBack.element?.onSuccess(0)
    }
}
