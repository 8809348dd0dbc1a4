/*
 * A bottom popup that collects one line of text for the lock screen. Tapping the tvLockDialog view
 * and pressing the keyboard's Done action both lead to submitText. submitText trims the input and,
 * if anything is left, passes it to callBack and closes the popup; otherwise it shows a short
 * toast and the popup stays open.
 */
package com.dalritro.pipi.wallpaper.textlock.dialog

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.core.BottomPopupView
import com.dalritro.pipi.wallpaper.textlock.R
import unnamed.StringDecoder

class EditText4LockDialog(context: Context, var callBack: (s: String) -> Unit) :
    BottomPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.dialog_edittext_for_lock

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvLockDialog).setOnClickListener {
            submitText()
        }
        findViewById<EditText>(R.id.edtLockDialog).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                // Only the Done action is consumed; returning false for other actions lets the
                // EditText handle them as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitText()
                    return true
                }

                return false
            }
        })
    }

    private fun submitText() {
        val s = findViewById<EditText>(R.id.edtLockDialog).text.toString().trim()
        // Because the text is trimmed first, input of only spaces counts as empty: "  " becomes ""
        // and shows the toast instead of calling back.
        if (!TextUtils.isEmpty(s)) {
            callBack.invoke(s)
            dismiss()
        } else {
            ToastUtils.showShort(StringDecoder.decode(""), *arrayOf<Any>())
        }
    }
}
