/*
 * Holds one shared WallpaperNotification and a restart helper. showFloating creates the
 * notification only if it is absent, while showFloatingWithData always replaces it. The other
 * methods log when it is absent and then do nothing through safe calls. showFloatingThrottled
 * ignores calls made within 1500 ms of the last accepted one.
 */
package unnamed

import android.app.PendingIntent
import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.launcher.MyLauncherActivity

object LauncherRestarter {

    /**
     * Shared by all methods; it stays null until showFloating or showFloatingWithData runs.
     */
    private var floatingWindow: WallpaperNotification? = null
    /**
     * Starts at 0, so the first throttled call always passes.
     */
    private var lastRestartTime = 0L

    /**
     * 重启应用
     */
    fun restartApp() {
        // Finishes every tracked activity before the launcher is started again.
        ActivityUtils.getActivityList().forEach {
            it.finish()
        }
        val context = AppConfig2.getApplication().applicationContext
        val intent = Intent()
        // Needed because the launch starts from the application context, not an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.setClass(context, MyLauncherActivity::class.java)
        intent.addCategory(StringDecoder.decode(""))
        intent.putExtra(StringDecoder.decode(""), true)
        // Uses request code 999 and FLAG_ONE_SHOT, so this PendingIntent can be sent only once.
        val restartIntent = PendingIntent.getActivity(context, 999, intent, PendingIntent.FLAG_ONE_SHOT)
        restartIntent.send()
    }

    fun setVisible(isVisible: Boolean) {
        if (floatingWindow == null) {
            // Logs but does not return; the safe call below becomes a no-op.
            Tag.logMessage(StringDecoder.decode(""))
        }
        floatingWindow?.updateSound(isVisible, true)
    }

    fun dismissFloating() {
        if (floatingWindow == null) {
            Tag.logMessage(StringDecoder.decode(""))
        }
        floatingWindow?.scheduleAlarm()
        // Stops before the previews update when the list is empty, although scheduleAlarm has
        // already run.
        if (floatingWindow?.isItemListEmpty() == true) {
            return
        }
        floatingWindow?.updatePreviews(true)
    }

    /**
     * 展示悬浮窗
     */
    fun showFloating() {
        if (floatingWindow == null) {
            val context = AppConfig2.getApplication().applicationContext
            floatingWindow = WallpaperNotification(context)
        }
        floatingWindow?.showNotification()
    }

    fun showFloatingWithData(list: ArrayList<WallpaperItem>, groupId: String, tabId: String) {
        val context = AppConfig2.getApplication().applicationContext
        // Replaces any existing instance; the old one gets no further calls.
        floatingWindow = WallpaperNotification(context)
        floatingWindow?.setData(list,groupId,tabId)
        floatingWindow?.updatePreviews(true)
    }



    fun showFloatingThrottled() {
        // For example, with lastRestartTime at 10000 a call at 11200 returns, and one at 11500
        // goes on; the time is stored even if the window is null.
        if (System.currentTimeMillis() - lastRestartTime < 1500.0) return
        if (floatingWindow == null) {
            Tag.logMessage(StringDecoder.decode(""))
        }
        lastRestartTime = System.currentTimeMillis()
        floatingWindow?.updatePreviews(true)
    }

}
