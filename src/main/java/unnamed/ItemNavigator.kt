package unnamed

import android.content.Context
import com.dalritro.pipi.wallpaper.base.BaseVipActivity
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.nature.NatureGrantVipAct
import com.dalritro.pipi.wallpaper.vip.GrantVipAct

/**
 * Opens the VIP page for an action that needs VIP, with the [EventHelper] that tells the page where
 * the user came from. The natural style has a page of its own.
 */
object ItemNavigator {

    fun navigate(context: Context, eventHelper: EventHelper) {
        BaseVipActivity.eventHelper = eventHelper
        if (UserSessionManager.isLoggedIn()) {
            NatureGrantVipAct.start(context)
        } else {
            GrantVipAct.start(context)
        }
    }

    fun open(context: Context, eventHelper: EventHelper) = navigate(context, eventHelper)

    fun openVipPage(context: Context, eventHelper: EventHelper) = navigate(context, eventHelper)
}
