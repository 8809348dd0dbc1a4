// Stand-in for BRV's RecyclerView extensions (drake BRV, not served): layout manager, dividers, adapter set-up
// and the list of models shown.
package com.drake.brv.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.DefaultDecoration
import com.drake.brv.layoutmanager.HoverGridLayoutManager

fun RecyclerView.linear(orientation: Int = RecyclerView.VERTICAL): RecyclerView {
    layoutManager = LinearLayoutManager(context, orientation, false)
    return this
}

fun RecyclerView.grid(spanCount: Int = 1): RecyclerView {
    layoutManager = HoverGridLayoutManager(context, spanCount)
    return this
}

fun RecyclerView.divider(block: DefaultDecoration.() -> Unit): RecyclerView {
    addItemDecoration(DefaultDecoration().apply(block))
    return this
}

fun RecyclerView.setup(block: BindingAdapter.(RecyclerView) -> Unit): BindingAdapter {
    val adapter = BindingAdapter()
    adapter.block(this)
    this.adapter = adapter
    return adapter
}

val RecyclerView.bindingAdapter: BindingAdapter
    get() = adapter as? BindingAdapter ?: throw NullPointerException("RecyclerView without BindingAdapter")

var RecyclerView.models: List<Any?>?
    get() = bindingAdapter.models
    set(value) {
        bindingAdapter.models = value
    }
