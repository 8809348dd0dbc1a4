/*
 * Maps a WidgetBean to the RemoteViews class that renders it. create logs the bean's code and
 * appWidgetId, then compares the code against a sequence of decoded constants. It returns a new
 * instance of the first matching class and falls back to DefaultWidgetRemoteViews when nothing
 * matches. Two branches overwrite the bean's name first. createDynamic skips this lookup.
 */
package unnamed

import android.content.Context
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean
import com.dalritro.pipi.wallpaper.widget.rv.BaseRemoteViews
import com.dalritro.pipi.wallpaper.widget.rv.DynamicWallpaperRemoteViews
import com.dalritro.pipi.wallpaper.widget.rv.IconRemoteViews
import com.dalritro.pipi.wallpaper.widget.rv.QuickEntryRemoteViews
import com.dalritro.pipi.wallpaper.widget.rv.WeekRemoteViews

object WidgetRemoteViewsFactory {

    /**
     * Ignores bean.code and always returns a DynamicWallpaperRemoteViews for the given bean.
     */
    fun createDynamic(context: Context, bean: WidgetBean): BaseRemoteViews {
        return DynamicWallpaperRemoteViews(context, bean)
    }

    fun create(context: Context, bean: WidgetBean): BaseRemoteViews {
        // The log line joins decoded prefixes with the code and the appWidgetId, and ends in a
        // space.
        Tag.logTag(StringDecoder.decode("") + bean.code + StringDecoder.decode("") + bean.appWidgetId + " ")
        // Branches are tested top to bottom and each constant is decoded as its branch is reached.
        // A Kotlin when stops at the first equal value, so if two constants decode to the same
        // string, only the earlier class is ever built.
        when (bean.code) {
            StringDecoder.decode("") -> return WidgetNeg1806089406RemoteViews(context, bean)
            StringDecoder.decode("") -> return IconRemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget1365057RemoteViews(context, bean)
            StringDecoder.decode("") -> {
                // Sets name on the caller's own bean object, so the change remains after create
                // returns and is not limited to QuickEntryRemoteViews.
                bean.name = StringDecoder.decode("")
                return QuickEntryRemoteViews(context, bean)
            }
            StringDecoder.decode("") -> return Widget581296887RemoteViews(context, bean)
            StringDecoder.decode("") -> {
                // The same in-place rename as the branch above, done here before the bean is
                // passed to WeekRemoteViews.
                bean.name = StringDecoder.decode("")
                return WeekRemoteViews(context, bean)
            }
            StringDecoder.decode("") -> return Widget1817453011RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget2095850880RemoteViews(context, bean)

            StringDecoder.decode("") -> return Widget1540594RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget1540595RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget1540596RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget1540597RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget1540598RemoteViews(context, bean)
            StringDecoder.decode("") -> return CodeDayRemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget1540600RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget1540601RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget1540602RemoteViews(context, bean)

            StringDecoder.decode("") -> return Widget1600176RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget1600177RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget1600178RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget1600179RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget1600180RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget1600181RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget1600182RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget1600183RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget1600184RemoteViews(context, bean)

            StringDecoder.decode("") -> return CodeRemoteViews(context, bean)
            StringDecoder.decode("") -> return DayWidgetRemoteViews(context, bean)

            StringDecoder.decode("") -> return Widget49605504RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget49605505RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget49605506RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget49605507RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget49605508RemoteViews(context, bean)
            StringDecoder.decode("") -> return Widget49605509RemoteViews(context, bean)
        }
        // Reached when no branch matched; the fallback then picks its layout from the bean's
        // rowNum and colNum.
        return DefaultWidgetRemoteViews(context, bean);
    }
}
