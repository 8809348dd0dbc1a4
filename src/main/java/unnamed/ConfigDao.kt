package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * 小组件配置信息（WidgetItem）的数据访问。
 */
@Dao
abstract class ConfigDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(item: WidgetItem): Long

    @Query("select * from WidgetItem where id = :id")
    abstract fun findById(id: Int): WidgetItem?

    fun findByItemId(id: Int): WidgetItem? = findById(id)

    fun getWidgetConfigById(id: Int): WidgetItem? = findById(id)

    /** 按小组件的 code 找回保存的配置；还没有时先保存这条配置。 */
    fun findByWidget(item: WidgetItem): WidgetItem? = getWidgetsByType(item.code).firstOrNull() ?: findById(insert(item).toInt())

    @Query("update WidgetItem set config = :config where id = :id")
    abstract fun updateConfig(id: Int, config: String)

    @Query("delete from WidgetItem where id = :id")
    abstract fun deleteByItemId(id: Int)

    @Query("delete from WidgetItem where id = :id and code = :code")
    abstract fun removeConfig(id: Int, code: String)

    @Query("select * from WidgetItem where code = :code")
    abstract fun getWidgetsByType(code: String): List<WidgetItem>

    @Query("select * from WidgetItem where code in (:codes)")
    abstract fun getConfigsByIds(codes: List<String>): List<WidgetItem>

    @Query("select * from WidgetItem where category = :category order by id desc")
    abstract fun queryByCategory(category: String): List<WidgetItem>

    @Query("select * from WidgetItem where name = :name order by id desc")
    abstract fun queryByName(name: String): List<WidgetItem>
}
