/*
 * Runs the launch screen. After init it hands a callback to SdkCore.showDialog and reacts to the
 * result code. Code 200 records a tracking event, increments the launch count and starts
 * LauncherPresenter. Code 500 opens GuestModeWallpaperListAct and finishes this activity. The
 * progress bar animation starts in initViews, independent of that result, and a boolean intent
 * extra set to true makes Back do nothing.
 */
package com.dalritro.pipi.wallpaper.launcher

import android.content.Intent
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseOldActivity
import com.dalritro.pipi.wallpaper.guest.GuestModeWallpaperListAct
import com.dalritro.pipi.wallpaper.launcher.elment.LaunchProgressBar
import unnamed.EventTracker
import unnamed.LauncherCallback
import unnamed.SdkCore
import unnamed.StringDecoder
import unnamed.UserSessionManager

class MyLauncherActivity:BaseOldActivity() {

    private val isAirpodsBluetooth : Boolean by lazy {
        intent.getBooleanExtra(StringDecoder.decode(""),false)
    }

    /**
     * Created on first use; in this class that is loadSourceAndStart, after a 200 result.
     */
    private val launcherPresenter :LauncherPresenter by lazy {
        LauncherPresenter(this)
    }


    /**
     * Maps the LauncherCallback outcome to a code: onSuccess gives 200, and onFailure gives 500
     * only for status 2, while any other failure status invokes nothing.
     */
    private fun registerLaunchCallback(function: (requestPermissionType: Int) -> Unit) {
        SdkCore.showDialog(this, object : LauncherCallback {
            override fun onFailure(permissionStatus: Int) {
                when (permissionStatus) {
                    2 -> {
                        function.invoke(500)
                    }
                }
            }

            override fun onSuccess() {
                function.invoke(200)
            }
        })
    }


    override fun onBackPressed() {
        // While the extra is true, Back is swallowed, so the user cannot leave the launch screen
        // this way.
        if (isAirpodsBluetooth) {
            return
        }
        super.onBackPressed()
    }

    override fun getLayoutResId(): Int  = R.layout.activity_launcher

    override fun isSwipeBackEnabled(): Boolean = false

    override fun initViews() {
        super.initViews()
        findViewById<LaunchProgressBar>(R.id.progressLaunch).animateProgress()
    }

    private fun openGuestMode() {
        startActivity(Intent(this,GuestModeWallpaperListAct::class.java))
        // Finishing drops the launcher from the back stack, so Back from the guest list does not
        // return here.
        finish()
    }

    fun loadSourceAndStart(){
        EventTracker.trackEvent(StringDecoder.decode("")
            ,
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                actionType = StringDecoder.decode("")
            )
        )
        UserSessionManager.incrementLaunchCount()
        launcherPresenter.start()
    }

    override fun onPostInit() {

        // 200: continue the normal launch, 500: fall back to guest mode
        registerLaunchCallback{
            when(it){
                200 -> {
                    loadSourceAndStart()
                }
                500 -> {
                    openGuestMode()
                }
            }
        }
    }

    companion object{
        @JvmField
        val extraKeyFirst = StringDecoder.decode("")
        @JvmField
        val extraKeySecond = StringDecoder.decode("")
    }

}
