/*
 * Keeps a queue of app entries and asks the launcher to pin one home-screen shortcut per entry,
 * one at a time. enqueueSingle or enqueueAll replaces the queue and calls scheduleCheck, which
 * pins the head through tryPinNext and posts a delayed message that shows a toast if no callback
 * arrives within 1.5 seconds. Each pin request carries a broadcast PendingIntent for the action
 * held in action, which ShortcutsManagerReceiver catches to pin the next entry. registerReceiver
 * must run first: it sets contextRef, and without it tryPinNext returns false. queryInstalledApps
 * builds the entries, and findLauncherActivity supplies the class each shortcut opens.
 */
package com.dalritro.pipi.wallpaper.theme.shortcuts

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.theme.AppInfoBean
import com.dalritro.pipi.wallpaper.theme.NullIcon4ThemeAct

import java.lang.ref.WeakReference
import java.util.Collections

import org.greenrobot.eventbus.EventBus

import unnamed.StatusEvent
import unnamed.StringDecoder

object ShortcutsManager {

    /**
     * Shared by the registered IntentFilter and by the callback Intent in each pin request; both
     * must match for the receiver to fire.
     */
    private var action = StringDecoder.decode("")
    /**
     * Held weakly so the singleton does not keep the registering context alive; it is null before
     * registerReceiver and after unregisterReceiver.
     */
    private var contextRef: WeakReference<Context>? = null
    /**
     * Entries still to pin, head at index 0; each enqueue call replaces the whole contents.
     */
    private val pendingBeans: MutableList<AppInfoBean> =
        Collections.synchronizedList(mutableListOf())
    private val filter: IntentFilter by lazy { IntentFilter(action) }
    /**
     * Lazy, so one receiver instance is reused and unregisterReceiver removes the same object that
     * was registered.
     */
    private val receiver: BroadcastReceiver by lazy { ShortcutsManagerReceiver() }
    /**
     * Compared against each app's requested permissions in queryInstalledApps below Android O.
     */
    var sourceTag = StringDecoder.decode("")
    /**
     * Main-thread timeout handler: scheduleCheck posts to it and the callback receiver clears it,
     * so the toast shows only when no callback came in time.
     */
    val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            showToast()
        }
    }

    /**
     * 延时消息到达时仍未收到回调，给出提示
     */
    private fun showToast() {
        // No toast once the context has been released or unregistered.
        contextRef?.get()?: return
        ToastUtils.showShort(StringDecoder.decode(""))
    }

    /**
     * Drops anything still queued, so only this entry is pinned, and starts its request at once.
     */
    fun enqueueSingle(bean: AppInfoBean) {
        pendingBeans.clear()
        pendingBeans.add(bean)
        scheduleCheck()
    }

    /**
     * An empty list goes straight to the finished branch of scheduleCheck.
     */
    fun enqueueAll(list: List<AppInfoBean>) {
        pendingBeans.clear()
        pendingBeans.addAll(list)
        scheduleCheck()
    }

    /**
     * 取出队首的 bean 并请求添加快捷方式，队列为空时返回 false
     */
    fun tryPinNext(): Boolean {
        // Without a live registered context no request is made and the queue is left unchanged.
        val context = contextRef?.get()?: return false
        if (pendingBeans.size > 0) {
            val first = pendingBeans[0]
            // The head is removed before pinning, so each entry is requested once even if its
            // request fails; with three entries queued, three calls return true and the fourth
            // false.
            pendingBeans.removeAt(0)
            pinShortcut(context, first)
            return true
        }
        return false
    }

    /**
     * Must run before enqueueing, since it sets the context tryPinNext needs and starts listening
     * for the callback action.
     */
    fun registerReceiver(context: Context) {
        contextRef = WeakReference(context)
        context.registerReceiver(receiver, filter)
    }

    /**
     * Clears the context, so later tryPinNext calls return false until registerReceiver runs
     * again.
     */
    fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(receiver)
        contextRef = null
    }

    /**
     * Builds the shortcut for one entry and asks the system to pin it; if pinning is unsupported
     * no request is made and no callback broadcast follows.
     */
    private fun pinShortcut(context: Context, appBean: AppInfoBean) {
        // Empty when no launcher activity matched; it is still passed on as an extra or class
        // name.
        val launcherActivity = findLauncherActivity(context, appBean.packageName)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val shortcutManager = context.getSystemService(ShortcutManager::class.java)
            if (shortcutManager!!.isRequestPinShortcutSupported) {
                // The id joins themeId and packageName with no separator, so themeId 3 with
                // package a.b gives 3a.b, and the same pair always yields the same id.
                val shortcutInfo: ShortcutInfo
                //点击快捷方式后先进入中转页，由中转页启动目标应用
                val shortcutIntent = Intent(context, ShortcutsTransitAct::class.java)
                shortcutIntent.action = StringDecoder.decode("")
                shortcutIntent.addCategory(StringDecoder.decode(""))
                shortcutIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                shortcutIntent.putExtra(StringDecoder.decode(""), appBean.packageName)
                // ShortcutsTransitAct reads the package and class back from these two extras to
                // start the target.
                shortcutIntent.putExtra(StringDecoder.decode(""), launcherActivity)

                //快捷方式 id 由主题 id 与包名组成
                val builder = ShortcutInfo.Builder(context, "${appBean.themeId}${appBean.packageName}")
                    .setShortLabel("${appBean.label}")
                if (!RomUtils.isVivo()) {
                    builder.setActivity(ComponentName(context, NullIcon4ThemeAct::class.java))
                }
                shortcutInfo = builder
                    .setIcon(Icon.createWithBitmap(ConvertUtils.drawable2Bitmap(appBean.icon)))
                    .setIntent(shortcutIntent)
                    .build()

                //添加完成后通过该广播回调
                val shortcutCallbackIntent =
                    PendingIntent.getBroadcast(context, 1000, Intent(action), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                // Request code 1000 with FLAG_UPDATE_CURRENT makes every request share one
                // PendingIntent, updated in place; the queue advances only when this broadcast or
                // the timeout arrives.
                shortcutManager.requestPinShortcut(shortcutInfo, shortcutCallbackIntent.intentSender)
            }
        } else {
            // Below O the compat library is used, and the shortcut opens the target app's launcher
            // activity directly instead of the transit activity.
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                val intent = Intent() //用于点击快捷方式后收到的intent
                intent.action = StringDecoder.decode("")
                intent.setClassName(appBean.packageName, launcherActivity)
                intent.addCategory(StringDecoder.decode(""))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra(StringDecoder.decode(""), false)

                //快捷方式 id 由主题 id 与包名组成
                val builder = ShortcutInfoCompat.Builder(context, "${appBean.themeId}${appBean.packageName}")
                    .setShortLabel(" ${appBean.label} ")
                    .setActivity(ComponentName(context, NullIcon4ThemeAct::class.java))
                    .setIcon(IconCompat.createWithBitmap(ConvertUtils.drawable2Bitmap(appBean.icon)))
                    .setIntent(intent)

                val info = builder.build()

                val broadcast = PendingIntent.getBroadcast(context, 1000, Intent(action), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                // Any exception from the request is caught here and not rethrown.
                try {
                    ShortcutManagerCompat.requestPinShortcut(context, info, broadcast.intentSender)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * 匹配启动 Activity
     */
    @SuppressLint("WrongConstant")
    fun findLauncherActivity(cx: Context, pkgName: String): String {
        // Returns the matching activity name, or empty when nothing matches or the query throws.
        var launcherActName = ""
        val launcherIntent = Intent()
        try {
            launcherIntent.action = StringDecoder.decode("")
            launcherIntent.addCategory(StringDecoder.decode(""))
            val acts = cx.packageManager.queryIntentActivities(launcherIntent, 1)
            // When a package has several matching activities, the loop keeps the last one found.
            for (actInfo in acts) {
                if (TextUtils.equals(actInfo.activityInfo.packageName, pkgName)) {
                    launcherActName = actInfo.activityInfo.name
                }
            }
        } catch (e: Exception) {
            //查询失败时返回空字符串
        }
        return launcherActName
    }

    // 构建需要作为快捷方式的bean
    fun queryInstalledApps(context: Context): List<AppInfoBean> {
        // System packages without a launch intent are skipped; non-system packages are kept
        // whether or not they have one.
        val beans = mutableListOf<AppInfoBean>()
        val packageManager = context.packageManager
        val installedPackages = packageManager.getInstalledPackages(0)
        for (item in installedPackages) {
            val applicationInfo = item.applicationInfo
            if (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                // 系统 app 中没有启动入口的跳过
                if (packageManager.getLaunchIntentForPackage(applicationInfo.packageName) == null) {
                    continue
                }
            }

            val usePermission: Boolean
            // A second lookup with GET_PERMISSIONS supplies requestedPermissions, which
            // getInstalledPackages(0) does not fill in.
            val newPackageInfo = packageManager.getPackageInfo(
                item.applicationInfo.packageName,
                PackageManager.GET_PERMISSIONS
            )
            // From O on every remaining package is kept; below O only those requesting a
            // permission equal to sourceTag are, and a package requesting none does not match.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                usePermission = true
            } else {
                usePermission = newPackageInfo.requestedPermissions?.any { it == sourceTag }
                    ?: false
            }
            if (usePermission) {
                val name = packageManager.getApplicationLabel(item.applicationInfo).toString()
                val packageName = item.applicationInfo.packageName
                val icon = item.applicationInfo.loadIcon(packageManager)
                val appInfoBean = AppInfoBean(name, packageName, icon = icon)
                beans.add(appInfoBean)
            }
        }
        return beans
    }

    /**
     * 安装下一个快捷方式并发出延时提示消息；没有待安装项时提示完成
     */
    private fun scheduleCheck() {
        // Clears any earlier timeout and posts a fresh one 1500 ms out.
        if (tryPinNext()) {
            handler.removeCallbacksAndMessages(null)
            handler.sendEmptyMessageDelayed(4096, 1500L)
        } else {
            ToastUtils.showShort(StringDecoder.decode(""))
            EventBus.getDefault().post(StatusEvent())
        }

    }

}
