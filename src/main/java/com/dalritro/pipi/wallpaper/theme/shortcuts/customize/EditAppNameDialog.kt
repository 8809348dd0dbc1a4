/*
 * A centred popup lets the user rename an app, starting from the current name. When the user
 * confirms, submitAppName checks the text and, if it passes, hands it with layoutPosition to
 * AppNameCallback and closes. The cancel and close buttons only dismiss. onCreate records a
 * tracking event, fills the text field and wires the buttons.
 */
package com.dalritro.pipi.wallpaper.theme.shortcuts.customize

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import unnamed.EventTracker
import unnamed.StringDecoder

class EditAppNameDialog(
    val activity: Activity,
    val layoutPosition: Int,
    val appName: String,
    val callback: AppNameCallback
) : BaseCenterPopupView(activity) {

    /**
     * The accepted name comes back with the layoutPosition given at construction, so the caller
     * knows which item to update.
     */
    interface AppNameCallback {
        fun onAppNameChanged(layoutPosition: Int, newAppName: String)
    }

    public override fun onCreate() {
        super.onCreate()
        EventTracker.instance.trackEvent(
            StringDecoder.decode(""),
            EventTracker.instance.getEventParam(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        findViewById<EditText>(R.id.editAppNameEditText).setText(appName)
        // Puts the cursor after the last character, so typing adds to the pre-filled name.
        findViewById<EditText>(R.id.editAppNameEditText).setSelection(findViewById<EditText>(R.id.editAppNameEditText).text.toString().length)
        findViewById<TextView>(R.id.editAppNameCancel).setOnClickListener { dismiss() }
        findViewById<ImageView>(R.id.editAppNameClose).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.editAppNameSure).setOnClickListener {
            submitAppName()
        }
    }

    private fun submitAppName() {
        val newAppName = findViewById<EditText>(R.id.editAppNameEditText).text.toString()
        // Empty input shows a toast and leaves the dialog open.
        if (!TextUtils.isEmpty(newAppName)) {
            // Names of ten or more characters are rejected with a toast: nine characters pass, ten
            // do not.
            if (newAppName.length >= 10) {
                ToastUtils.showShort(StringDecoder.decode(""))
                return
            }
            EventTracker.instance.trackEvent(
                StringDecoder.decode(""),
                EventTracker.instance.getEventParam(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            // The callback runs before dismiss, and only for names of one to nine characters.
            callback.onAppNameChanged(layoutPosition, newAppName)
            dismiss()
        } else {
            ToastUtils.showShort(StringDecoder.decode(""))
        }
    }

    /**
     * The layout must hold every view id looked up in onCreate and submitAppName.
     */
    public override fun getImplLayoutId(): Int {
        return R.layout.dialog_edit_app_name
    }
}
