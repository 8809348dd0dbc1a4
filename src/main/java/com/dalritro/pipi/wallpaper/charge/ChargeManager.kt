/*
 * Runs a charging-screen feature: it stores an on/off switch, a voice flag, the chosen wallpaper
 * bean and a permissions config in SPUtils, binds ChargeAnimServices, and reacts to system
 * broadcasts by showing or removing a charge view through the bound binder. One ExoPlayer loops
 * the wallpaper video and is attached to the float view that createFloatView inflated most
 * recently, with its volume following the stored voice flag. attach must run first so contextRef
 * and the player exist. start then binds the service, registers the broadcast receiver and starts
 * a repeating timer that refreshes the float view's time, date and battery text. Context, binder
 * and float view are held weakly, so each use copes with them being gone.
 */
package com.dalritro.pipi.wallpaper.charge

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Color
import android.net.Uri
import android.os.BatteryManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SpanUtils
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.decorate.AppSwitchActivity
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.launcher.MyLauncherActivity
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import unnamed.ChargeEvent
import unnamed.EventTracker
import unnamed.Flag
import com.google.android.exoplayer2.MediaItem
import unnamed.StringDecoder
import unnamed.WallpaperPermissions
import com.google.android.exoplayer2.video.VideoSize as s10
import com.google.android.exoplayer2.ExoPlayer as s2

object ChargeManager {

    /**
     * 充电动画配置参数key
     */
    private val configKey = StringDecoder.decode("")
    /**
     * setWallPaper writes the bean here as JSON, and loadCachedBean reads it back when
     * cachedWallPaper is still null.
     */
    private val beanKey = StringDecoder.decode("")
    /**
     * isVoiceEnabled reads this with a default of false, so sound stays off until unmuteVoice or a
     * checked voice box stores true.
     */
    private val voiceKey = StringDecoder.decode("")
    /**
     * Set in attach; updateTimeViews uses it to reach the BatteryManager system service.
     */
    var contextRef: WeakReference<Context>? = null
    /**
     * Created once in initPlayer and null until attach runs, so every player call goes through the
     * safe-call operator.
     */
    private var player: s2? = null
    /**
     * In-memory copy of the bean; once it is set, loadCachedBean returns it without reading
     * storage.
     */
    private var cachedWallPaper: WallPaperBean? = null
    /**
     * The view now rendering the player; createFloatView clears its player before moving the
     * player to a new view.
     */
    private var playerView: StyledPlayerView? = null
    /**
     * Master flag: the receiver ignores every broadcast while this is false, and attach calls
     * start only when it is true.
     */
    private val switchKey = StringDecoder.decode("")
    /**
     * Held weakly so the float view can be collected once it is gone; updateTimeViews then simply
     * skips its work.
     */
    private var floatViewRef: WeakReference<ViewGroup>? = null
    /**
     * Set by one receiver branch and cleared in resetPlayback; while it is true, another branch
     * shows the charge view again.
     */
    var refreshing = false

    /**
     * Called from both attach and setWallPaper, but the receiver and timer setup each drop the
     * previous instance first, so repeated calls do not stack receivers or timers.
     */
    fun start(application: Application) {
        bindChargeService(application)
        initBatteryListener(application)
        initTimer()
    }

    /**
     * Until onServiceConnected runs, getBinder returns null, and notifyBinder and refreshBinder do
     * nothing.
     */
    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {

            Tag.log(StringDecoder.decode(""))
            // The cast expects the service's onBind to return a ChargeBinder; any other IBinder
            // type throws ClassCastException here.
            val binder = service as ChargeAnimServices.ChargeBinder
            binderRef = WeakReference(binder)
        }

