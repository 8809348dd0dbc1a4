package unnamed

import android.content.Context
import android.content.Intent
import com.dalritro.pipi.wallpaper.base.bean.PageTag

/**
 * Builds the intent that opens the screen of a page tag (by its id): the target of a push message,
 * a widget or a deep link. Screens are named by class so that the router does not tie the build
 * of every screen to every other; a tag without a screen of its own opens the main screen.
 */
object PageIntentFactory {

    private const val APP = "com.dalritro.pipi.wallpaper."
    private const val MAIN = APP + "main.MainActivity"

    private val screens: Map<PageTag, String> = mapOf(
        PageTag.MAIN to MAIN,
        PageTag.LAUNCH to APP + "launcher.MyLauncherActivity",
        PageTag.SEARCH to APP + "search.SearchActivity",
        PageTag.GUEST to APP + "guest.GuestModeWallpaperListAct",
        PageTag.SUBJECT to APP + "home.act.HotSubjectWallpaperListAct",
        PageTag.SUBJECT_DETAIL_LIST to APP + "home.act.WallPaperListByTagActivity",
        PageTag.DAY_RECOMMEND to APP + "recommend.day.DayRecommendActivity",
        PageTag.VIDEO_COMMUNITY to APP + "video_community.VideoCommunityListAct",
        PageTag.KEYWORDS_VIEW to APP + "keywords.KeywordsActivity",
        PageTag.MAKE_FOR_MINE to APP + "make.history.MakeHistoryListActivity",
        PageTag.CHARGE_ANIM to APP + "home.act.Wallpaper4ChargeActivity",
        PageTag.TEXT_LOCK_LIST_VIEW to APP + "lock.TextLockMainActivity",
        PageTag.LOCK_SETTING_PARAMETER to APP + "lock.parameter.TextLockParameterActivity",
        PageTag.TRANSPARENT to APP + "transparent.TransparentActivity",
        PageTag.SUPER_WIDGET to APP + "widget_new.act.SuperWidgetDetailAct",
        PageTag.TOUCH_WALLPAPER_TAB to APP + "touch_wallpaper.TouchWallpaperListAct",
        PageTag.TOUCH_WALLPAPER_LIST to APP + "touch_wallpaper.TouchWallpaperListAct",
    )

    /** The intent for the page tag with [pageId]; it carries the tag, as the screens read it. */
    fun createIntent(context: Context, pageId: Int): Intent {
        val tag = PageTagHelper.fromId(pageId)
        val intent = Intent().setClassName(context, screens[tag] ?: MAIN)
        PageTagHelper.putPageTag(intent, tag)
        return intent
    }

    /** Opened from a push message or a widget (the flag their intents carry). */
    fun isFromNotification(intent: Intent?): Boolean =
        intent?.getBooleanExtra(StringDecoder.decode(""), false) ?: false

    /** Opened from the app's entry (the launcher's flag on the VIP page intent). */
    fun isFromEntry(intent: Intent?): Boolean =
        intent?.getBooleanExtra(StringDecoder.decode(""), false) ?: false
}
