package com.dalritro.pipi.wallpaper.base.enum_class

/**
 * Where a payment was started; [info] goes into the pay events.
 */
enum class PayScene {
    PAY_VIEW,
    PAY_DIALOG,
    SINGLE_PAY,
    PAY_FAILED_DETAIN_DIALOG;

    val info: String
        get() = name
}
