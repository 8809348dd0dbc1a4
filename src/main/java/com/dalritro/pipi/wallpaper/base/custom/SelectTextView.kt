/*
 * A text view that acts as a switch: it holds a checked flag and shows openRes or closeRes as its
 * background when setCheck is called.
 */
package com.dalritro.pipi.wallpaper.base.custom

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.dalritro.pipi.wallpaper.R

class SelectTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var checked = false
    var openRes = R.mipmap.ic_common_switch_open
    var closeRes = R.mipmap.ic_common_switch_close

    /**
     * Reads styleable indexes 2, 1 and 0 for the open image, the close image and the initial flag,
     * falling back to the switch mipmaps and false.
     */
    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.SelectTextView)
        openRes = attributes.getResourceId(2, R.mipmap.ic_common_switch_open)
        closeRes = attributes.getResourceId(1, R.mipmap.ic_common_switch_close)
        checked = attributes.getBoolean(0, false)
        attributes.recycle()
    }

    fun isChecked():Boolean{
        return checked
    }

    fun setCheck(isChecked:Boolean){
        checked = isChecked
        if (isChecked){
            setBackgroundResource(openRes)
        }else{
            setBackgroundResource(closeRes)
        }
    }
}
