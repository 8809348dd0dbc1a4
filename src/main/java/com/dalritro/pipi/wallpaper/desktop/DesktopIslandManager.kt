/*
 * Keeps the state of a floating desktop "island" that shows either a date panel or a charge panel,
 * plus an optional pet animation. Settings such as display mode, alpha, scale, brightness, feature
 * flags, pet unlocks, the last message and a JSON layout bean are stored through SPUtils.
 * initIsland binds DesktopIslandServices, registers one broadcast receiver and starts a 10-second
 * refresh timer. Broadcasts update the screenOn and chargingActive flags, which choose the panel
 * type and decide when the service binder is asked to show or reset. View updates only reach the
 * view created by inflateBackgroundIsland, which is held through a weak reference.
 */
package com.dalritro.pipi.wallpaper.desktop

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.BatteryManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.charge.ChargeManager
import com.dalritro.pipi.wallpaper.desktop.bean.DesktopIsLandBean
import com.dalritro.pipi.wallpaper.desktop.enum_class.DesktopIslandType
import com.dalritro.pipi.wallpaper.desktop.pet.IslandPetEnum
import com.dalritro.pipi.wallpaper.desktop.service.DesktopIslandServices
import com.dalritro.pipi.wallpaper.widget.MyAppWidgetHelper

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import unnamed.PetEnumResolver
import unnamed.StringDecoder
import unnamed.StringUtils2

/**
 * A process-wide singleton, so every caller shares the same receiver, timer, binder reference and
 * flags.
 */
object DesktopIslandManager {

    /**
     * Preference keys. Each getter and setter pair below reads and writes through the key named in
     * its own body.
     */
    private val islandBeanKey = StringDecoder.decode("")
    private val sessionKey = StringDecoder.decode("")
    private val islandEnabledKey = StringDecoder.decode("")
    private val islandFlagKey = StringDecoder.decode("")
    private val chargeAllowedKey = StringDecoder.decode("")
    private val chargeVisibleKey = StringDecoder.decode("")
    private val scaleKey = StringDecoder.decode("")
    private val brightnessKey = StringDecoder.decode("")
    private val alphaKey = StringDecoder.decode("")
    private val displayModeKey = StringDecoder.decode("")
    private val lastMessageKey = StringDecoder.decode("")
    private val petKeyPrefix = StringDecoder.decode("")
    private val defaultPetName = StringDecoder.decode("")

    /**
     * Kept so initBatteryListener can unregister the previous receiver before it registers a new
     * one, which stops repeated initIsland calls from stacking receivers.
     */
    private var batteryReceiver: BroadcastReceiver? = null
    /**
     * Null until onServiceConnected runs. Until then notifyServiceUpdate and reloadServiceData do
     * nothing.
     */
    private var serviceBinderRef: WeakReference<DesktopIslandServices.DesktopIslandBinder>? = null
    private var appContextRef: WeakReference<Context>? = null
    /**
     * Only inflateBackgroundIsland sets this. The update methods return early or skip their work
     * while it is null or has been collected.
     */
    private var islandViewRef: WeakReference<ViewGroup>? = null
    private var refreshTimer: Timer? = null
    /**
     * Both flags start false and live only in memory. The broadcast receiver sets them and reads
     * them to decide on actions.
     */
    private var screenOn: Boolean = false
    private var chargingActive: Boolean = false

    /**
     * Starts as DATE. setIslandType changes it, and updateIslandType reads it to choose which
     * panel is visible.
     */
    private var currentType: DesktopIslandType = DesktopIslandType.DATE

    /**
     * Shared by every bindIslandService call. It casts the IBinder to DesktopIslandBinder, so the
     * bound service must return that type.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Tag.logTag(StringDecoder.decode(""))
            val binder = service as DesktopIslandServices.DesktopIslandBinder
            serviceBinderRef = WeakReference(binder)
        }

        // Only logs. serviceBinderRef is left as it was.
        override fun onServiceDisconnected(name: ComponentName) {
            Tag.logTag(StringDecoder.decode(""))
        }
    }

    fun setDisplayMode(value: Int) {
        SPUtils.getInstance().put(displayModeKey, value)
    }

    /**
     * Defaults to 1 when nothing has been stored.
     */
    fun getDisplayMode(): Int {
        return SPUtils.getInstance().getInt(displayModeKey, 1)
    }

