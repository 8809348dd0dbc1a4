package com.dalritro.pipi.wallpaper.lock.parameter

import android.content.Context
import android.content.Intent
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity

/**
 * 文字锁屏设置: the page of [TextLockParameterView] (switches, locked apps, permissions, reset, 免打扰时间).
 */
class TextLockParameterActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TextLockParameterActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_text_lock_parameter

    override fun initViews() {
        findViewById<TextLockParameterView>(R.id.parameterView).setCloseEvent { finish() }
    }

    override fun onResume() {
        super.onResume()
        // the permissions may have been granted in the system settings meanwhile
        findViewById<TextLockParameterView>(R.id.parameterView).updatePermissionHints()
    }
}
