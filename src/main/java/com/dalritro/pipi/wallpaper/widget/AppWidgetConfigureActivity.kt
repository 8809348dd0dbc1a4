/*
 * A widget configuration screen that reports a cancelled result until the user confirms. On
 * confirm it returns the stored widget id with RESULT_OK. It also keeps a per-id cache of
 * looked-up views.
 */
package com.dalritro.pipi.wallpaper.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.dalritro.pipi.wallpaper.databinding.AppWidget1ConfigureBinding
import unnamed.StringDecoder

class AppWidgetConfigureActivity : Activity() {


    private  var binding : AppWidget1ConfigureBinding? = null
    /**
     * Stays INVALID_APPWIDGET_ID unless it is assigned, and confirm returns it unchanged.
     */
    private var widgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    private lateinit var editText: EditText
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    override fun onCreate(savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)
        // 配置完成前默认返回 RESULT_CANCELED
        setResult(RESULT_CANCELED)
    }

    fun findCachedView(viewId: Int):View? {
        // If no view is found, the non-local return leaves the function without caching anything,
        // so a later call looks the view up again. Found views are stored under their id.
        return viewCache.getOrPut(viewId) { findViewById(viewId) ?: return null }
    }
    /**
     * Cached views belong to the current content view; clear them if the content view is replaced.
     */
    fun clearViews() {
        viewCache.clear()
    }

    private val clickListener = View.OnClickListener { confirm() }

    private fun confirm() {
        editText.text.toString()
        AppWidgetManager.getInstance(this)
        val resultValue = Intent()
        resultValue.putExtra(StringDecoder.decode(""),widgetId)

        // RESULT_OK with the id extra tells the host to finish placing the widget.
        setResult(RESULT_OK,resultValue)
        finish()
    }
}