    fun setAlpha(value: Float) {
        SPUtils.getInstance().put(alphaKey, value)
    }

    /**
     * Defaults to 0.5 when unset. getBrightness and getScale also default to 0.5.
     */
    fun getAlpha(): Float {
        return SPUtils.getInstance().getFloat(alphaKey, 0.5f)
    }

    /**
     * setBrightness and getBrightness use the same key, so a stored value round-trips between
     * them.
     */
    fun setBrightness(value: Float) {
        SPUtils.getInstance().put(scaleKey, value)
    }

    fun getBrightness(): Float {
        return SPUtils.getInstance().getFloat(scaleKey, 0.5f)
    }

    /**
     * setScale and getScale use the same key, so a stored value round-trips between them.
     */
    fun setScale(value: Float) {
        SPUtils.getInstance().put(brightnessKey, value)
    }

    fun getScale(): Float {
        return SPUtils.getInstance().getFloat(brightnessKey, 0.5f)
    }

    /**
     * Defaults to false, so the island stays off until enableIsland runs, for example through
     * initFromActivity.
     */
    fun isIslandEnabled(): Boolean {
        return SPUtils.getInstance().getBoolean(islandEnabledKey, false)
    }

    fun enableIsland() {
        SPUtils.getInstance().put(islandEnabledKey, true)
    }

    fun disableIsland() {
        SPUtils.getInstance().put(islandEnabledKey, false)
    }

    /**
     * This flag and both charge flags below default to true when unset.
     */
    fun isIslandFlagEnabled(): Boolean {
        return SPUtils.getInstance().getBoolean(islandFlagKey, true)
    }

    fun enableIslandFlag() {
        SPUtils.getInstance().put(islandFlagKey, true)
    }

    fun hideIslandFlag() {
        SPUtils.getInstance().put(islandFlagKey, false)
    }

    fun isChargeAllowed(): Boolean {
        return SPUtils.getInstance().getBoolean(chargeAllowedKey, true)
    }

    fun enableChargeAllowed() {
        SPUtils.getInstance().put(chargeAllowedKey, true)
    }

    fun disableChargeAllowed() {
        SPUtils.getInstance().put(chargeAllowedKey, false)
    }

    fun isChargeVisible(): Boolean {
        return SPUtils.getInstance().getBoolean(chargeVisibleKey, true)
    }

    fun enableChargeVisible() {
        SPUtils.getInstance().put(chargeVisibleKey, true)
    }

    fun disableChargeVisible() {
        SPUtils.getInstance().put(chargeVisibleKey, false)
    }

    /**
     * IslandPetEnum.Null always counts as unlocked. Any other pet is looked up under petKeyPrefix
     * plus its petId and defaults to locked.
     */
    fun isPetUnlocked(pet: IslandPetEnum): Boolean {
        if (pet == IslandPetEnum.Null) {
            return true
        }
        return SPUtils.getInstance().getBoolean(petKeyPrefix + pet.petId, false)
    }

    fun enablePetUnlock(pet: IslandPetEnum) {
        SPUtils.getInstance().put(petKeyPrefix + pet.petId, true)
    }

    /**
     * Returns an empty string when nothing has been stored. updateIslandPet and onIslandClick both
     * read this value.
     */
    fun getLastMessage(): String {
        return SPUtils.getInstance().getString(lastMessageKey, "")
    }

    fun setLastMessage(value: String) {
        SPUtils.getInstance().put(lastMessageKey, value)
    }

    fun setAppContextRef(context: WeakReference<Context>?) {
        appContextRef = context
    }

    /**
     * Binds the service, registers the receiver and restarts the timer, in that order. Calling it
     * again replaces the receiver and the timer.
     */
    fun initIsland(application: Application) {
        bindIslandService(application)
        initBatteryListener(application)
        initTimer()
    }

