/*
 * Shows a closable list of six fixed issue entries and passes taps to one registered listener.
 * Construction only schedules the setup: on a later message-loop turn the layout is inflated into
 * this view, the RecyclerView gets a vertical manager and the adapter, click handlers are
 * attached, and the list is filled. Child lookups go through findCachedView, which stores found
 * views by id in cachedViews.
 */
package com.dalritro.pipi.wallpaper.lock.secret

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R

/**
 * 疑问弹窗视图
 */
class IssuesPopLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    interface OnIssueListener {
        fun onClose()
        fun onIssueSelected(issue: IssuesEnum)
    }

    private var listener: OnIssueListener? = null
    private val adapter = IssuesSelectAdapter()

    init {
        // 视图的初始化推迟到下一帧执行
        post {
            // These three calls run in order inside one posted block. bindClickListeners needs the
            // inflated close view, and loadIssues fills the adapter that initViews has already
            // attached.
            initViews()
            bindClickListeners()
            loadIssues()
        }
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_text_lock_secret_protection_issues_pop_list, this)
        // 初始化 RecyclerView
        val recyclerView = findCachedView(R.id.popRecyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
    }

    private fun bindClickListeners() {
        adapter.setOnItemClickListener { _, _, position ->
            val selectedIssue = adapter.data[position]
            listener?.onIssueSelected(selectedIssue)
        }

        (findCachedView(R.id.close) as ImageView).setOnClickListener {
            // Until setListener is called, listener is null and both taps do nothing.
            listener?.onClose()
        }
    }

    private fun loadIssues() {
        val issues = arrayListOf(
            IssuesEnum.issues_1,
            IssuesEnum.issues_2,
            IssuesEnum.issues_3,
            IssuesEnum.issues_4,
            IssuesEnum.issues_5,
            IssuesEnum.issues_6,
        )
        // setList replaces any current entries with these six and refreshes the list.
        adapter.setList(issues)
    }

    fun setListener(listener: OnIssueListener) {
        this.listener = listener
    }

    inner class IssuesSelectAdapter : BaseQuickAdapter<IssuesEnum, BaseViewHolder>(R.layout.item_text_lock_secret_protection_issues_pop_list) {

        override fun convert(holder: BaseViewHolder, item: IssuesEnum) {
            val detailTextView = holder.itemView.findViewById<TextView>(R.id.textDetail)
            // Each row shows only the entry's key text.
            detailTextView.text = item.key
        }
    }

    /**
     * View 复用池 用来保存被自定义View管理的子孙View
     */
    @JvmField
    var cachedViews: MutableMap<Int, View> = mutableMapOf()

    /**
     * 清理子View 缓存
     */
    fun clearCachedViews() {
        cachedViews.clear()
    }

    /**
     * 按照给定的 id 查找 View
     *
     * @param id
     * @return 找到的 View，找不到时返回 null
     */
    fun findCachedView(id: Int): View? {
        // A hit in cachedViews skips the tree search. On a miss, the findViewById result is stored
        // only when it is non-null, so an id that is not yet inflated is searched again on the
        // next call.
        val view = cachedViews[id] ?: findViewById<View>(id)
        view?.let {
            cachedViews[id] = view
        }
        return view
    }
}