        // Disconnect only logs, and binderRef keeps whatever weak reference it held.
        override fun onServiceDisconnected(name: ComponentName) {
            Tag.log(StringDecoder.decode(""))
        }

    }

    var binderRef: WeakReference<ChargeAnimServices.ChargeBinder>? = null
    /**
     * Receiver branches set and clear this; the two refresh branches use it to choose between
     * showing the charge view when it is false and calling release when it is true.
     */
    var powerConnected: Boolean = false
    var listener: ChargeListener? = null
    private fun initBatteryListener(application: Application) {

        // The old receiver is unregistered before a new one is built, so a second start does not
        // deliver each broadcast twice.
        batteryReceiver?.let {
            application.unregisterReceiver(it)
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction(StringDecoder.decode(""))
        intentFilter.addAction(StringDecoder.decode(""))
        intentFilter.addAction(StringDecoder.decode(""))
        intentFilter.addAction(StringDecoder.decode(""))
        intentFilter.addAction(StringDecoder.decode(""))
        intentFilter.addAction(StringDecoder.decode(""))
        intentFilter.addAction(StringDecoder.decode(""))
        intentFilter.addAction(StringDecoder.decode(""))

        batteryReceiver = object : BroadcastReceiver() {

            override fun onReceive(context: Context?, intent: Intent?) {

                // The switch is read on each broadcast, so turning it off silences the receiver
                // without unregistering it.
                if (!isSwitchEnabled()) return

                when (intent?.action) {
                    // When this branch marks power as connected, it also removes the charge view
                    // and pauses the video.
                    StringDecoder.decode("") -> {
                        powerConnected = true
                        Tag.log(StringDecoder.decode(""))
                        notifyBinder()
                        pause()
                    }
                    StringDecoder.decode("") -> {
                        resetPlayback()
                    }
                    // Acts only once refreshing is already true, which the branch at the end of
                    // this when sets and resetPlayback clears.
                    StringDecoder.decode("") -> {
                        Tag.log(StringDecoder.decode(""))
                        if (refreshing) {
                            if (!powerConnected) {
                                refreshBinder()
                            } else {
                                release()
                            }
                        }
                    }
                    StringDecoder.decode("") -> {
                        powerConnected = false
                        Tag.log(StringDecoder.decode(""))
                    }
                    // Sets refreshing first, so later broadcasts of the earlier refreshing-gated
                    // branch also react until resetPlayback runs.
                    StringDecoder.decode("") -> {
                        refreshing = true
                        if (!powerConnected) {
                            refreshBinder()
                        } else {
                            release()
                        }
                    }
                }

            }

        }
        // Registered on the Application, so delivery does not depend on any Activity being alive.
        application.registerReceiver(batteryReceiver, intentFilter)

    }

    var batteryReceiver: BroadcastReceiver? = null
    fun release() {
    }

    /**
     * Clearing refreshing stops the gated receiver branch from showing the view again. The
     * ChargeEvent goes to any EventBus subscribers. Close, launcher, app-switch and switch-off
     * actions all end here.
     */
    private fun resetPlayback() {
        refreshing = false
        pause()
        notifyBinder()
        EventBus.getDefault().post(ChargeEvent())
    }

    fun notifyBinder() {
        // With no connected binder, or one already collected, this is a no-op.
        getBinder()?.removeChargeView()
    }

    fun refreshBinder() {
        // The charge view is shown only when a wallpaper bean exists in memory or in storage; with
        // no bean, nothing happens.
        loadCachedBean()?.let {
            getBinder()?.showCharge()
        }
    }

    private fun getBinder(): ChargeAnimServices.ChargeBinder? {
        return binderRef?.get()
    }

    private fun bindChargeService(application: Application) {
        val intent = Intent(application, ChargeAnimServices::class.java)
        // BIND_AUTO_CREATE creates the service if it is not running and keeps it alive while this
        // binding lasts.
        application.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)

    }

    /**
     * The player is built whether or not the switch is on, so createFloatView and loadVideo have a
     * player even when start is skipped.
     */
    fun attach(application: Application) {
        contextRef = WeakReference(application)
        initPlayer(application)
        if (isSwitchEnabled()) {
            start(application)
        }
    }

    private fun initPlayer(application: Application) {
        // An early return when a player already exists means repeated attach calls reuse one
        // player and one listener.
        player?.let { return }
        player = s2.Builder(application)
            .build().apply {
                repeatMode = Player.REPEAT_MODE_ONE
                // Every callback here only logs; playback control is driven by the other methods
                // in this object.
                addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        super.onPlaybackStateChanged(playbackState)
                        when (playbackState) {
                            Player.STATE_IDLE -> {
                                Tag.log(StringDecoder.decode(""))
                            }
                            Player.STATE_BUFFERING -> {
                                Tag.log(StringDecoder.decode(""))
                            }
                            Player.STATE_READY -> {
                                Tag.log(StringDecoder.decode(""))
                            }
                            Player.STATE_ENDED -> {
                                Tag.log(StringDecoder.decode(""))
                            }
                        }
                    }

                    override fun onPlayerError(error: PlaybackException) {
                        super.onPlayerError(error)
                        Tag.log(StringDecoder.decode("") + error.errorCodeName)
                    }

                    override fun onVideoSizeChanged(info: s10) {
                        super.onVideoSizeChanged(info)
                        Tag.log(StringDecoder.decode("") + info.height + StringDecoder.decode("") + info.width)
                    }

                    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                        super.onMediaItemTransition(mediaItem, reason)
                        Tag.log(StringDecoder.decode(""))
                    }

                })
                // prepare runs before any media item is set; with playWhenReady true, the item
                // that loadVideo sets later starts once it is ready.
                setPlayWhenReady(true)
                // The initial volume comes from the stored voice flag, matching what
                // createFloatView applies later.
                setVolume(if (isVoiceEnabled()) 1f else 0f)
                prepare()
            }
    }

    /**
     * Enables the switch before start, so this path runs start even when attach skipped it because
     * the switch was off.
     */
    fun setWallPaper(activity: Activity, wallPaperBean: WallPaperBean) {

        enableSwitch()
        cachedWallPaper = wallPaperBean
        SPUtils.getInstance().put(beanKey, GsonUtils.toJson(wallPaperBean))
        start(activity.application)

    }

    fun enableSwitch() {
        SPUtils.getInstance().put(switchKey, true)
    }

    fun isSwitchEnabled(): Boolean {
        return SPUtils.getInstance().getBoolean(switchKey, false)
    }

    /**
     * Returns quietly when there is no bean or the resolved file does not exist, and the player
     * keeps whatever item it had.
     */
    fun loadVideo(application: Context) {
        loadCachedBean() ?: return
        val path = WallPaperModuleHelper.getWallpaperFilePath(application, loadCachedBean()!!)
        File(path).takeIf { it.exists() }?.let {
            player?.setMediaItem(MediaItem.fromUri(Uri.fromFile(it)))
            player?.play()
        }
    }

    /**
     * Both mute methods persist the flag, so the next initPlayer and createFloatView apply the
     * same volume.
     */
    fun muteVoice() {
        player?.setVolume(0f)
        SPUtils.getInstance().put(voiceKey, false)
    }

    fun unmuteVoice() {
        player?.setVolume(1f)
        SPUtils.getInstance().put(voiceKey, true)
    }

    fun isVoiceEnabled(): Boolean {
        return SPUtils.getInstance().getBoolean(voiceKey, false)
    }

    /**
     * A missing or empty stored string yields a default WallpaperPermissions; otherwise the JSON
     * written by saveConfig is parsed with Gson.
     */
    fun getConfig(): WallpaperPermissions {
        val value = SPUtils.getInstance().getString(configKey)
        if (TextUtils.isEmpty(value)) {
            return WallpaperPermissions()
        }
        return GsonUtils.fromJson(value, WallpaperPermissions::class.java)
    }

    fun saveConfig(c: WallpaperPermissions) {
        val json = GsonUtils.toJson(c)
        SPUtils.getInstance().put(configKey, json)
    }

    /**
     * Inflated without a parent; the caller is responsible for adding the returned view to a
     * window or layout.
     */
    fun createFloatView(application: Context): ViewGroup {
        val view = LayoutInflater.from(application).inflate(R.layout.layout_float_window, null)
                as ViewGroup

        view.findViewById<TextView>(R.id.tvHint).let {
            SpanUtils.with(it)
                .append(StringDecoder.decode(""))
                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .append(StringDecoder.decode(""))
                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .append(StringDecoder.decode(""))
                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .create()
        }

        view.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            onCloseClicked(it)
        }

        view.findViewById<TextView>(R.id.tvHint).setOnClickListener {
            openAppSwitch(application, it)
        }
        view.findViewById<ImageView>(R.id.imgSet).setOnClickListener {
            toggleSwitchRoot(view, it)
        }

        // The checkbox state is set before its listener is attached below, so this sync does not
        // fire onVoiceChecked, its tracking event or a Flag post.
        if (ChargeManager.isVoiceEnabled()) {
            view.findViewById<CheckBox>(R.id.cbVoice).let {
                it.isChecked = true
            }
            player?.setVolume(1f)
        } else {
            view.findViewById<CheckBox>(R.id.cbVoice).let {
                it.isChecked = false
            }
            player?.setVolume(0f)
        }

        view.findViewById<CheckBox>(R.id.cbVoice).setOnCheckedChangeListener { it, checked ->

            onVoiceChecked(it, checked)

        }

        // Checking the box only persists the switch; unchecking also resets playback through
        // onSwitchChecked.
        view.findViewById<CheckBox>(R.id.cbSwitch).setOnCheckedChangeListener { it, isChecked ->
            onSwitchChecked(it, isChecked)
        }

        view.findViewById<TextView>(R.id.tvChange).setOnClickListener {
            onLauncherClick(application, it)
        }

        // Detaching the old view first means only the newest float view renders the single shared
        // player.
        playerView?.player = null
        playerView = view.findViewById(R.id.player)
        playerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        playerView?.useController = false
        playerView?.player = player
        floatViewRef = WeakReference(view)
        // Fills time, date and battery immediately instead of waiting up to ten seconds for the
        // first timer tick.
        updateTimeViews()
        return view
    }

    /**
     * After the tracking event, this stores the volume choice and posts Flag with the new checked
     * state so subscribers can follow it.
     */
    private fun onVoiceChecked(it: CompoundButton, checked: Boolean) {
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )

        if (checked) {
            unmuteVoice()
            EventBus.getDefault().post(Flag(true))
        } else {
            muteVoice()
            EventBus.getDefault().post(Flag(false))
        }
    }

    private fun onSwitchChecked(it: CompoundButton, isChecked: Boolean) {
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        when (isChecked) {
            true -> enableSwitch()
            false -> {
                disableSwitch()
                resetPlayback()
            }
        }
    }

    fun disableSwitch() {
        SPUtils.getInstance().put(switchKey, false)
    }

    fun pause() {
        player?.pause()
    }

    fun play() {
        player?.play()
    }

    /**
     * Shows or hides the settings panel inside the float view each time the settings icon is
     * tapped.
     */
    private fun toggleSwitchRoot(view: ViewGroup, it: View) {
        val llSwitchRoot = view.findViewById<LinearLayout>(R.id.llSwitchRoot)
        if (llSwitchRoot.visibility == View.VISIBLE) {
            llSwitchRoot.visibility = View.GONE
        } else {
            llSwitchRoot.visibility = View.VISIBLE
        }
    }

    private fun onCloseClicked(it: View) {
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        resetPlayback()
    }

    private fun onLauncherClick(application: Context, it: View) {
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        // In the foreground, only the playback state is reset; otherwise MyLauncherActivity is
        // started with NEW_TASK, which a non-Activity context requires, and then the state is
        // reset.
        if (AppUtils.isAppForeground()) {
            resetPlayback()
        } else {
            application.startActivity(Intent(application, MyLauncherActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
            resetPlayback()
        }
    }

    /**
     * Memory is checked first, then storage. A parse failure returns null and leaves the cache
     * empty, so the next call tries storage again.
     */
    private fun loadCachedBean(): WallPaperBean? {
        cachedWallPaper?.let {
            return it
        }
        val value = SPUtils.getInstance().getString(beanKey)
        if (TextUtils.isEmpty(value)) {
            return null
        }
        try {
            cachedWallPaper = GsonUtils.fromJson(value, WallPaperBean::class.java)
        } catch (e: Exception) {
            return null
        }
        return cachedWallPaper
    }

    /**
     * Started with NEW_TASK because the given context may be the Application rather than an
     * Activity.
     */
    private fun openAppSwitch(application: Context, it: View) {
        application.startActivity(Intent(application, AppSwitchActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
        resetPlayback()
    }

    var timer: Timer? = null
    /**
     * A cancelled Timer cannot be scheduled again, so a new one replaces the old one on each
     * start.
     */
    private fun initTimer() {
        timer?.cancel()
        timer = Timer()
        // 每10秒在主线程刷新一次悬浮窗的时间和电量
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread, which must not touch views, hence the
                // post to the main looper.
                Handler(Looper.getMainLooper()).post { updateTimeViews() }
            }
        }, 10000, 10000)
    }

    private fun updateTimeViews() {
        val view = getFloatView() ?: return
        val date = Date()
        // Both strings come from the same Date, so the time and date shown always agree.
        val timeFormat = SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).format(date)
        val dateFormat = SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).format(date)

        // 获取电池管理器
        val batteryManager = contextRef?.get()?.getSystemService(StringDecoder.decode("")) as BatteryManager?
        val currentBatteryLevel = batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: StringDecoder.decode("")
        view.findViewById<TextView>(R.id.tvTime).text = timeFormat
        view.findViewById<TextView>(R.id.tvDate).text = dateFormat
        // currentBatteryLevel is the Int capacity, or a fallback string when contextRef or
        // BatteryManager is unavailable; either way it is concatenated into the label.
        view.findViewById<TextView>(R.id.tvChargeNum).text = StringDecoder.decode("") + currentBatteryLevel + "%"
    }

    private fun getFloatView(): ViewGroup? {
        return floatViewRef?.get()
    }

    abstract class ChargeListener {
        abstract fun onChargeUpdate()
    }
}
