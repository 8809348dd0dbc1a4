/*
 * Activity that shortcuts pinned on Android O and later open: it reads a package name and a class
 * name from the launching intent's extras and starts that component in a new task with no
 * transition animation. Both onCreate and onNewIntent pass through handleIntent, so a shortcut
 * tapped while this activity is already running still launches its target. The launch is posted to
 * the decor view, so it runs later on the main thread rather than inside onCreate. If either extra
 * is missing, nothing is started.
 */
package com.dalritro.pipi.wallpaper.theme.shortcuts

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.constants.Tag

import unnamed.StringDecoder

/**
 * 点击快捷方式后的中转 Activity，用于启动目标应用
 */
class ShortcutsTransitAct : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_null_icon)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        window.decorView.post {
            launchTargetFromIntent(intent, this)
        }
    }

    companion object {
        private fun launchTargetFromIntent(intent: Intent?, act: ShortcutsTransitAct) {
            Tag.log(StringDecoder.decode(""))
            intent?.getStringExtra(StringDecoder.decode(""))?.let { pkg ->
                intent.getStringExtra(StringDecoder.decode(""))?.let { clx ->
                    val targetIntent = Intent(StringDecoder.decode(""))
                    targetIntent.addCategory(StringDecoder.decode(""))
                    targetIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    val cn = ComponentName(pkg, clx)
                    targetIntent.component = cn
                    Tag.log(StringDecoder.decode(""))
                    act.startActivity(targetIntent)
                    // Zero animation ids suppress the switch animation into the target app.
                    act.overridePendingTransition(0, 0)
                    Tag.log(StringDecoder.decode(""))
                }
            }
        }
    }
}
