/*
 * Receives the broadcasts fired by the operate notification's buttons and turns each one into an
 * app action. onReceive reads an integer mode extra and compares it against PendingIntentEnum ids
 * in turn. The matching handler logs, usually sends a tracking event through reportEvent, then
 * calls LauncherRestarter; the sound action also calls WallPaperModuleHelper and
 * VideoWallpaperService. No state is kept between broadcasts, so each handler gets what it needs
 * from the intent or from the helper objects.
 */
package com.dalritro.pipi.wallpaper.notification.operate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.core.VideoWallpaperService
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper

import unnamed.EventTracker
import unnamed.LauncherRestarter
import unnamed.StringDecoder

class OperateNotificationBroadcast : BroadcastReceiver() {

    private fun handleLayoutBackground() {
        Tag.log(StringDecoder.decode(""))
        reportEvent(StringDecoder.decode(""))
        LauncherRestarter.restartApp()
    }

    /**
     * Sends one tracking event whose other fields are the same constants for every action; only
     * the state field varies, carrying the label each handler passes in.
     */
    private fun reportEvent(content: String) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                spec_string = StringDecoder.decode(""),
                state = content
            )
        )
    }

    private fun handleSwitchPreview() {
        Tag.log(StringDecoder.decode(""))
        reportEvent(StringDecoder.decode(""))
        LauncherRestarter.showFloatingThrottled()
    }

    private fun handleSound(context: Context, intent: Intent) {
        Tag.log(StringDecoder.decode(""))
        reportEvent(StringDecoder.decode(""))
        // A missing extra reads as false, so an intent without it takes the sound-off branch.
        val soundOn = intent.getBooleanExtra(
            StringDecoder.decode(""),
            false
        )
        // The two branches mirror each other: on sets the switch and calls setVisible(false)
        // before asking the service to refresh, while off clears the switch and calls
        // setVisible(true) before asking the service to start.
        if (soundOn) {
            WallPaperModuleHelper.setSwitchOn(true)
            LauncherRestarter.setVisible(false)
            VideoWallpaperService.sendRefreshIfActive(context)
        } else {
            WallPaperModuleHelper.setSwitchOn(false)
            LauncherRestarter.setVisible(true)
            VideoWallpaperService.startIfActive(context)
        }
    }

    /**
     * Unlike the other handlers, this one reports no tracking event.
     */
    private fun handleTimeSwitchPreview() {
        Tag.log(StringDecoder.decode(""))
        LauncherRestarter.dismissFloating()
    }

    // Dispatches on the action id carried by the notification's pending intent.
    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra yields -1, and when no PendingIntentEnum id matches the mode, the
        // broadcast is ignored.
        val mode = intent.getIntExtra(
            StringDecoder.decode(""),
            -1
        )
        if (mode == PendingIntentEnum.Sound.id) {
            handleSound(context, intent)
        } else if (mode == PendingIntentEnum.SwitchPreview.id) {
            handleSwitchPreview()
        } else if (mode == PendingIntentEnum.TimeSwitchPreview.id) {
            handleTimeSwitchPreview()
        } else if (mode == PendingIntentEnum.LayoutBackground.id) {
            handleLayoutBackground()
        }
    }
}
