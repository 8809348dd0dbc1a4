/*
 * Decides whether to show an ad (tag AD_22016) each time the main activity starts, using times
 * kept in AppPrefs and two companion-object fields shared by all instances. The class registers
 * itself as a lifecycle observer. onStart records the elapsed active time, then runs the checks in
 * showMainActivityAd. onDestroy only records time. A shown ad stamps adStartTime through its
 * listener, which drives the interval check on later starts.
 */
package com.dalritro.pipi.wallpaper.main.ad

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.main.MainActivity
import unnamed.AdContainer
import unnamed.AdListener3
import unnamed.AdShowController
import unnamed.AppPrefs
import unnamed.CalendarState
import unnamed.StringDecoder
import unnamed.UserSessionManager

class MainActivityAdManage(var activity: MainActivity)  : LifecycleObserver{

    /**
     * Registering here is what makes onStart and onDestroy fire.
     */
    init {
        activity.lifecycle.addObserver(this)
    }

    companion object{
        /**
         * Static, so the reference point survives activity recreation; activeTime() lets other
         * code reset it.
         */
        private var lastActiveTime = 0L
        private var adCheckEnabled = true

        fun activeTime(){
            lastActiveTime = System.currentTimeMillis()
        }
        fun setAdCheckEnabled(enable:Boolean){
            adCheckEnabled = enable
        }
        fun isAdCheckEnabled() : Boolean{
            return adCheckEnabled
        }
    }

    private fun getSavedTime(type: TimeType): Long {
        return when (type) {
            TimeType.adStartTime -> AppPrefs.getPrefs().getLong(type.typeName, 0)
            else -> {
                // The key embeds today's date and week strings, so a new day reads a fresh key and
                // gets 0.
                val key = buildTodayKey()
                AppPrefs.getPrefs().getLong(key, 0)
            }
        }
    }
    private fun buildTodayKey(): String {
        val nh = CalendarState
        nh.refresh()
        return "${TimeType.todayTime}_${nh.getDateString()}_${nh.getWeekString()}"
    }

    private fun saveTime(type: TimeType) {
       if(type == TimeType.todayTime){
          // Stores the span since the last save, not a running total, overwriting the day's
          // previous value.
          var amount = System.currentTimeMillis() - lastActiveTime
           val key = buildTodayKey()
           AppPrefs.getPrefs().put(key,amount)
           lastActiveTime = System.currentTimeMillis()
       }else{
           AppPrefs.getPrefs().put(type.typeName,System.currentTimeMillis())
       }
    }

    private fun showMainActivityAd() {
        Tag.logTag(StringDecoder.decode(""))
        // A disabled check is skipped once and then re-enabled
        if(!adCheckEnabled) {
            adCheckEnabled = true
            return
        }
        if(UserSessionManager.hasVipLevel1())return
        if(activity.isFinishing) return

        val config = AdManager.getInnerAdConfig()
        val mainActyTriggerTime = getSavedTime(TimeType.todayTime)
        // Durations are configured in seconds, defaulting to 30
        val mainActyTriggerV = ((
                if(config == null) null
                else if(AdManager.isSpecialChannelPromoted()) config.specialUserActiveDuration
                else config.userActiveDuration)?:30)*1000

        // Example with no config: the threshold is 30000 ms, so a stored span of 45000 passes and
        // 20000 returns.
        if(mainActyTriggerTime < mainActyTriggerV) return

        val saveAdShowTime = getSavedTime(TimeType.adStartTime)
        val mainActyAdTriggerV = ((
                if(config == null) null
                else if(AdManager.isSpecialChannelPromoted()) config.specialMainActivtyAdInterval
                else config.mainActivtyAdInterval)?:30)*1000

        if(System.currentTimeMillis() - saveAdShowTime < mainActyAdTriggerV){
            // A zero stamp means no ad was shown yet, so the interval does not block the first
            // show.
            if(saveAdShowTime!=0L){
                return
            }
        }

        AdShowController.Builder(AdTag.AD_22016)
            .withAutoShow()
            .withForceShow()
            .withAdContainer(AdContainer())
            .withListener(
                object : AdListener3() {
                    override fun onAdShown(controller: AdShowController) {
                        // Stamps the time only once the ad is actually shown, not when it is
                        // requested.
                        saveTime(TimeType.adStartTime)
                    }
                }
            )
            .build().show(activity)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart(owner: LifecycleOwner) {
        Tag.logInfo(StringDecoder.decode(""))
        // Saving first gives showMainActivityAd the span that just ended and restarts the clock.
        saveTime(TimeType.todayTime)
        showMainActivityAd()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        Tag.logInfo(StringDecoder.decode(""))
        saveTime(TimeType.todayTime)
    }

}
