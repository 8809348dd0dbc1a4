/*
 * Room DAO for the DesktopAppWidgetPo table that holds WidgetInfo rows. Its queries read, observe,
 * delete and timestamp widgets, and removeWidget also clears that widget's config through the
 * config DAO of the AppWidgetDatabase singleton.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Transaction
import com.dalritro.pipi.wallpaper.widget_new.db.AppWidgetDatabase

@Dao
abstract class AppWidgetDao : BaseDao<WidgetInfo>() {

    /**
     * Room runs the body in a transaction. The widget's config row is removed first, then its
     * updateTime is bumped.
     */
    @Transaction
    open fun removeWidget(widgetId: Int, code: String) {
        AppWidgetDatabase.getInstance().getWidgetConfigDao().removeConfig(widgetId, code)
        updateWidgetTime(widgetId)
    }

    /**
     * Matches on myWidgetId, while observeWidget and getWidgetById match on the id column.
     */
    @Query("select * from DesktopAppWidgetPo where myWidgetId in (:ids)")
    abstract fun getWidgetsByIds(ids: List<Int>): List<WidgetInfo>

    @Query("select * from DesktopAppWidgetPo")
    abstract fun getAllWidgets(): List<WidgetInfo>

    /**
     * The default updateTime is evaluated on each call, so omitting it stamps the current time.
     */
    @Query("update DesktopAppWidgetPo set updateTime=:updateTime where myWidgetId=:myWidgetId")
    abstract fun updateWidgetTime(myWidgetId: Int, updateTime: Long = System.currentTimeMillis())

    @Delete
    abstract fun deleteWidget(widg: WidgetInfo)

    @Query("select * from DesktopAppWidgetPo where id = :appWidgetId")
    abstract fun observeWidget(appWidgetId: Int): LiveData<WidgetInfo>

    /**
     * Returns null when no row has this id.
     */
    @Query("select * from DesktopAppWidgetPo where id = :appWidgetId")
    abstract fun getWidgetById(appWidgetId: Int): WidgetInfo?

}
