/*
 * Shows a titled horizontal row of avatar choices and applies the tapped choice to the current
 * EditConfig.CustomAvatar. setAvatar must run first: it stores the target avatar, loads the
 * choices and preselects the entry matching the avatar's current bean. A tap on an item's ivAvatar
 * view changes the stored bean according to the item type (-1 disable, 0 gallery picture, 1 named
 * resource). It then moves the adapter's selection mark and passes the same CustomAvatar object to
 * the listener. The adapter keeps the selected position itself and refreshes only the rows whose
 * state changed.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.bean.CustomAvatarBean
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig
import kotlinx.android.synthetic.main.widget_detail_custom_avatar.view.*
import unnamed.ImageLoader2
import unnamed.WidgetUtils

class CustomAvatarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val avatarAdapter = AvatarAdapter()
    /**
     * Null until setAvatar runs; while null, taps still move the selection mark but neither change
     * a bean nor notify the listener.
     */
    private var customAvatar: EditConfig.CustomAvatar? = null
    var listener: OnAvatarChangeListener? = null
        set(value) {
            field = value
        }

    // 相册图片宽高
    var size: Size = Size(1, 1)
        set(value) {
            field = value
        }

    init {
        LayoutInflater.from(context).inflate(
            R.layout.widget_detail_custom_avatar,
            this
        )
        rvAvatar.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rvAvatar.adapter = avatarAdapter
        avatarAdapter.addChildClickViewIds(R.id.ivAvatar)
        // Each branch updates the bean first, then the selection, then notifies, so the listener
        // receives a bean that has already changed.
        avatarAdapter.setOnItemChildClickListener { _, _, position ->
            val avatarBean = avatarAdapter.data[position]
            when (avatarBean.itemType) {
                1 -> {
                    // 选择其他资源
                    customAvatar?.customAvatarBean?.otherResource(avatarBean.resName)
                    avatarAdapter.setSelectedPosition(position)
                    notifyAvatarSelected()
                }
                0 -> {
                    // 本地图片
                    WidgetUtils.openPictureSelector(context, 1, size.width.toFloat(), size.height.toFloat(),
                        object : WidgetUtils.ResultCallback {
                            override fun onResult(result: List<String>) {
                                if (result.isNotEmpty()) {
                                    customAvatar?.customAvatarBean?.picture(result[0])
                                    avatarAdapter.setSelectedPosition(position)
                                    notifyAvatarSelected()
                                }
                            }
                        })
                }
                -1 -> {
                    // 禁用
                    customAvatar?.customAvatarBean?.disable()
                    avatarAdapter.setSelectedPosition(position)
                    notifyAvatarSelected()
                }
                else -> {
                    Unit
                }
            }
        }
    }

    /**
     * 判断两个头像是否相同
     */
    private fun isSameAvatar(a: CustomAvatarBean, b: CustomAvatarBean): Boolean {
        if (a.itemType == -1 && b.itemType == -1) {
            return true
        }
        if (a.itemType == 0 && b.itemType == 0) {
            return true
        }
        if (a.itemType == 1 && b.itemType == 1) {
            return a.resName == b.resName
        }

        return false
    }

    private fun notifyAvatarSelected() {
        customAvatar?.let { ca ->
            listener?.onAvatarChanged(ca)
        }
    }

    fun setAvatar(avatar: EditConfig.CustomAvatar, list: ArrayList<CustomAvatarBean>) {
        this.customAvatar = avatar
        avatarAdapter.setNewData(list)

        // If nothing matches, for example a type 1 bean whose resName is absent from the list, the
        // first entry is selected instead.
        val index = avatarAdapter.data.indexOfFirst {
            isSameAvatar(it, avatar.customAvatarBean)
        }

        avatarAdapter.setSelectedPosition(if (index >= 0) index else 0)
        tvTitle.text = avatar.title
    }

    interface OnAvatarChangeListener {
        fun onAvatarChanged(customAvatar: EditConfig.CustomAvatar)
    }

    class AvatarAdapter : BaseMultiItemQuickAdapter<CustomAvatarBean, BaseViewHolder>(null) {

        init {
            addItemType(-1, R.layout.item_widget_config_for_desktop_audio_avatar_disable)
            addItemType(0, R.layout.item_widget_config_for_desktop_audio_avatar_picture)
            addItemType(1, R.layout.item_widget_config_for_desktop_audio_avatar)
        }

        /**
         * -1 means no row is selected, and setSelectedPosition does not refresh it.
         */
        private var selectedPosition = -1

        /**
         * Only type 1 rows are bound here; type -1 and type 0 rows keep their inflated layouts,
         * and this method sets no selection mark on them.
         */
        override fun convert(holder: BaseViewHolder, item: CustomAvatarBean) {
            when(item.itemType) {
                1 -> {
                    val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                    // filePath takes priority over the bundled resource. The drawable is cleared
                    // when neither is set, so a recycled holder does not keep the previous row's
                    // image.
                    if (item.filePath.isNotEmpty()) {
                        ImageLoader2.with(context).load(item.filePath).into(ivAvatar)
                    }
                    else if (item.resName.isNotEmpty()) {
                        ImageLoader2.with(context).load(item.resId).into(ivAvatar)
                    }
                    else {
                        ivAvatar.setImageDrawable(null)
                    }

                    if (selectedPosition == holder.layoutPosition) {
                        holder.itemView.findViewById<View>(R.id.vSelected).visibility = View.VISIBLE
                        holder.itemView.findViewById<ImageView>(R.id.ivSelected).visibility = View.VISIBLE
                    }
                    else {
                        holder.itemView.findViewById<View>(R.id.vSelected).visibility = View.GONE
                        holder.itemView.findViewById<ImageView>(R.id.ivSelected).visibility = View.GONE
                    }

                }
            }
        }

        /**
         * Refreshes only the old and new rows, so selecting row 3 after row 1 rebinds rows 1 and 3
         * rather than the whole list.
         */
        fun setSelectedPosition(position: Int) {
            val oldPosition = selectedPosition
            selectedPosition = position

            if (oldPosition >= 0) {
                notifyItemChanged(oldPosition)
            }
            if (position >= 0) {
                notifyItemChanged(position)
            }
        }
    }
}
