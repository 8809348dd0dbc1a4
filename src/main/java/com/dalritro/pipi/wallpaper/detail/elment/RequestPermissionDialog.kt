/*
 * Centered popup with a cancel button (tvLeft) and a confirm button (tvRight). Confirm builds an
 * intent from decoded strings plus the app's package name, starts it from myContext in a new task,
 * and then dismisses. Cancel only dismisses. withCallback stores a String result callback and
 * returns the dialog so the call can be chained after construction.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import unnamed.StringDecoder
import unnamed.ResultCallback2 as ResultCallback

class RequestPermissionDialog(
    var myContext: Context
) : BaseCenterPopupView(myContext) {


    override fun getImplLayoutId() = R.layout.layout_dialog_request_permission

    var dialogCallBack: ResultCallback<String>? = null

    fun withCallback(callback: ResultCallback<String>?): RequestPermissionDialog {
        this.dialogCallBack = callback
        return this
    }

    override fun onCreate() {
        super.onCreate()

        contentView.findViewById<TextView>(R.id.tvLeft).setOnClickListener {
            onCancelClicked()
        }

        contentView.findViewById<TextView>(R.id.tvRight).setOnClickListener {
            onConfirmClicked()
        }
    }

    private fun onConfirmClicked() {
        val intent = Intent()
        // NEW_TASK lets startActivity work when myContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The two branches cover every SDK level. Level 9 and up sets an action and a data Uri
        // made from a scheme and the package name. Level 8 and below sets an action, an explicit
        // class and an extra carrying the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) { // 9
            intent.action = StringDecoder.decode("")
            intent.data = Uri.fromParts(
                StringDecoder.decode(""),
                myContext.packageName,
                null
            )
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {  // 8
            intent.action = StringDecoder.decode("")
            intent.setClassName(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
            intent.putExtra(StringDecoder.decode(""), myContext.packageName)
        }
        // The activity is started before dismiss(), so the popup stays up if startActivity throws.
        myContext.startActivity(intent)
        dismiss()
    }

    private fun onCancelClicked() {
        dismiss()
    }
}
