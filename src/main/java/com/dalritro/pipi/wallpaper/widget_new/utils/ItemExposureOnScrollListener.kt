/*
 * Reports each RecyclerView item the first time its view is fully shown. On every scroll, or after
 * a one-frame delayed refresh, it walks the positions from the first to the last visible one of a
 * LinearLayoutManager. It keeps only positions below the limit whose view shows its full height on
 * screen, asks the subclass for the item, and calls onItemExposed only for items not yet in the
 * exposed set. Items stay in the set until clearExposedItems is called.
 */
package com.dalritro.pipi.wallpaper.widget_new.utils

import android.graphics.Rect
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 在RecyclerView中，曝露监听器。
 */
abstract class ItemExposureOnScrollListener<T> : RecyclerView.OnScrollListener() {

    /**
     * Items are matched by equals and hashCode, so equal items at different positions are reported
     * once.
     */
    private val exposedItems = HashSet<T>()

    /**
     * 在一个item位置进行检查。
     */
    abstract fun checkItemAt(position: Int): Pair<Boolean, T?>

    /**
     * 曝露检查的上限（上限外的item将忽略）。
     */
    abstract fun getExposureLimit(): Int

    /**
     * 一个item被扫描时的触发的事件，position小于曝露的上限。
     *
     * 该事件会在onItemExposed事件前，这意味着该item已经被检查过。
     */
    open fun onItemScanned(position: Int) {

    }

    /**
     * 首次曝露
     */
    abstract fun onItemExposed(position: Int, item: T)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        refreshItemExposure(recyclerView)
    }

    /**
     * 清除曝露过的数据。
     */
    fun clearExposedItems() {
        exposedItems.clear()
    }

    /**
     * 设置一个延迟任务来刷新曝露
     */
    fun scheduleExposureRefresh(view: RecyclerView) {
        // This lets exposure be refreshed without a scroll, for example after the data changes.
        view.postDelayed({
            refreshItemExposure(view)
        }, 16) // 预算一帧（约1/60秒）
    }

    private fun isItemVisible(position: Int, view: RecyclerView, layoutManager: LinearLayoutManager): Boolean {
        val child = layoutManager.findViewByPosition(position) ?: return false
        val userVisibleRect = Rect()
        if (!child.getGlobalVisibleRect(userVisibleRect)) {
            return false
        }
        // Only height is compared, so horizontal clipping does not stop an item from counting as
        // visible.
        return userVisibleRect.bottom - userVisibleRect.top >= child.height
    }

    private fun refreshItemExposure(view: RecyclerView) {
        val layoutManager = view.layoutManager
        if (layoutManager !is LinearLayoutManager) {
            return
        }
        // With no children both positions are -1, and that position has no view, so the visibility
        // check drops it.
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        (firstVisiblePosition..lastVisiblePosition)
            .asSequence()
            .filter {
                it < getExposureLimit()
            }
            .filter {
                isItemVisible(it, view, layoutManager)
            }
            .forEach {
                val (success, item) = checkItemAt(it)
                // This fires for every checked position, even when the check fails or returns no
                // item.
                onItemScanned(it)
                if (!success || item == null) {
                    return@forEach
                }
                if (!exposedItems.contains(item)) {
                    onItemExposed(it, item)
                    exposedItems.add(item)
                }
            }
    }

}
