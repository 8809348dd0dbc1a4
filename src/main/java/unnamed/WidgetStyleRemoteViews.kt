package unnamed

import android.content.Context
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean

/*
 * The push/operational widget styles that WidgetRemoteViewsFactory names by style code and whose own drawing
 * the tree does not hold: each draws the default widget of its size (the factory's own fallback,
 * DefaultWidgetRemoteViews: the default layout of its size and the click that opens the style list).
 * The styles with a drawing of their own are CodeDayRemoteViews, CodeRemoteViews and DayWidgetRemoteViews.
 */

class WidgetNeg1806089406RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget1365057RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget581296887RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget1817453011RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget2095850880RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget1540594RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget1540595RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget1540596RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget1540597RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget1540598RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget1540600RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget1540601RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget1540602RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget1600176RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget1600177RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget1600178RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget1600179RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget1600180RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget1600181RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget1600182RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget1600183RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget1600184RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget49605504RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget49605505RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget49605506RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget49605507RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget49605508RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
class Widget49605509RemoteViews(context: Context, bean: WidgetBean) : DefaultWidgetRemoteViews(context, bean)
