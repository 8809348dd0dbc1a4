package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 桌面挂件记录：桌面上的挂件ID（id）与挂件配置信息ID（myWidgetId）的关联关系。
 */
@Entity(tableName = "DesktopAppWidgetPo")
data class WidgetInfo(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var widgetId: Int = 0,
    @ColumnInfo(name = "myWidgetId")
    var itemId: Int = 0,
    var updateTime: Long = 0,
) {
    /** The desktop widget's id, under the widget factory's name. */
    fun getMaxByType17(): Int = widgetId
}

/** The desktop widget record under the name the widget adapters use. */
typealias WidgetIdSet = WidgetInfo
