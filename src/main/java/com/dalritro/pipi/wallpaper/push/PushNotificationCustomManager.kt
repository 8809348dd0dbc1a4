/*
 * Turns a push JSON payload into a custom notification, then routes the user when it is tapped.
 * onMessage parses the payload and fills a RemoteViews with its text. It sets the background
 * colour or image, loads the first image, and only then posts the notification. The notification's
 * click PendingIntent opens MyLauncherActivity, carrying the push flag and the raw payload;
 * handleIntent later parses such a payload, resolves the target page and starts it. The only
 * mutable state is requestCode, shared by all notifications.
 */
package com.dalritro.pipi.wallpaper.push

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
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

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.dalritro.pipi.wallpaper.MainApplication
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.launcher.MyLauncherActivity
import com.dalritro.pipi.wallpaper.main.MainActivity

import unnamed.AppConfig2
import unnamed.CircleCropTransform
import unnamed.EventTracker
import unnamed.ImageLoader
import unnamed.ImageTarget
import unnamed.ImageTransition
import unnamed.PageIntentFactory
import unnamed.RoundedCornerTransform
import unnamed.ScreenRefresher
import unnamed.StringDecoder

/**
 * description: 推送-自定义通知处理
 */
object PushNotificationCustomManager {

    /**
     * Marker extra written by handleIntent and setClickIntent and read by isPushIntent.
     */
    @JvmField
    val EXTRA_FROM_PUSH = StringDecoder.decode("")

    private val channelId = StringDecoder.decode("")
    /**
     * Request code for click PendingIntents, advanced before each use and reset once past 10000.
     */
    private var requestCode = 1

    /**
     * 判断intent是否来自推送
     */
    fun isPushIntent(intent: Intent): Boolean {
        // An intent without this extra counts as not from push.
        return intent.getBooleanExtra(EXTRA_FROM_PUSH, false)
    }

