/*
 * Centered loading popup that uses the dialog_loading layout. A non-empty textStr replaces the
 * text of tvProgress after the base onCreate; otherwise the layout's own text stays.
 */
package com.dalritro.pipi.wallpaper.base

import android.app.Activity
import android.text.TextUtils
import android.widget.TextView

import com.dalritro.pipi.wallpaper.R

class LoadingDialog(var activity: Activity,private val textStr:String="") : BaseCenterPopupView(activity) {
    override fun onCreate() {
        super.onCreate()
        if(!TextUtils.isEmpty(textStr)){
            findViewById<TextView>(R.id.tvProgress).text=textStr
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_loading
    }
}
