package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.adapter.QuickStartGridListAdapter
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartApp4DbBean
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartAppBean
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartGridConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_enum.WidgetProviderScene
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.IconColumnNumBean
import com.dalritro.pipi.wallpaper.widget_new.utils.QuickStartWidgetHelper
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.BaseEditProvider
import unnamed.EventTracker
import unnamed.QuickStartAppSelectListener
import unnamed.StringDecoder
import unnamed.WidgetItem
import unnamed.WidgetUtils

/**
 * 快速启动网格小组件 Provider
 */
class QuickStartGridProvider(widgetItem: WidgetItem) : BaseEditProvider(widgetItem) {

    /**
     * Live settings for this widget. The edit callbacks below write into it, bindView reads it,
     * and getConfigJson serializes it.
     */
    private var config: QuickStartGridConfig
    /**
     * Stays null until setupRecycler runs. Every use below goes through a safe call, so edits made
     * before bindView change config but leave the grid alone.
     */
    private var adapter: QuickStartGridListAdapter? = null

    /**
     * A saved config is used when it parses. If parsing gives null, the defaults for this widget
     * code are used instead.
     */
    init {
        config = widget.parseConfig(QuickStartGridConfig::class.java)
            ?: QuickStartGridConfig.forWidgetCode(widget.code)
    }

    /**
     * Set through setCallback. onItemClick passes the tapped app to it.
     */
    var listener: QuickStartAppSelectListener? = null
    /**
     * Returns null when the adapter does not exist yet or the selected position is negative, which
     * means nothing is selected.
     */
    private fun getSelectedApp(): QuickStartAppBean? {
        val list = adapter?.data
        val pos = adapter?.selectedPosition ?: -1
        if (pos < 0) return null
        return list?.get(pos)
    }

    /**
     * The full pool of candidates that the grid is sliced from. It is built once at construction,
     * with saved apps first and then the defaults not already saved.
     */
    private var appList: ArrayList<QuickStartAppBean> = buildAppList()

    /**
     * Copies the first getIconCount entries into a new list. Replacing an entry in the adapter
     * therefore does not replace it in appList, but the bean objects themselves are shared. For
     * example, the 22 widget with 3 columns shows the first 9 entries.
     */
    private fun getVisibleApps(): ArrayList<QuickStartAppBean> {
        val count = getIconCount()
        return ArrayList(appList.subList(0, count))
    }

    private fun buildAppList(): ArrayList<QuickStartAppBean> {
        // Parses the stored config again here, separately from the config field.
        val config = widget.parseConfig(QuickStartGridConfig::class.java)
        val dbList = config?.appList
        val result = ArrayList<QuickStartAppBean>()
        val usedPackages = HashSet<String>()

        // These defaults for the widget code fill the list when nothing is saved and pad the saved
        // list otherwise.
        val defaultAppList = QuickStartGridConfig.forWidgetCode(widget.code).appList

        // With no saved list, the result is just the defaults in their own order.
        if(dbList == null){
            defaultAppList.forEach {
                result.add(it.toBean())
            }
            return ArrayList(result)
        }else{
            // Saved order is kept and default apps whose package is already used are skipped. For
            // example, saved [A,B] with defaults [B,C,D] gives [A,B,C,D]. Duplicates inside the
            // saved list itself are not removed.
            dbList.forEach {
                result.add(it.toBean())
                usedPackages.add(it.appPackName)
            }
            defaultAppList.forEach {
                if (it.appPackName !in usedPackages) {
                    result.add(it.toBean())
                }
            }
            return ArrayList(result)
        }
    }

