/*
 * A text-entry row that shows a title, an input capped at a CustomText's maximum length, and a
 * "(length/maximum)" counter. The layout is inflated in the first init block, so the lazily found
 * views exist by the time bind or the second init touches them. bind keeps a reference to the
 * CustomText, and each later edit writes the new text back into that same object, refreshes the
 * counter and passes the object to listener.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig.CustomText

class CustomTextInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ConstraintLayout(context, attrs) {

    private val titleLazy = lazy { findViewById<TextView>(com.belbezo.xxbz.R.id.tvTitle) }
    private val tvTitle by titleLazy

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_detail_custom_custom_text, this)

    }

    private val countLazy = lazy { findViewById<TextView>(R.id.tvCount) }
    private val tvCount by countLazy

    interface TextChangeListener {
        fun onTextChanged(customText: CustomText)
    }

    fun bind(customText: CustomText) {
        // The reference is stored before setText, so the edit callback sees matching text and
        // returns early, which means bind itself does not notify listener.
        this@CustomTextInputView.customText = customText
        etInput.filters = arrayOf(InputFilter.LengthFilter(customText.maximum))
        tvTitle.text = customText.title
        etInput.setText(customText.text)
        // For text "abc" and maximum 10 the counter reads "(3/10)".
        tvCount.text = "(${customText.text.length}/${this.customText?.maximum ?: 0})"
    }

    val cachedViews = mutableMapOf<Int, View>()

    private val inputLazy = lazy { findViewById<CustomEditText>(R.id.etInput) }

    private val etInput by inputLazy

    private var customText: CustomText? = null

    var listener: TextChangeListener? = null

    /**
     * Only successful lookups are stored, so an id that is not found is searched again on every
     * call.
     */
    fun findViewCached(id: Int): View? {
        var view = cachedViews[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                cachedViews[id] = view
            }
        }
        return view
    }

    fun clearViewCache() {
        cachedViews.clear()
    }

    init {
        etInput.setOnTextChangeListener(object : CustomEditText.OnTextChangeListener {
            override fun onTextChanged2(text: String) {
                if (customText?.text == text) return
                customText?.text = text
                tvCount.text = "(${text.length}/${customText?.maximum ?: 0})"
                customText?.let { listener?.onTextChanged(it) }
            }
        })
    }
}
