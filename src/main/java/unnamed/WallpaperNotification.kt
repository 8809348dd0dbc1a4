/*
 * Maintains an ongoing notification with a custom layout that shows four wallpaper previews over a
 * background color or image, and its buttons and body send broadcasts to
 * OperateNotificationBroadcast. The init block configures one NotificationCompat builder, attaches
 * RemoteViews and schedules an exact alarm 30 minutes ahead. Callers pass items and a background
 * to setData and then call updatePreviews, which rebuilds the views and loads the next four items
 * in round-robin through ImageLoader. Each bitmap is written into the shared remoteViews, and when
 * isPush is true the notification is reposted under id 201.
 */
package unnamed

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.blankj.utilcode.util.RomUtils
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.notification.operate.OperateNotificationBroadcast
import com.dalritro.pipi.wallpaper.notification.operate.PendingIntentEnum

class WallpaperNotification(private val context: Context) {

    private val channelId = StringDecoder.decode("")

    /**
     * setData clears and refills this list, so later changes to the caller's list object don't
     * show up here.
     */
    private val items = arrayListOf<WallpaperItem>()

    private var builder: NotificationCompat.Builder? = null
    private var remoteViews: RemoteViews? = null
    private var backgroundImageUrl: String = ""
    private var backgroundColor: String = ""
    /**
     * Index of the item nextItem returns next. setData resets it to 0, and nextItem wraps it back
     * to 0 once it reaches items.size.
     */
    private var currentIndex: Int = 0

    init {
        initNotification()
    }

    private fun initNotification() {
        remoteViews = RemoteViews(context.packageName, R.layout.layout_operate_notification)
        builder = NotificationCompat.Builder(context)
        builder?.setSmallIcon(com.belbezo.xxbz.R.mipmap.hhu2)
        builder?.setAutoCancel(false)
        builder?.setPriority(NotificationCompat.PRIORITY_MAX)
        builder?.setCategory(StringDecoder.decode(""))
        builder?.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        builder?.setDefaults(NotificationCompat.DEFAULT_VIBRATE)
        builder?.setCategory(StringDecoder.decode(""))
        builder?.setOngoing(true)
        // Tapping the notification body sends the LayoutBackground broadcast.
        builder?.setContentIntent(createLayoutBackgroundIntent())
        setupRemoteViews()
        // 定时切换
        scheduleAlarm()
        Tag.log(StringDecoder.decode(""))
    }

    /**
     * Creates a fresh RemoteViews on every call, so bitmaps set on the previous views are dropped;
     * updatePreviews therefore reloads all four previews after calling this. It also re-attaches
     * the sound button (state is the negation of isSwitchOn()) and the preview-switch click.
     */
    private fun setupRemoteViews() {
        remoteViews = RemoteViews(context.packageName, R.layout.layout_operate_notification)
        builder?.setContent(remoteViews)
        // On Vivo ROMs the same views also serve as the expanded layout.
        if (RomUtils.isVivo()) {
            builder?.setCustomBigContentView(remoteViews)
        }
        updateSound(!WallPaperModuleHelper.isSwitchOn())
        // 更新
        remoteViews?.setOnClickPendingIntent(R.id.switchPreview, createSwitchPreviewIntent())
        // 切换背景
        if (!TextUtils.isEmpty(backgroundColor)) {
            // The color wins when both a color and an image URL are set. Color.parseColor throws
            // IllegalArgumentException on a string it can't parse, for example "red1".
            remoteViews?.setInt(R.id.layoutBackground, StringDecoder.decode(""), Color.parseColor(backgroundColor))
        } else if (!TextUtils.isEmpty(backgroundImageUrl)) {
            // The background loads without isPush, so it only shows when a later showNotification
            // posts the views.
            loadImage(R.id.layoutBackground, backgroundImageUrl)
        }
    }

    /**
     * Only stores the data. Nothing is shown until updatePreviews runs.
     */
    fun setData(list: ArrayList<WallpaperItem>, imageUrl: String, color: String) {
        this.backgroundImageUrl = imageUrl
        this.backgroundColor = color
        items.clear()
        items.addAll(list)
        currentIndex = 0
    }

    fun getContext(): Context = context

    /**
     * isOn chooses the icon and is also sent in the click broadcast, so the receiver gets the
     * state currently shown. When isShow is true, the notification is reposted at once.
     */
    fun updateSound(isOn: Boolean, isShow: Boolean = false) {
        if (isOn) {
            remoteViews?.setImageViewResource(R.id.wallpaperSoundIcon, com.belbezo.xxbz.R.mipmap.ylaf)
        } else {
            remoteViews?.setImageViewResource(R.id.wallpaperSoundIcon, com.belbezo.xxbz.R.mipmap.ylnc)
        }
        remoteViews?.setOnClickPendingIntent(R.id.wallpaperSound, createSoundIntent(isOn))
        if (isShow) {
            showNotification()
        }
    }