    /**
     * Meant for app start. It initializes only if the island was enabled earlier, so a disabled
     * island stays idle.
     */
    fun attachApplication(application: Application) {
        appContextRef = WeakReference(application)
        if (isIslandEnabled()) {
            initIsland(application)
        }
    }

    /**
     * Stores the enabled flag before initializing, so later attachApplication calls will also
     * initialize.
     */
    fun initFromActivity(activity: Activity) {
        enableIsland()
        val app = activity.application
        initIsland(app)
    }

    /**
     * Does nothing while the island is disabled. A name that contains any of the four fragments
     * asks the service to show. Any other name except defaultPetName asks it to reset.
     */
    fun handlePackageChange(packageName: String) {
        if (isIslandEnabled()) {
            if (
                StringUtils2.contains(packageName, StringDecoder.decode("")) ||
                StringUtils2.contains(packageName, StringDecoder.decode("")) ||
                StringUtils2.contains(packageName, StringDecoder.decode("")) ||
                StringUtils2.contains(packageName, StringDecoder.decode(""))
            ) {
                notifyServiceUpdate()
            } else if (packageName != defaultPetName) {
                reloadServiceData()
            }
        }
    }

    private fun getServiceBinder(): DesktopIslandServices.DesktopIslandBinder? {
        return serviceBinderRef?.get()
    }

    private fun getIslandView(): ViewGroup? {
        return islandViewRef?.get()
    }

    /**
     * Serializes the whole bean to JSON under one key. loadIslandBean reverses this.
     */
    fun saveIslandBean(bean: DesktopIsLandBean) {
        val json = GsonUtils.toJson(bean)
        SPUtils.getInstance().put(islandBeanKey, json)
    }

    /**
     * Returns null when the stored string is missing or empty, so callers must handle the case
     * where no layout was saved.
     */
    fun loadIslandBean(): DesktopIsLandBean? {
        val json = SPUtils.getInstance().getString(islandBeanKey)
        return if (!TextUtils.isEmpty(json)) {
            GsonUtils.fromJson(json, DesktopIsLandBean::class.java)
        } else {
            null
        }
    }

    /**
     * Inflates with a null parent, so the caller must attach the returned view to a window or
     * container.
     */
    fun inflateBackgroundIsland(context: Context): ViewGroup {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.layout_desktop_island_for_float_background, null) as ViewGroup
        // This must be set before the update calls, because each of them finds the view through
        // getIslandView and would return early otherwise.
        islandViewRef = WeakReference(view)
        updateIslandType()
        updateIslandPet()
        updateDateAndBattery()

        // When a saved bean exists, its single scale value is applied to both axes and its x and y
        // position the root. Without a bean the layout defaults stay.
        val bean = loadIslandBean()
        if (bean != null) {
            view.findViewById<ConstraintLayout>(R.id.desktopIslandRootView).scaleX = bean.scale
            view.findViewById<ConstraintLayout>(R.id.desktopIslandRootView).scaleY = bean.scale
            view.findViewById<ConstraintLayout>(R.id.desktopIslandRootView).x = bean.x
            view.findViewById<ConstraintLayout>(R.id.desktopIslandRootView).y = bean.y
        }

