// Stand-in for BRV's PageRefreshLayout (drake BRV, not served): a SmartRefreshLayout (served 2.x) that pages a
// list. onRefresh { } is run for the first page (index 1) and for each further page on load-more; addData puts
// a page into the list's BindingAdapter and ends the refresh or load-more.
package com.drake.brv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

open class PageRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SmartRefreshLayout(context, attrs) {

    /** The page being loaded, from 1. */
    var index = 1
    private var onRefresh: (PageRefreshLayout.() -> Unit)? = null

    init {
        setOnRefreshListener {
            index = 1
            onRefresh?.invoke(this)
        }
        setOnLoadMoreListener { onRefresh?.invoke(this) }
    }

    fun onRefresh(block: PageRefreshLayout.() -> Unit): PageRefreshLayout {
        onRefresh = block
        return this
    }

    /** Loads the first page at once. */
    fun showLoading() {
        index = 1
        onRefresh?.invoke(this)
    }

    /** Shows [data] as page [index] (the first page replaces the list) and tells the layout if more pages follow. */
    fun addData(
        data: List<Any?>?,
        adapter: BindingAdapter? = null,
        hasMore: BindingAdapter.() -> Boolean = { true }
    ) {
        val target = adapter ?: findList(this)?.bindingAdapter
            ?: throw NullPointerException("PageRefreshLayout holds no RecyclerView with a BindingAdapter")
        if (index == 1) target.models = data else target.addModels(data)
        val more = target.hasMore()
        index++
        finishRefresh()
        finishLoadMore(0, true, !more)
    }

    /** Ends the current refresh or load-more as failed. */
    fun finish(success: Boolean) {
        finishRefresh(success)
        finishLoadMore(success)
    }

    private fun findList(view: View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findList(view.getChildAt(i))?.let { return it }
        }
        return null
    }
}
