/*
 * Shows a centred popup that reports either success or failure of a wallpaper setup and hands the
 * user's choice back through an optional callback. onCreate does all the work in one pass. The
 * dialog type picks the text added to the detail message, whether the failure logo replaces the
 * default one, and whether tracking events fire. Part of the message is then coloured, and both
 * buttons are wired. Each tracked event carries sourceTag, so events from different callers can be
 * told apart.
 */
package com.dalritro.pipi.wallpaper.make.dialog

import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import kotlinx.android.synthetic.main.layout_dialog_make_setup.view.*

import unnamed.EventTracker
import unnamed.StringDecoder

class MakeWallpaperSetUpDialog(
    val activity: Activity,
    private val setUpType: SetUpDialogType,
    val callback: SetUpCallback?,
    private val sourceTag: String = ""
) : BaseCenterPopupView(activity) {

    /**
     * Holds a decoded base text. onCreate appends a type-specific suffix to it before showing it.
     */
    private var detailText = StringDecoder.decode("")

    override fun getImplLayoutId(): Int = R.layout.layout_dialog_make_setup

    override fun onCreate() {
        super.onCreate()
        // Only the success type sends a tracking event when the dialog opens. The failure type
        // sends none, either here or on confirm.
        if (setUpType == SetUpDialogType.success) {
            detailText = detailText + StringDecoder.decode("")
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    dialogTitle = StringDecoder.decode(""),
                    pageTitle = StringDecoder.decode(""),
                    action = StringDecoder.decode(""),
                    source = sourceTag
                )
            )
        } else {
            detailText = detailText + StringDecoder.decode("")

            // Only failure swaps the logo; success keeps the image set in the layout.
            makeDialogSetupLogo.setImageResource(R.mipmap.make_dialog_setup_failure_logo)
        }

        val builder = SpannableStringBuilder(detailText)
        // The span colours characters at indexes 2 through 11, because the end index is exclusive.
        // detailText must be at least 12 characters long, or setSpan throws.
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor(StringDecoder.decode(""))),
            2, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        makeDialogSetupDetails.text = builder

        makeDialogSetupSure.setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback cannot assume the
            // popup is still on screen.
            dismiss()
            callback?.onConfirmed()
            if (setUpType == SetUpDialogType.success) {
                EventTracker.track(
                    StringDecoder.decode(""),
                    EventTracker.buildParams(
                        dialogTitle = StringDecoder.decode(""),
                        pageTitle = StringDecoder.decode(""),
                        buttonTitle = StringDecoder.decode(""),
                        action = StringDecoder.decode(""),
                        source = sourceTag
                    )
                )
            }
        }

        makeDialogSetupClose.setOnClickListener {
            // Closing sends no tracking event for either type.
            dismiss()
            callback?.close()
        }
    }

    /**
     * The callback is nullable. When it is null, both buttons only dismiss the dialog.
     */
    interface SetUpCallback {
        fun close()
        fun onConfirmed()
    }
}
