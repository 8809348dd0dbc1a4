/*
 * Shows a vertical list of photo groups. Each row holds a horizontal strip whose first cell is an
 * add button, followed by that group's chosen photos. bindConfig stores the config and gives its
 * groups to the outer adapter, and each bound row builds its own inner adapter from its group.
 * Picking photos through the add cell, or deleting a cell, updates the row's count label, writes
 * the change into the stored config's group at the same row index, and notifies selectedListener.
 * Aspect ratios from updateAspectRatios apply to later picks by row index.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.bean.MultiPhotoBean
import com.dalritro.pipi.wallpaper.widget_new.bean.MultiPhotoListBean
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig
import kotlin.math.max
import unnamed.ImageLoader2
import unnamed.StringDecoder
import unnamed.WidgetUtils

class MultiPhotoSelectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null): LinearLayout(context, attrs) {

    /**
     * Created once; init attaches it to the RecyclerView.
     */
    private val adapter = MultiPhotoSelectAdapter()
    /**
     * Null until bindConfig; removePhoto and addPhotos do nothing while it is null.
     */
    private var multiPhotoSelect: EditConfig.MultiPhotoSelect? = null
    @JvmField
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Indexed by row position. onAddPhotoClick reads entry i for row i and falls back to 1 by 1
     * when the list is shorter.
     */
    var aspectRatios = mutableListOf<Size>()
    var selectedListener: SelectedListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_detail_mutli_photo_select, this)
        findViewById<RecyclerView>(R.id.rvMultiPhotos).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = this@MultiPhotoSelectView.adapter
        }
    }

    fun updateAspectRatios(sizes: List<Size>) {
        // Edits the list in place, so the list object held by the property stays the same.
        this.aspectRatios.clear()
        this.aspectRatios.addAll(sizes)
    }

    fun bindConfig(conf: EditConfig.MultiPhotoSelect) {
        multiPhotoSelect = conf
        // conf.photos is handed straight to the adapter, so the adapter and the config share the
        // same list of groups.
        adapter.setNewData(conf.photos)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(id: Int): View? {
        // Only non-null results are cached, so a missing id is looked up again on each call.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    /**
     * Mirrors an inner-adapter delete into the config; out-of-range positions such as -1 are
     * ignored. remove drops the first element equal to itemBean.
     */
    private fun removePhoto(itemPosition: Int, itemBean: MultiPhotoBean) {
        val config = multiPhotoSelect ?: return
        if (itemPosition in config.photos.indices) {
            val listBean = config.photos[itemPosition]
            listBean.photos.remove(itemBean)
        }
    }

    /**
     * Appends picked photos to the config group at itemPosition; ignored if there is no config or
     * the position is out of range.
     */
    private fun addPhotos(itemPosition: Int, indexes: List<MultiPhotoBean>) {
        val config = multiPhotoSelect ?: return
        if (itemPosition in config.photos.indices) {
            val listBean = config.photos[itemPosition]
            listBean.photos.addAll(indexes)
        }
    }

    interface SelectedListener {
        /**
         * index is the outer row position; indexInList counts within the group's photos, with the
         * add cell excluded.
         */
        fun onPhotoSelected(index: Int, indexInList: Int)

        /**
         * 图片增删后回调
         */
        fun onPhotoRemoved(index: Int)
    }

    inner class MultiPhotoSelectAdapter :
        BaseQuickAdapter<MultiPhotoListBean, BaseViewHolder>(R.layout.item_widget_detail_mutli_photo_select_list) {

        /**
         * One title per row, rebuilt on every setNewData; rows past its size show an empty right
         * title.
         */
        private val titles = mutableListOf<String>()

        override fun setNewData(data: MutableList<MultiPhotoListBean>?) {
            titles.clear()
            // Only lists of exactly 2 or 3 groups get titles; null or any other size leaves titles
            // empty.
            when {
                data == null -> {

                }
                data.size == 3 -> {
                    titles.add(StringDecoder.decode(""))
                    titles.add(StringDecoder.decode(""))
                    titles.add(StringDecoder.decode(""))
                }
                data.size == 2 -> {
                    titles.add(StringDecoder.decode(""))
                    titles.add(StringDecoder.decode(""))
                }
            }
            super.setNewData(data)
        }

        /**
         * Each bind makes a fresh inner adapter and listeners, so nothing carries over from the
         * holder's previous row. The strip gets a new list, so strip edits reach the config only
         * through removePhoto and addPhotos.
         */
        override fun convert(helper: BaseViewHolder, item: MultiPhotoListBean) {
            with(helper) {
                val tvTitle = getView<TextView>(com.belbezo.xxbz.R.id.tvTitle)
                val tvRightTitle = getView<TextView>(R.id.tvRightTitle)
                val title = if (bindingAdapterPosition < titles.size) {
                    titles[bindingAdapterPosition]
                } else {
                    ""
                }
                tvTitle.text = StringDecoder.decode("")
                tvRightTitle.text = title

                val tvSubTitle = getView<TextView>(com.belbezo.xxbz.R.id.tvSubTitle)

                val rvItemList = getView<RecyclerView>(R.id.rvItemList)
                rvItemList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                val photoAdapter = PhotoSelectAdapter()
                rvItemList.adapter = photoAdapter
                photoAdapter.setOnItemClickListener { _, _, position ->
                    val itemBean = photoAdapter.getItem(position) as? MultiPhotoBean
                        ?: return@setOnItemClickListener
                    // Read at click time so the row's current position is used. position - 1 skips
                    // the add cell: clicking strip position 2 reports indexInList 1.
                    val itemPosition = bindingAdapterPosition
                    if (itemBean.itemType == 1) {
                        // 点击添加图片按钮
                        onAddPhotoClick(tvSubTitle, itemPosition, item, photoAdapter)
                    } else {
                        // 点击已选择图片
                        selectedListener?.onPhotoSelected(itemPosition, position - 1)
                    }
                }
                photoAdapter.deleteListener = object : PhotoSelectAdapter.OnDeleteClickListener {
                    override fun onDeleteClick(
                        adapter: BaseQuickAdapter<*, *>,
                        itemPosition: Int
                    ) {
                        // Drops stale positions, such as -1 from a holder no longer bound.
                        if (itemPosition !in 0 until adapter.data.size) {
                            return
                        }
                        val itemBean = adapter.getItem(itemPosition) as? MultiPhotoBean ?: return
                        // Removed from the strip before updateCountText so the count sees the new
                        // size.
                        adapter.removeAt(itemPosition)
                        updateCountText(tvSubTitle, item, photoAdapter)
                        val index = bindingAdapterPosition
                        removePhoto(index, itemBean)
                        selectedListener?.onPhotoRemoved(index)
                    }
                }
                // itemType 1 marks the add cell, which always sits at strip position 0.
                val itemList = arrayListOf<MultiPhotoBean>(
                    MultiPhotoBean(
                    itemType = 1
                ))
                itemList.addAll(item.photos)
                photoAdapter.setNewData(itemList)
                updateCountText(tvSubTitle, item, photoAdapter)
            }
        }

        private fun onAddPhotoClick(
            countView: TextView,
            index: Int,
            item: MultiPhotoListBean,
            adapter: PhotoSelectAdapter
        ) {
            // The strip size includes the add cell. For example, with maxNum 5 and size 3 (add
            // cell plus 2 photos), 5 - 3 + 1 = 3 more may be picked. At maxNum photos this is 0
            // and nothing opens.
            val addCount = item.maxNum - adapter.data.size + 1
            if (addCount <= 0) {
                return
            }
            if (adapter.data.size >= item.maxNum + 1) {
                return
            }
            // 选择新图片
            var w = 1f
            var h = 1f
            if (aspectRatios.size > index) {
                val s = aspectRatios[index]
                w = s.width.toFloat()
                h = s.height.toFloat()
            }
            WidgetUtils.openPictureSelector(context, addCount, w, h, object : WidgetUtils.ResultCallback {
                // Appends to the strip, refreshes the count and writes to the config. It then
                // calls onPhotoRemoved, so that callback signals additions as well as removals.
                override fun onResult(picks: List<String>) {
                    val eligiblePicks = picks.map { MultiPhotoBean(it) }
                    adapter.addData(eligiblePicks)
                    updateCountText(countView, item, adapter)
                    addPhotos(index, eligiblePicks)
                    selectedListener?.onPhotoRemoved(index)
                }
            })
        }

        private fun updateCountText(
            countView: TextView,
            item: MultiPhotoListBean,
            adapter: PhotoSelectAdapter
        ) {
            val totalNum = item.maxNum
            // Subtracts the add cell; max keeps an empty strip at 0. For example, size 3 with
            // maxNum 5 shows "2/5".
            val selectedNum = max((adapter.data.size - 1), 0)
            countView.text = "$selectedNum/$totalNum"
        }
    }

    /**
     * Nested rather than inner, so it holds no reference to the outer view; deletes leave it only
     * through deleteListener.
     */
    class PhotoSelectAdapter :
        BaseMultiItemQuickAdapter<MultiPhotoBean, BaseViewHolder>(){

        var deleteListener: OnDeleteClickListener? = null

        /**
         * Type 0 is a photo thumbnail, type 1 the add cell.
         */
        init {
            addItemType(
                0,
                R.layout.item_widget_detail_multi_photo_selected
            )
            addItemType(
                1,
                R.layout.item_widget_detail_multi_photo_selected_add
            )
        }

        override fun convert(helper: BaseViewHolder, item: MultiPhotoBean) {
            // Type 1 needs no binding; its layout is shown as inflated.
            when (item.itemType) {
                0 -> {
                    // ImageView-缩略图
                    val ivPhoto =
                        helper.getView<ImageView>(R.id.ivPhoto)
                    ImageLoader2.with(context)
                        .load(item.fileUrl)
                        .into(ivPhoto)
                    // ImageView-删除按钮
                    val ivDelete = helper.getView<ImageView>(R.id.ivDelete)
                    // The position is read at click time so earlier removals don't shift it; a
                    // click with no listener set is ignored.
                    ivDelete.setOnClickListener {
                        val listener = deleteListener ?: return@setOnClickListener
                        listener.onDeleteClick(this, helper.bindingAdapterPosition)
                    }
                }
            }
        }

        interface OnDeleteClickListener {
            /**
             * index is the strip position, counting the add cell.
             */
            fun onDeleteClick(adapter: BaseQuickAdapter<*, *>, index: Int)
        }
    }
}
