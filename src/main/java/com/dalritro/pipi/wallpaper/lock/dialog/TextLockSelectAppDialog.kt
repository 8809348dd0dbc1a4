/*
 * Shows a bottom popup listing installed apps in a four-column grid, each with a checkbox for
 * choosing apps. onCreate sets up the grid, the load-more footer and the click handlers, shows a
 * progress overlay, and starts getAppData. getAppData builds the list off the main thread,
 * pre-checks apps from TextLockManager according to pageTag, and hands the list back on the main
 * thread. There it fills the adapter and hides the overlay. Item taps flip each AppInfoBean's
 * select flag. Confirm sends the selected beans to listener and closes the popup.
 */
package com.dalritro.pipi.wallpaper.lock.dialog

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.expand.executeCached
import com.dalritro.pipi.wallpaper.base.expand.executeOnMain
import com.dalritro.pipi.wallpaper.lock.TextLockManager
import com.dalritro.pipi.wallpaper.theme.AppInfoBean
import com.dalritro.pipi.wallpaper.theme.shortcuts.ShortcutsManager
import unnamed.LoadMoreFooter
import com.chad.library.adapter.base.module.LoadMoreModule
import unnamed.StringDecoder

class TextLockSelectAppDialog(
    mContext: Context,
    val pageTag: PageTag,
    val listener: (ArrayList<AppInfoBean>) -> Unit
) :
    BaseBottomPopupView(mContext) {

    /**
     * Binds icon, label and checkbox from the bean on every bind, so a checkbox shows only the
     * bean's select flag and never keeps its own state.
     */
    inner class SelectAppAdapter : BaseQuickAdapter<AppInfoBean, BaseViewHolder>(R.layout.dialog_text_lock_select_app_item), LoadMoreModule {

        override fun convert(holder: BaseViewHolder, item: AppInfoBean) {
            holder.itemView.findViewById<ImageView>(R.id.appIconImage)
                .setImageDrawable(item.icon)
            holder.itemView.findViewById<TextView>(R.id.appName).text =
                item.label
            holder.itemView.findViewById<CheckBox>(R.id.selectedCheckBox).isChecked =
                item.select
        }
    }

    var mContext: Context = mContext

    /**
     * Its data list is what item taps change and what confirm reads, so it holds the whole
     * selection state.
     */
    private val adapter = SelectAppAdapter()

    /**
     * 获取没有更多数据提示文字
     */
    private fun getNoLoadMoreHint () = StringDecoder.decode("")

    override fun onCreate() {
        findViewById<RecyclerView>(R.id.appListRecyclerView)
            .layoutManager = GridLayoutManager(mContext.applicationContext, 4)
        findViewById<RecyclerView>(R.id.appListRecyclerView).adapter = adapter

        // Sets a footer with the hint text and a preload threshold of 20 items for the adapter's
        // load-more module.
        adapter.loadMoreModule.loadMoreView = LoadMoreFooter(mContext.applicationContext, getNoLoadMoreHint())
        adapter.loadMoreModule.preLoadNumber = 20
        //设置关闭点击事件
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }

        // Collects the beans whose select is true, in list order. If none are selected, listener
        // gets an empty list and the popup still closes.
        findViewById<TextView>(R.id.confirm).setOnClickListener {
            val list = ArrayList<AppInfoBean>()
            adapter.data.forEach {
                if (it.select) {
                    list.add(it)
                }
            }
            this.listener(list)
            dismiss()
        }

        // Flips the flag on the bean and redraws only that row; convert then syncs the checkbox to
        // the new value.
        adapter.setOnItemClickListener { _, _, position ->
            val data = adapter.data[position]
            data.select = !data.select
            adapter.notifyItemChanged(position)
        }

        // Stays visible until getAppData's callback hides it, which covers the background query.
        findViewById<ConstraintLayout>(R.id.clProgress).visibility = View.VISIBLE

        getAppData {
            findViewById<ConstraintLayout>(R.id.clProgress).visibility = View.GONE
            adapter.setList(it)
        }
    }


    override fun getImplLayoutId(): Int {
        return R.layout.dialog_text_lock_select_app
    }


    /**
     * Runs the query on executeCached and builds a set of package names to pre-check. For
     * LOCK_SETTING_PARAMETER it uses the locked packages; otherwise it uses getAppList's package
     * names, and a null list pre-checks nothing. Example: locked ["a","b"] and installed apps a
     * and c leave only a checked.
     */
    fun getAppData(function: (mList: List<AppInfoBean>) -> Unit) {
        executeCached {
            val list = ShortcutsManager.queryInstalledApps(mContext.applicationContext)
            val selectedList: ArrayList<String> = ArrayList()
            if (PageTag.LOCK_SETTING_PARAMETER == pageTag) {
                TextLockManager.getLockedPackages().forEach {
                    selectedList.add(
                        it
                    )
                }
            } else {
                TextLockManager.getAppList()?.forEach {
                    selectedList.add(
                        it.packageName
                    )
                }
            }

            // With no names, the scan is skipped. Otherwise each app does a linear contains, so
            // the cost is installed count times selected count.
            if (selectedList.size > 0) {
                list.forEach {
                    if (selectedList.contains(it.packageName)) {
                        it.select = true
                    }
                }
            }
            // Passes the list back through executeOnMain, because the callback touches views and
            // the adapter.
            executeOnMain {
                function(list)
            }
        }
    }

}
