/*
 * Hosts the avatar page: opening this activity inflates its layout and adds one AvatarFragment
 * into the container view, which does all the work.
 */
package com.dalritro.pipi.wallpaper.avatar

import android.content.Context
import android.content.Intent
import com.dalritro.pipi.wallpaper.base.BaseActivity
import dev.utils.R

/**
 * 头像个性化页面（独立Activity容器，承载 AvatarFragment）
 */
class AvatarAct : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AvatarAct::class.java))
        }
    }

    override fun getLayoutId(): Int = com.dalritro.pipi.wallpaper.R.layout.activity_avatar_personalized

    override fun initViews() {
        super.initViews()
        // commitAllowingStateLoss lets the add go through even after state is saved; the
        // transaction may then be lost if the activity is restored.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.container, AvatarFragment())
            .commitAllowingStateLoss()
    }
}
