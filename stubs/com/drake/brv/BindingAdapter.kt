// Stand-in for BRV's BindingAdapter (drake BRV, not served): a RecyclerView adapter whose item types, clicks and
// binding are declared in a setup { } block - addType<M>(layout), onClick(id) { }, onBind { }.
package com.drake.brv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    /** Item layout per model class, in the order the types were added. */
    val typePool = LinkedHashMap<Class<*>, Int>()
    private val clickListeners = LinkedHashMap<Int, BindingViewHolder.(Int) -> Unit>()
    private var onBind: (BindingViewHolder.() -> Unit)? = null

    private var list: MutableList<Any?>? = null

    var models: List<Any?>?
        get() = list
        set(value) {
            list = value?.toMutableList()
            notifyDataSetChanged()
        }

    inline fun <reified M> addType(layout: Int) {
        typePool[M::class.java] = layout
    }

    fun onClick(vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        id.forEach { clickListeners[it] = block }
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        onBind = block
    }

    /** Appends [list] to the models shown. */
    fun addModels(list: List<Any?>?) {
        if (list.isNullOrEmpty()) return
        val current = this.list ?: mutableListOf<Any?>().also { this.list = it }
        val start = current.size
        current.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount() = models?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        val model = models!![position]
        return typePool.entries.firstOrNull { it.key.isInstance(model) }?.value
            ?: throw NoSuchElementException("No layout added for ${model?.javaClass?.name} (addType)")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val holder = BindingViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
        clickListeners.forEach { (id, block) ->
            val view = if (holder.itemView.id == id) holder.itemView else holder.itemView.findViewById<View>(id)
            view?.setOnClickListener { holder.block(id) }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.boundModel = models!![position]
        onBind?.invoke(holder)
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val context: Context = itemView.context
        var boundModel: Any? = null
        var viewBinding: ViewBinding? = null

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = boundModel as M

        /** The item's view binding, made once with the binding class's static bind(View). */
        inline fun <reified B : ViewBinding> getBinding(): B {
            val binding = viewBinding as? B
                ?: B::class.java.getMethod("bind", View::class.java).invoke(null, itemView) as B
            viewBinding = binding
            return binding
        }
    }
}
