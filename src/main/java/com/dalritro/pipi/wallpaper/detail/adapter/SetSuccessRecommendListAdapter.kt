/*
 * Binds each recommended item into a list row, judged by the constructor's mode string. convert
 * first sizes the preview image, then loads it and sets the label and overlays. The mode picks the
 * button text, the preview height and which overlay icon shows, if any. WallPaperBean rows load
 * reSizeImg and ThemeBean rows load coverImg.
 */
package com.dalritro.pipi.wallpaper.detail.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.bean.BaseBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.theme.ThemeBean
import unnamed.ImageLoader2
import unnamed.StringDecoder
import unnamed.UserSessionManager

class SetSuccessRecommendListAdapter(mode: String) :
    BaseQuickAdapter<BaseBean, BaseViewHolder>(R.layout.item_set_success_recommend_list) {

    /**
     * Set once in init from the constructor argument. Since it is a var, a later change only
     * affects rows bound after it.
     */
    var mode: String = ""
    init {
        this@SetSuccessRecommendListAdapter.mode = mode
    }

    override fun convert(holder: BaseViewHolder, item: BaseBean) {
        // Sizing runs before binding, so the preview's layout params already hold the mode's
        // height when the image load is issued.
        adjustPreviewHeight(holder, item)
        bindPreviewViews(holder, item)
    }

    private fun bindPreviewViews(holder: BaseViewHolder, item: BaseBean) {
        // The play icon is hidden for a user with any VIP level and shown to everyone else.
        holder.itemView.findViewById<ImageView>(R.id.imgPlay).visibility = if (UserSessionManager.hasAnyVipLevel()) View.GONE else View.VISIBLE

        val tvSet = holder.itemView.findViewById<TextView>(R.id.tvSet)
        // Mode is matched against four decoded keys in order and the first match picks the label.
        // Any other mode gets the else text.
        tvSet.text = when(mode) {
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }

        if (item is WallPaperBean) {
            // Only these two bean types trigger a load; any other BaseBean subclass issues no
            // image request here.
            ImageLoader2.with(this.context).load(item.reSizeImg).into(holder.itemView.findViewById<ImageView>(R.id.imgPreView))
        } else if(item is ThemeBean){
            ImageLoader2.with(this.context).load(item.coverImg).into(holder.itemView.findViewById<ImageView>(R.id.imgPreView))
        }

        // Alpha and both overlays are reset on every bind because holders are recycled. The when
        // below then turns on only what the current mode needs.
        holder.itemView.findViewById<ImageView>(R.id.imgPreView).alpha = 1f
        holder.itemView.findViewById<ImageView>(R.id.imgWechat).visibility = View.GONE
        holder.itemView.findViewById<ImageView>(R.id.imgTextLock).visibility = View.GONE

        when (mode) {
            // This mode shows the wechat icon and dims the preview to 60% opacity. The next mode
            // shows the lock icon, and every other mode keeps the defaults.
            StringDecoder.decode("") -> {
                holder.itemView.findViewById<ImageView>(R.id.imgWechat).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.imgPreView).alpha = 0.6f
            }
            StringDecoder.decode("") -> {
                holder.itemView.findViewById<ImageView>(R.id.imgTextLock).visibility = View.VISIBLE
            }
        }
    }

    private fun adjustPreviewHeight(holder: BaseViewHolder, item: BaseBean) {
        val targetView = holder.itemView.findViewById<ImageView>(R.id.imgPreView)
        val lp = targetView.layoutParams
        // One mode gets pipi_dp_347 and every other mode gets pipi_dp_287. getDimension returns
        // pixels as a float, so 287dp at density 2.0 gives 574.0, which toInt makes 574.
        val h = when {
            mode == StringDecoder.decode("") -> {
                this@SetSuccessRecommendListAdapter.context.resources.getDimension(R.dimen.pipi_dp_347)
            }
            else -> {
                this@SetSuccessRecommendListAdapter.context.resources.getDimension(R.dimen.pipi_dp_287)
            }
        }
        // The existing params object is changed in place; setLayoutParams is not called.
        lp.height = h.toInt()
    }
}
