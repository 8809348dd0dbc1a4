package unnamed

import android.app.Activity
import com.dalritro.pipi.wallpaper.main.ad.MainActivityAdManage

/** The main screen got the window focus: the user's active time starts from now. */
object WindowFocusHandler {

    fun onFocus(activity: Activity) {
        MainActivityAdManage.activeTime()
    }
}