    /**
     * Marks the tapped cell as selected and redraws every cell so the old highlight clears. Then
     * it hands the item to the listener. getSelectedApp, updateSelectedApp and setPhotoUrl all
     * work on this position.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as QuickStartAppBean
        this@QuickStartGridProvider.adapter?.selectedPosition = position
        this@QuickStartGridProvider.adapter?.notifyDataSetChanged()
        this@QuickStartGridProvider.listener?.onAppSelected(item)
    }

    /**
     * The column count in config sets both the grid span and the adapter's widgetSize. Only once
     * this adapter exists do updateSelectedApp, setPhotoUrl and the other adapter edits have any
     * effect.
     */
    private fun setupRecycler(context: Context) {
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.rcvList)
        recyclerView.layoutManager = GridLayoutManager(context, config.iconColumnNum.curNum)
        adapter = QuickStartGridListAdapter(context, widget).apply {
            // Cells can only be selected in the detail scene.
            if (scene == WidgetProviderScene.WIDGET_DETAIL) {
                selectable = true
            }
            widgetSize = config.iconColumnNum.curNum
            radius = config.iconCorner.corner
        }
        recyclerView.adapter = adapter
        adapter?.setNewData(getVisibleApps())
        adapter?.setOnItemClickListener(::onItemClick)
    }

    /**
     * The grid is built first. The background and alpha updates then apply the stored values,
     * writing the same values back into config.
     */
    override fun bindView(context: Context) {
        setupRecycler(context)
        updateBackgroundColor(config.backgroundColor)
        updateAlpha(config.alpha)
    }

    /**
     * Any code other than 42 or 44, including 22, uses the 22 layout.
     */
    override fun getLayoutRes(code: String): Int {
        return when (code) {
            WidgetType.Quick_Start_Grid_42.code -> R.layout.view_widget_quick_start_grid_42_layer1
            WidgetType.Quick_Start_Grid_44.code -> R.layout.view_widget_quick_start_grid_44_layer1
            else -> R.layout.view_widget_quick_start_grid_22_layer1
        }
    }

    override fun setCallback(listener: QuickStartAppSelectListener) {
        this.listener = listener
    }

    override fun getDefaultAppBeans(): ArrayList<QuickStartAppBean> {
        return QuickStartWidgetHelper.getAllAppBeans()
    }

    override fun getEditConfigs(): List<EditConfig> {
        // The 4x4 widget offers no column choice. The other sizes add IconColumnNum.
        val is44 = widget.code == WidgetType.Quick_Start_Grid_44.code
        val color = config.backgroundColor
        // With no selection, the photo field gets an empty URL.
        val photoUrl = getSelectedApp()?.fileUrl ?: ""
        val alpha = config.alpha
        val selectedApp = getSelectedApp()

        return if (is44) {
            // 4x4 不需要 IconColumnNum
            listOf(
                EditConfig.BackgroundColor(color),
                EditConfig.PhotoSelect(photoUrl),
                EditConfig.Alpha(alpha),
                config.iconCorner,
                EditConfig.AppSelect(selectedApp)
            )
        } else {
            // 2x2 和 4x2 需要 IconColumnNum
            val iconColumnNum = config.iconColumnNum
            listOf(
                EditConfig.BackgroundColor(color),
                EditConfig.PhotoSelect(photoUrl),
                EditConfig.Alpha(alpha),
                EditConfig.IconColumnNum(iconColumnNum),
                config.iconCorner,
                EditConfig.AppSelect(selectedApp)
            )
        }

    }

    /**
     * Maps the widget code and column count to a number of cells. For example, 42 with 5 columns
     * gives 10, and 44 with 5 columns gives 25. Any combination not listed gives 4.
     */
    private fun getIconCount(): Int {
        val widgetSize = config.iconColumnNum.curNum
        return when (widget.code) {
            WidgetType.Quick_Start_Grid_22.code -> {
                when (widgetSize) {
                    2 -> 4  // 2x2
                    3 -> 9  // 3x3
                    4 -> 16 // 4x4
                    else -> 4
                }
            }
            WidgetType.Quick_Start_Grid_42.code -> {
                when (widgetSize) {
                    4 -> 4
                    5 -> 10
                    6 -> 18
                    else -> 4
                }
            }
            WidgetType.Quick_Start_Grid_44.code -> {
                when (widgetSize) {
                    5 -> 25  // 5x5
                    else -> 4
                }
            }

            else -> 4
        }
    }


    /**
     * Only the apps currently shown, in their grid order, are stored. If the adapter is null, an
     * empty list is stored, and buildAppList then falls back to the defaults.
     */
    override fun getConfigJson(): String {
        val appList = arrayListOf<QuickStartApp4DbBean>()
        adapter?.data?.forEach {
            appList.add(it.toDbBean())
        }
        config.appList = appList
        return GsonUtils.toJson(config)
    }

    /**
     * Swaps the bean at the selected position and redraws just that cell. If the position is out
     * of range, the exception is caught and printed and the data is left as it was.
     */
    override fun updateSelectedApp(app: QuickStartAppBean) {
        adapter?.let { nonNullAdapter ->
            try {
                val pos = nonNullAdapter.selectedPosition
                nonNullAdapter.data[pos] = app
                nonNullAdapter.notifyItemChanged(pos)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Stores the corner in config and redraws all cells with the new radius.
     */
    override fun setIconCorner(corner: EditConfig.IconCorner) {
        config.iconCorner = corner
        adapter?.radius = corner.corner
        adapter?.notifyDataSetChanged()
    }

    /**
     * The choice is stored before it is applied. If the helper reports an error, the background is
     * set to white.
     */
    override fun updateBackgroundColor(choose: BackgroundColorChoose) {
        config.backgroundColor = choose
        val imgBg = rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.imgBg)
        BackgroundColorHelper.applyBackgroundColor(
            context = rootView.context,
            imageView = imgBg,
            choose = choose,
            errorCallback = {
                imgBg.setBackgroundColor(Color.WHITE)
            }
        )
    }

    /**
     * Runs the base behaviour first, then stores the alpha and applies it only if the background
     * view exists.
     */
    override fun updateAlpha(alpha: Int) {
        super.updateAlpha(alpha)
        config.alpha = alpha
        val imgBg = rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.imgBg)
        if (imgBg != null) {
            BackgroundAlphaHelper.applyAlpha(imgBg, alpha)
        }
    }

    /**
     * Rebuilds the grid when the column count changes. The cells now shown stay first, in order.
     * After them come pool apps whose package is not already shown. For example, 22 going from 2
     * to 3 columns keeps the 4 shown apps and adds 5 unused ones, giving 9.
     */
    override fun setIconColumnNum(col: IconColumnNumBean) {
        config.iconColumnNum = col

        val recyclerView = rootView.findViewById<RecyclerView>(R.id.rcvList)
        recyclerView.layoutManager = GridLayoutManager(rootView.context, col.curNum)
        adapter?.widgetSize = col.curNum

        val iconCount = getIconCount()
        val currentAdapterData = adapter?.data
        val mergedList = ArrayList<QuickStartAppBean>()
        val usedPackages = HashSet<String>()

        currentAdapterData?.forEach {
            mergedList.add(it)
            usedPackages.add(it.appPackName)
        }

        appList.forEach {
            if (it.appPackName !in usedPackages) {
                mergedList.add(it)
            }
        }
        // Cuts the merged list to the new count, so shrinking the grid drops the trailing cells.
        val visibleList = ArrayList(mergedList.subList(0, iconCount))
        adapter?.setNewData(visibleList)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Sets fileUrl on the selected bean and redraws that cell. Because the bean is shared with
     * appList, the pool sees the new URL too.
     */
    override fun setPhotoUrl(url: String) {
        adapter?.let { nonNullAdapter ->
            try {
                val pos = nonNullAdapter.selectedPosition
                nonNullAdapter.data[pos].fileUrl = url
                nonNullAdapter.notifyItemChanged(pos)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Saves the icon of each shown app, then reports one tracking event. The event compares the
     * default app order, the user's saved order and the apps that were given a custom photo.
     */
    fun saveWidget() {
        // 保存应用图标
        adapter?.data?.forEach {
            WidgetUtils.saveAppIcon(rootView.context, it)
        }
        // 收集统计数据
        val defaultAppList = QuickStartWidgetHelper.getAllAppBeans()
        val defaultSeq = defaultAppList.joinToString(StringDecoder.decode("")) { it.appName }
        val userSeq = adapter?.data?.joinToString(StringDecoder.decode("")) { it.appName }.orEmpty()
        // Only apps with a non-empty fileUrl, meaning a replaced image, are counted here.
        val replaceSeq = adapter?.data?.filter { it.fileUrl.isNotEmpty() }
            ?.joinToString(StringDecoder.decode("")) { it.appName }.orEmpty()

        // 上报统计数据
        EventTracker.let { collector ->
            collector.track(StringDecoder.decode(""), collector.buildEvent(
                position = StringDecoder.decode(""),
                source = StringDecoder.decode(""),
                useclick = StringDecoder.decode(""),
                sequence = defaultSeq,
                saveSequence = userSeq,
                replaceSequence = replaceSeq,
                type = widget.code,
                size = config.iconCorner.corner.toString(),
                corner = config.iconColumnNum.curNum.toString()
            ))
        }
    }

}
