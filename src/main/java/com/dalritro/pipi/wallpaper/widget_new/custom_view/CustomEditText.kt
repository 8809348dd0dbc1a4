/*
 * Reports edits to a listener only after typing pauses for 300 ms, sending the text that is
 * current at that moment; programmatic changes made through setText(String) are not reported.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class CustomEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
): AppCompatEditText(context, attrs) {

    private var onTextChangeListener: OnTextChangeListener? = null

    /**
     * True only during setText(String). The watcher runs synchronously inside super.setText, so it
     * sees the flag and skips scheduling.
     */
    private var settingText = false

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    return
                }

                if (settingText) {
                    return
                }

                // Removing the pending runnable before posting restarts the delay, so typing "a",
                // "b", "c" 100 ms apart yields one callback with "abc" 300 ms after the last key.
                removeCallbacks(textChangedRunnable)

                postDelayed(textChangedRunnable, 300)
            }

        })
    }

    private val textChangedRunnable = Runnable {
        notifyTextChanged()
    }

    private fun notifyTextChanged() {
        // Reads the text when the delay ends, not when the edit happened.
        val text = text?.toString() ?: return
        onTextChangeListener?.onTextChanged2(text)
    }

    fun setOnTextChangeListener(listener: OnTextChangeListener) {
        onTextChangeListener = listener
    }

    fun setText(text: String) {
        settingText = true
        super.setText(text)
        settingText = false
    }

    interface OnTextChangeListener {
        fun onTextChanged2(text: String)
    }
}
