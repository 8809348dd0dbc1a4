/*
 * Supplies rows to a collection widget through RemoteViewsService: onCreate fills ten placeholder
 * items, and getViewAt turns one of them into a RemoteViews row with a fill-in click intent. The
 * widget id is read from the launching Intent and falls back to INVALID_APPWIDGET_ID. Row ids are
 * the positions and are declared stable, and onDataSetChanged leaves the list as it is.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.belbezo.xxbz.R

class WidgetItemsFactory(private val mContext: Context, intent: Intent) : RemoteViewsService.RemoteViewsFactory {

    companion object{

        /**列表固定展示数量*/
        private const val ITEM_COUNT = 10

    }

    private val items = arrayListOf<WidgetListItem>()

    private val widgetId = intent.getIntExtra( StringDecoder.decode(""), AppWidgetManager.INVALID_APPWIDGET_ID )

    /**
     * 返回指定索引的数据，返回的RemoteViews显示在列表中
     * @param position 数据集中数据的索引
     * @return 显示在列表中该项的RemoteViews
     */
    override fun getViewAt(position: Int): RemoteViews {
        // A new RemoteViews is built on every call, and position indexes straight into items, so
        // it has to lie in 0 until ITEM_COUNT.
        val rv = RemoteViews(mContext.packageName, R.layout.test_widget_item)

        rv.setTextViewText(R.id.widget_item, items[position].text)

        // The row position goes into a Bundle under a decoded key; on a click,
        // setOnClickFillInIntent merges this Intent into the collection's pending intent template.
        val fillInIntent = Bundle().let {
            it.putInt(StringDecoder.decode(""), position)
            Intent().apply {
                putExtras(it)
            }
        }

        rv.setOnClickFillInIntent(R.id.widget_item, fillInIntent)

        return rv
    }

    /**
     * 工厂的创建方法，初始化列表数据
     */
    override fun onCreate() {
        for (i in 0 until ITEM_COUNT) {
            // Each label is the index followed by "!", so the rows read "0!" through "9!".
            items.add(WidgetListItem("$i!"))
        }
        // 模拟耗时操作
        try {
            // Blocks the calling thread for three seconds before onCreate returns.
            Thread.sleep(3000)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * 销毁方法
     */
    override fun onDestroy() {
        items.clear()

    }

    /**返回要显示的视图的数量*/
    override fun getCount(): Int {
        // Reports the constant ten, which matches the number of items onCreate adds.
        return ITEM_COUNT
    }

    /**
     * 返回项目的行ID
     * @param position 要获取其ID的行的位置
     * @return 该行的ID
     */
    override fun getItemId(position: Int): Long {
        // The position serves as the id, which fits hasStableIds returning true because the rows
        // never move.
        return position.toLong()
    }

    /**返回null，使用默认的加载视图 */
    override fun getLoadingView(): RemoteViews? {
        return null
    }

    /**
     * 返回不同类型的视图的数量
     * @return 返回不同类型的视图的数量
     */
    override fun getViewTypeCount(): Int {
        return 1
    }

    /**如果为true，表示为行返回的ID永远指向相同的对象*/
    override fun hasStableIds(): Boolean {
        return true
    }

    /**数据集变化时回调，这里不做处理*/
    override fun onDataSetChanged() {

    }
}
