/*
 * Acts as a short-lived routing activity for widget taps: it receives the widget item id and host
 * widget id, then opens either the widget detail screen or the launcher activity and closes
 * itself. createIntent builds the incoming intent, and onCreate or onNewIntent both hand it to
 * handleIntent. The branch depends on MainActivity.bridge being enabled.
 */
package com.dalritro.pipi.wallpaper.widget_new.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.launcher.MyLauncherActivity
import com.dalritro.pipi.wallpaper.main.MainActivity
import unnamed.StringDecoder
import unnamed.WidgetItem

/**
 * Description:小组件跳转页
 */
class WidgetTransitAct : Activity() {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
         * activity.
         */
        fun createIntent(context: Context, appWidgetId: Int, item: WidgetItem): Intent {
            return Intent(context, WidgetTransitAct::class.java).apply {
                putExtra(StringDecoder.decode(""), item.id)
                putExtra(StringDecoder.decode(""), appWidgetId)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_null_icon)
        handleIntent(intent)
    }

    /**
     * Handles an intent delivered to an instance that is already running, so repeated taps are
     * routed too.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
         // Routing is posted to the decor view so it runs after the window has been set up.
         window.decorView.post {
           if(MainActivity.bridge.isEnabled()){
            // Both ids fall back to -1 when the extra is absent.
            val widgetId = intent.getIntExtra(StringDecoder.decode(""), -1)
            val appWidgetId = intent.getIntExtra(StringDecoder.decode(""), -1)

            val finalIntent = Intent(this, WidgetDetailAct::class.java).apply {
                putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                putExtra(StringDecoder.decode(""), widgetId)
                putExtra(StringDecoder.decode(""), appWidgetId)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Closes any open WidgetDetailAct without animation so the new one starts fresh.
            ActivityUtils.finishActivity(WidgetDetailAct::class.java, false)
            finalIntent.let { startActivity(it) }
            overridePendingTransition(0, 0)
            finish()
            } else {
                startActivity(
                    Intent(
                        this, MyLauncherActivity::class.java
                    ).apply {
                        // Combined with NEW_TASK, this clears the existing task before the
                        // launcher activity starts.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                overridePendingTransition(0, 0)
                finish()
            }
        }


    }
}
