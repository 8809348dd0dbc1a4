/*
 * Handles app launches from home-screen widgets and widget updates. openPageFromIntent reads a
 * WidgetCustomBean as JSON from the intent and picks its target page, or MAIN. If that page is
 * MAIN and MainActivity is already in the stack, it refreshes through ScreenRefresher. It then
 * starts the page in a new task, with the widget flag that isOpenedFromWidget reads back.
 * startWidgetFromJson parses a bean and hands it to Widget4DynamicWallpaperManager to update all
 * widgets.
 */
package unnamed

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils
import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.main.MainActivity
import com.dalritro.pipi.wallpaper.push.WidgetCustomBean
import com.dalritro.pipi.wallpaper.widget.Widget4DynamicWallpaperManager
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean

object WidgetIntentHelper {
    @JvmField
    val widgetExtraKey: String = StringDecoder.decode("")

    fun isOpenedFromWidget(intent: Intent): Boolean = intent.getBooleanExtra(widgetExtraKey, false)

    fun openPageFromIntent(activity: Activity, intent: Intent) {
        val json = intent.getStringExtra(StringDecoder.decode(""))
        // Any exception from parsing yields null, so the launch falls back to the main page
        // instead of failing.
        val customBean = try {
            GsonUtils.fromJson(json, WidgetCustomBean::class.java)
        } catch (e: Exception) {
            null
        }

        val targetPage = customBean?.targetPage ?: PageTag.MAIN
        if (targetPage == PageTag.MAIN && ActivityUtils.isActivityExistsInStack(MainActivity::class.java)) {
            ScreenRefresher.refresh()
        }

        // Flags are set inside apply before startActivity, so the started page sees them.
        PageIntentFactory.createIntent(activity, targetPage.id).apply {
            putExtra(widgetExtraKey, true)
            putExtra(StringDecoder.decode(""), true)
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(this)
        }
    }

    fun startWidgetFromJson(context: Context, widgetCustomJson: String) {
        // Unlike openPageFromIntent, a parse exception here is not caught and reaches the caller.
        val customBean = GsonUtils.fromJson(widgetCustomJson, WidgetCustomBean::class.java)
        val bean = WidgetBean().apply { this.customBean = customBean }
        Widget4DynamicWallpaperManager.updateAllWidgets(context, bean)
    }
}