    /**
     * 处理推送启动类型
     * */
    fun handleIntent(activity: Activity, intent: Intent) {
        val data = intent.getStringExtra(StringDecoder.decode(""))
        var targetPage: PageTag? = null
        var extra: String = ""
        var notificationCustomBean: NotificationCustomBean? = null
        // A parse exception is printed and swallowed, which leaves the bean null so the main page
        // is used.
        try {
            notificationCustomBean = GsonUtils.fromJson<NotificationCustomBean>(
                    data,
                    NotificationCustomBean::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        notificationCustomBean?.let {
            targetPage = it.targetPageTag
            // Gson can store null in a non-null Kotlin field when the JSON holds null, hence the
            // fallback.
            extra = it.extra ?: ""
        }

        // Reached only when parsing gave no bean, since targetPageTag never returns null.
        if (targetPage == null) {
            targetPage = PageTag.MAIN
        }

        //首页状态位
        if (targetPage == PageTag.MAIN){
            // If the main screen is already showing, it is refreshed in place as well as
            // relaunched below.
            if (MainActivity.bridge.isForeground()) {  //正好处于前台
                ScreenRefresher.refresh()
            }
        }

        // The non-null assertion holds because the fallback above always assigns a tag.
        val realIntent = PageIntentFactory.createIntent(activity, targetPage!!.getId())

        realIntent.putExtra(EXTRA_FROM_PUSH, true)
        realIntent.putExtra(StringDecoder.decode(""), true)
        // Assignment replaces any flags the factory set; NEW_TASK is needed to start from a
        // non-task context.
        realIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The extra is attached only when the payload supplied a non-empty value.
        if (!TextUtils.isEmpty(extra)) {
            realIntent.putExtra(StringDecoder.decode(""), extra)
        }
        activity.startActivity(realIntent)
    }

    /**
     * 自定义safeData
     * */
    @SuppressLint("RemoteViewLayout")
    fun onMessage(context: Context, data: String) {
        // Unlike handleIntent, no catch here, so a malformed payload throws out to the caller.
        val bean = GsonUtils.fromJson<NotificationCustomBean>(
            data,
            NotificationCustomBean::class.java
        )
        //1.设置默认文案
        val remoteViews = RemoteViews(context.packageName, R.layout.custom_push_layout_1)
        remoteViews.setTextViewText(R.id.copywritingContent,
            bean.copywritingContent
        )

        // The notification appears only if a background was set and imageArrList is non-empty, and
        // only after the first image loads; otherwise nothing is shown.
        setRemoteViewBg(bean,remoteViews){
            if (bean.imageArrList.size > 0) {
                //只用第一个
                loadImage(R.id.copywritingImage,bean.imageArrList[0],remoteViews){
                    showNotification(remoteViews, data)
                }

            }
        }
    }

    /**
     * Colour wins over image. With a colour, the callback runs at once; with an image, it runs
     * after the load succeeds; with neither, it never runs.
     */
    private fun setRemoteViewBg(bean: NotificationCustomBean, remoteViews: RemoteViews, function: () -> Unit) {
        when {
            !TextUtils.isEmpty(bean.backgroundColor) -> {
                //设置背景颜色
                remoteViews.setInt(R.id.pusRooView,
                    StringDecoder.decode(""),
                    Color.parseColor(bean.backgroundColor))
                function()
            }
            !TextUtils.isEmpty(bean.backgroundImage) -> {
                //设置背景图片
                loadImage(R.id.layoutBackground,bean.backgroundImage,remoteViews) {
                    function()
                }
            }
        }
    }

    private fun showNotification(remoteViews: RemoteViews, extra: String) {
        val context = AppConfig2.getContext()
        val manager = context.getSystemService(StringDecoder.decode("")) as NotificationManager
        val builder = NotificationCompat.Builder(context)
        builder.setSmallIcon(R.mipmap.icon)

        builder.setAutoCancel(true)
        /**设置该通知优先级*/
        builder.priority = Notification.PRIORITY_MAX
        builder.setCategory(StringDecoder.decode(""))
        builder.setVisibility(Notification.VISIBILITY_PUBLIC)
        builder.setDefaults(Notification.DEFAULT_VIBRATE)
        builder.setCategory(StringDecoder.decode(""))


        // Channels exist from Android O onward; creating one with an existing id does not
        // duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(channelId, StringDecoder.decode(""), NotificationManager.IMPORTANCE_HIGH)
            manager.createNotificationChannel(channel)
            builder.setChannelId(channelId)
        }

        builder.setContent(remoteViews)
        builder.setCustomBigContentView(remoteViews)

        // The whole JSON payload received by onMessage becomes the click extra.
        setClickIntent(builder, extra)

        // The fixed id 101 makes each new push replace the previous notification instead of
        // stacking.
        manager.notify(101, builder.build())
        EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    action = StringDecoder.decode("")
                )
        )
    }

    private fun setClickIntent(builder: NotificationCompat.Builder, extra: String) {
        val intent = Intent()
        intent.putExtra(EXTRA_FROM_PUSH, true)
        intent.putExtra(StringDecoder.decode(""), extra)
        intent.setClass(AppConfig2.getContext(), MyLauncherActivity::class.java)
        // Codes run 2, 3 … 10001, then wrap to 2. Distinct codes keep FLAG_UPDATE_CURRENT from
        // rewriting the extras of an earlier PendingIntent.
        if (requestCode > 10000) {
            requestCode = 1
        }
        requestCode += 1
        val pendingIntent = PendingIntent.getActivity(
            AppConfig2.getContext(),
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(pendingIntent)
    }

    /**
     * desc:加载图片到RemoteViews
     */
    private fun loadImage(
        viewId: Int,
        url: String,
        remoteViews: RemoteViews,
        onLoadCallback : (()->Unit),
    ){
        // Loads the URL as a bitmap with a 20 dp corner transform. The callback fires only on
        // success, so a failed load silently ends the chain and no notification is posted.
        ImageLoader.with(MainApplication.instance).asBitmap().load(url)
                .apply(CircleCropTransform.bitmapTransform(RoundedCornerTransform(SizeUtils.dp2px(20.0f))))
                .into(object : ImageTarget<Bitmap>(){
                    override fun onResourceReady(bitmap: Bitmap, transition: ImageTransition<in Bitmap>?) {
                        remoteViews.setImageViewBitmap(viewId,bitmap)
                        //加载完成后执行回调
                        onLoadCallback.invoke()
                    }
                       override fun onLoadFailed(errorDrawable: Drawable?) {
                        //加载失败，不在这里调用回调
                    }

                })


    }
}