        Tag.logTag(StringDecoder.decode(""))
        return view
    }

    /**
     * A separate layout whose view is not stored in islandViewRef, so timer and broadcast updates
     * never reach it.
     */
    fun createFloatIsland(context: Context): ViewGroup {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.layout_desktop_island_for_float, null) as ViewGroup
        val root = view.findViewById<ViewGroup>(R.id.islandType)
        // The listener sits on the islandType child. A click opens the main activity with the last
        // message.
        root?.setOnClickListener { clickView ->
            onIslandClick(context, clickView)
        }
        return view
    }

    private fun updateIslandPet() {
        val view = getIslandView() ?: return
        // The pet is chosen from the stored last message.
        val pet = PetEnumResolver.resolve(getLastMessage())
        // INVISIBLE hides the animation but keeps its space in the layout. Any other pet loads its
        // image folder and animation file, then starts playback.
        if (pet == IslandPetEnum.Null) {
            view.findViewById<LottieAnimationView>(R.id.islandPetLottie).visibility = View.INVISIBLE
        } else {
            view.findViewById<LottieAnimationView>(R.id.islandPetLottie).visibility = View.VISIBLE
            view.findViewById<LottieAnimationView>(R.id.islandPetLottie).imageAssetsFolder =
                pet.lottieImageAssets
            view.findViewById<LottieAnimationView>(R.id.islandPetLottie).setAnimation(
                pet.lottieFileName
            )
            view.findViewById<LottieAnimationView>(R.id.islandPetLottie).playAnimation()
        }
    }

    /**
     * Both service calls are skipped silently when no binder is connected or it has been
     * collected.
     */
    fun notifyServiceUpdate() {
        getServiceBinder()?.show()
    }

    fun reloadServiceData() {
        getServiceBinder()?.reset()
    }

    private fun bindIslandService(application: Application) {
        val intent = Intent(application, DesktopIslandServices::class.java)
        application.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * The receiver is registered on the Application context, so it lives as long as that context.
     * It is replaced only on the next call.
     */
    private fun initBatteryListener(application: Application) {
        val oldReceiver = batteryReceiver
        if (oldReceiver != null) {
            application.unregisterReceiver(oldReceiver)
        }
        val filter = IntentFilter()
        filter.addAction(StringDecoder.decode(""))
        filter.addAction(StringDecoder.decode(""))
        filter.addAction(StringDecoder.decode(""))
        filter.addAction(StringDecoder.decode(""))
        filter.addAction(StringDecoder.decode(""))
        filter.addAction(StringDecoder.decode(""))
        filter.addAction(StringDecoder.decode(""))
        filter.addAction(StringDecoder.decode(""))

        // Actions that match no branch below are ignored.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Enabled is checked on each broadcast, so disabling the island stops reactions
                // without unregistering the receiver.
                if (!isIslandEnabled()) {
                    return
                }
                when (intent?.action) {
                    // Marks the screen as on and asks the service to reset.
                    StringDecoder.decode("") -> {
                        setScreenOn(true)
                        Tag.logTag(StringDecoder.decode(""))
                        reloadServiceData()
                    }
                    // Clears charging and switches back to the date panel.
                    StringDecoder.decode("") -> {
                        setChargingActive(false)
                        setIslandType(DesktopIslandType.DATE)
                    }
                    // Asks the service to show only while charging with the screen off. For
                    // example, chargingActive true and screenOn false triggers show, but screenOn
                    // true does nothing.
                    StringDecoder.decode("") -> {
                        Tag.logTag(StringDecoder.decode(""))
                        if (isChargingActive() && !isScreenOn()) {
                            notifyServiceUpdate()
                        }
                    }
                    // Only records that the screen is off. The panel is left as it is.
                    StringDecoder.decode("") -> {
                        setScreenOn(false)
                        Tag.logTag(StringDecoder.decode(""))
                    }
                    // Marks charging. The charge panel is chosen only while the screen is off, and
                    // setIslandType may still refuse it when charge display is disabled.
                    StringDecoder.decode("") -> {
                        setChargingActive(true)
                        if (!isScreenOn()) {
                            setIslandType(DesktopIslandType.CHARGE)
                        }
                    }
                }
            }
        }
        batteryReceiver = receiver
        application.registerReceiver(receiver, filter)
    }

    /**
     * Cancels any earlier timer so only one keeps refreshing.
     */
    private fun initTimer() {
        refreshTimer?.cancel()
        val timer = Timer()
        refreshTimer = timer
        // The first tick comes after 10000 ms and then every 10000 ms. Until then the values
        // written by inflateBackgroundIsland stay on screen.
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The island views are only touched on the main thread
                Handler(Looper.getMainLooper()).post { updateDateAndBattery() }
            }
        }, 10000L, 10000L)
    }

    /**
     * Writes the time plus the date text into the date panel, and the battery level into the
     * charge panel's label and progress bar.
     */
    private fun updateDateAndBattery() {
        val view = getIslandView() ?: return
        val now = Date()
        // Formats the current time with Locale.CHINA and joins it to the widget helper's date text
        // with one space.
        val timeText = SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).format(now)
        val dateText = MyAppWidgetHelper.getCurrentDateText()
        view.findViewById<View>(R.id.islandTypeDate).findViewById<TextView>(R.id.tvDate).text =
            "$timeText $dateText"

        val context = ChargeManager.contextRef?.get()
        // Uses ChargeManager's context, not appContextRef. When that context or the BatteryManager
        // is missing, the level falls back to 50. A reading of 73 shows "73%" and sets progress to
        // 73.
        val batteryManager = context?.getSystemService(StringDecoder.decode("")) as BatteryManager?
        val level = batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: 50
        view.findViewById<View>(R.id.islandTypeCharge)
            .findViewById<TextView>(R.id.progressText).text = "${level}%"
        view.findViewById<View>(R.id.islandTypeCharge)
            .findViewById<ProgressBar>(R.id.chargeProgress).progress = level
    }

    fun getCurrentType(): DesktopIslandType {
        return currentType
    }

    fun setCurrentType(type: DesktopIslandType) {
        currentType = type
    }

    /**
     * The view argument is ignored. Only the stored last message is passed to the activity.
     */
    private fun onIslandClick(context: Context, view: View) {
        val session = getLastMessage()
        DesktopIslandMainActivity.launchWithContent(context, session)
    }

    /**
     * These accessors replace or expose the shared fields directly. Their setters neither cancel,
     * unregister nor validate anything.
     */
    fun setBatteryReceiver(receiver: BroadcastReceiver?) {
        batteryReceiver = receiver
    }

    fun getRefreshTimer(): Timer? {
        return refreshTimer
    }

    fun setRefreshTimer(timer: Timer?) {
        refreshTimer = timer
    }

    fun setChargingActive(active: Boolean) {
        chargingActive = active
    }

    fun setScreenOn(on: Boolean) {
        screenOn = on
    }

    fun isScreenOn(): Boolean {
        return screenOn
    }

    fun isChargingActive(): Boolean {
        return chargingActive
    }

    fun setServiceBinderRef(ref: WeakReference<DesktopIslandServices.DesktopIslandBinder>?) {
        serviceBinderRef = ref
    }

    fun getServiceBinderRef(): WeakReference<DesktopIslandServices.DesktopIslandBinder>? {
        return serviceBinderRef
    }

    fun getBatteryReceiver(): BroadcastReceiver? {
        return batteryReceiver
    }

    /**
     * Returns the context reference set by attachApplication or setAppContextRef.
     */
    fun getIslandViewRefContext(): WeakReference<Context>? {
        return appContextRef
    }

    /**
     * A CHARGE request is dropped, leaving currentType unchanged, when charge display is turned
     * off. Any other type is stored and the panels are redrawn.
     */
    fun setIslandType(type: DesktopIslandType) {
        if (type == DesktopIslandType.CHARGE && !isChargeVisible()) {
            return
        }
        setCurrentType(type)
        updateIslandType()
    }

    /**
     * Any type other than CHARGE shows the date panel.
     */
    private fun updateIslandType() {
        if (getCurrentType() == DesktopIslandType.CHARGE) {
            showChargeIsland()
        } else {
            showDateIsland()
        }
    }

    /**
     * One panel is made VISIBLE and the other INVISIBLE. Both lookups are skipped when no island
     * view is held.
     */
    private fun showChargeIsland() {
        getIslandView()?.findViewById<ViewGroup>(com.belbezo.xxbz.R.id.islandTypeCharge)?.visibility = View.VISIBLE
        getIslandView()?.findViewById<ViewGroup>(com.belbezo.xxbz.R.id.islandTypeDate)?.visibility = View.INVISIBLE
    }

    private fun showDateIsland() {
        getIslandView()?.findViewById<ViewGroup>(com.belbezo.xxbz.R.id.islandTypeDate)?.visibility = View.VISIBLE
        getIslandView()?.findViewById<ViewGroup>(com.belbezo.xxbz.R.id.islandTypeCharge)?.visibility = View.INVISIBLE
    }
}
