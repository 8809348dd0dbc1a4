/*
 * Reports each list item once, when it becomes fully visible. attach stores the provider and
 * callback and registers the scroll listener. Each time scrolling settles, the completely visible
 * positions are walked and each item's id is fetched from the provider. New ids are added to
 * exposedIds and handed to the callback. clearExposedIds allows items to be reported again, and
 * detach unregisters the listener.
 */
package com.dalritro.pipi.wallpaper.base

import android.text.TextUtils

import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import unnamed.RecyclerProvider
import unnamed.StringDecoder

class ListDataEventHelper {
    // 需要记录的 RecyclerView 数据了
    var recyclerProvider: RecyclerProvider? = null

    // 已经上报过的条目 key
    var exposedIds = ArrayList<String>()

    // 上报事件的回调
    var callback: (EventBean) -> Unit = {}
    var scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Reports only once scrolling stops, so items that were only scrolled past are not
            // counted.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                reportVisibleItems()
            }
        }
    }


    // 绑定列表并监听滚动
    fun attach(
        provider: RecyclerProvider,
        function: (EventBean) -> Unit,
    ) {
        recyclerProvider = provider
        callback = function
        provider.getAttachedRecyclerView().addOnScrollListener(scrollListener)
    }

    // 移除滚动监听
    fun detach() {
        recyclerProvider?.getAttachedRecyclerView()?.removeOnScrollListener(scrollListener)
    }


    /**
     * Only LinearLayoutManager and its subclasses are handled, so other layout managers report
     * nothing. Any exception thrown by the provider is caught and printed.
     */
    fun reportVisibleItems() {
        try {
            val layoutManager = recyclerProvider?.getAttachedRecyclerView()?.layoutManager
            if (layoutManager is LinearLayoutManager) {
                val firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastPosition = layoutManager.findLastCompletelyVisibleItemPosition()

                // 在指定范围内的Position才能进行上报
                for (i in firstPosition..lastPosition) {
                    // 获取唯一的  key
                    val key = recyclerProvider?.getItemVideoId(i) ?: ""
                    // Empty keys are skipped, and the key is recorded before the callback runs.
                    // For example, positions 2..4 with ids a, a, b give two events, a and b.
                    if (!exposedIds.contains(key) && !TextUtils.isEmpty(key)) {
                        exposedIds.add(key)
                        callback.invoke(EventBean(key))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 清空曝光ID列表
     */
    fun clearExposedIds() {
        exposedIds.clear()
    }

    // 事件
    @Keep
    data class EventBean(var beanId: String) {
        override fun toString(): String {
            return StringDecoder.decode("") + beanId + ")"
        }
    }
}