    /**
     * With 6 items, the first call shows items 0–3 and the next shows 4, 5, 0, 1. With 2 items,
     * the previews show 0, 1, 0, 1.
     */
    fun updatePreviews(isPush: Boolean = false) {
        if (items.isEmpty()) return
        // 更新背景
        Tag.log(StringDecoder.decode(""))
        setupRemoteViews()
        // Each call advances currentIndex by one. With isPush, every finished load reposts the
        // notification, so it can be posted up to four times.
        loadImage(R.id.wallpapersPreview1, this.nextItem()?.imgUrl ?: "", isPush)
        loadImage(R.id.wallpapersPreview2, this.nextItem()?.imgUrl ?: "", isPush)
        loadImage(R.id.wallpapersPreview3, this.nextItem()?.imgUrl ?: "", isPush)
        loadImage(R.id.wallpapersPreview4, this.nextItem()?.imgUrl ?: "", isPush)
    }

    private fun nextItem(): WallpaperItem? {
        if (isItemListEmpty()) {
            return null
        }
        // The wrap happens lazily before the read: after items[size-1] is returned, the index
        // equals size until the next call resets it.
        if (currentIndex >= items.size) {
            currentIndex = 0
        }
        return items[currentIndex++]
    }

    fun isItemListEmpty(): Boolean {
        return items.isEmpty()
    }

    /**
     * The load is asynchronous. The callback writes into whatever remoteViews holds when it
     * completes, so if setupRemoteViews has run in the meantime, the bitmap lands on the newer
     * views.
     */
    private fun loadImage(id: Int, url: String, isPush: Boolean = false) {
        Tag.log(StringDecoder.decode(""))
        ImageLoader.with(context).asBitmap().load(url)
            .into(object : ImageTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: ImageTransition<in Bitmap>?) {
                    Tag.log(StringDecoder.decode(""))
                    remoteViews?.setImageViewBitmap(id, resource)
                    if (isPush) {
                        showNotification()
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
    }

    fun scheduleAlarm() {
        // 1000 × 60 × 30 = 1,800,000 ms, which is 30 minutes of wall-clock time; RTC_WAKEUP wakes
        // the device. Each call schedules a single firing.
        val alarmInterval = 1000 * 60 * 30L
        val triggerTime: Long = System.currentTimeMillis() + alarmInterval
        val manager = AppConfig2.getApplication().getSystemService(StringDecoder.decode("")) as AlarmManager
        val intent = createTimeSwitchIntent()
        // Cancelling with the matching PendingIntent first means repeated calls leave only one
        // pending alarm.
        manager.cancel(intent)
        val sdk = Build.VERSION.SDK_INT
        // setExactAndAllowWhileIdle fires even in Doze. On KitKat and later, plain set is inexact,
        // so setExact is used there.
        if (sdk >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, intent)
        } else if (sdk >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, intent)
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, triggerTime, intent)
        }
    }

    /**
     * The channel is created on every call; the platform ignores repeat creation for an existing
     * id apart from name changes. The fixed id 201 makes each post replace the previous one.
     */
    fun showNotification() {
        val notificationManager =
            context.getSystemService(StringDecoder.decode("")) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(channelId, StringDecoder.decode(""), NotificationManager.IMPORTANCE_HIGH)
            )
            builder?.setChannelId(channelId)
        }
        notificationManager.notify(201, builder?.build())
        Tag.log(StringDecoder.decode(""))
    }

    /**
     * All four intents share an action and target class, and extras don't count when
     * PendingIntents are matched, so the distinct request codes (98–101) keep them apart.
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing intent.
     */
    private fun createLayoutBackgroundIntent(): PendingIntent {
        val intent = Intent()
        intent.action = context.packageName + StringDecoder.decode("")
        intent.putExtra(StringDecoder.decode(""),
            PendingIntentEnum.LayoutBackground.id)
        intent.setClass(AppConfig2.getContext(), OperateNotificationBroadcast::class.java)
        return PendingIntent.getBroadcast(AppConfig2.getContext(),
            98,
            intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun createSwitchPreviewIntent(): PendingIntent {
        val intent = Intent()
        intent.action = context.packageName + StringDecoder.decode("")
        intent.putExtra(StringDecoder.decode(""), PendingIntentEnum.SwitchPreview.id)
        intent.setClass(AppConfig2.getContext(), OperateNotificationBroadcast::class.java)
        return PendingIntent.getBroadcast(AppConfig2.getContext(),
            101,
            intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Request code 99 matches the cancel in scheduleAlarm, so that cancel finds the previous
     * alarm.
     */
    private fun createTimeSwitchIntent(): PendingIntent {
        val intent = Intent()
        intent.action = context.packageName + StringDecoder.decode("")
        intent.putExtra(StringDecoder.decode(""), PendingIntentEnum.TimeSwitchPreview.id)
        intent.setClass(AppConfig2.getContext(), OperateNotificationBroadcast::class.java)
        return PendingIntent.getBroadcast(AppConfig2.getContext(),
            99, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Because of FLAG_UPDATE_CURRENT, the receiver sees the isOn value from the most recent
     * updateSound call.
     */
    private fun createSoundIntent(isOn: Boolean): PendingIntent {
        val intent = Intent()
        intent.action = context.packageName + StringDecoder.decode("")
        intent.putExtra(StringDecoder.decode(""), PendingIntentEnum.Sound.id)
        intent.putExtra(StringDecoder.decode(""), isOn)
        intent.setClass(AppConfig2.getContext(), OperateNotificationBroadcast::class.java)
        return PendingIntent.getBroadcast(AppConfig2.getContext(),
            100, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

}
