/*
 * Shows a vertical list of course entries, one per CourseType, and opens a video dialog for the
 * tapped entry. initData fills the adapter with five items whose label text comes from
 * StringDecoder. initViews attaches that same adapter to the RecyclerView. setupBackButton
 * registers the item click, which looks up the tapped item in adapter.data and passes its type to
 * CourseVideoDialog. Because the adapter is a lazy property, whichever of these methods touches it
 * first creates the single shared instance.
 */
package com.dalritro.pipi.wallpaper.decorate

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.CourseType
import com.dalritro.pipi.wallpaper.base.CourseVideoDialog
import unnamed.DialogBuilder
import unnamed.StringDecoder

class Course4DecorateAct : BaseActivity() {

    /**
     * Pairs the label shown in the row with the CourseType handed to the video dialog.
     */
    data class CourseItem(
        var info: String,
        var type: CourseType,
    )

    val adapter by lazy { Adapter() }

    override fun getLayoutId(): Int {
        return R.layout.activity_course_4_decorate
    }

    override fun initViews() {
        super.initViews()
        findViewById<RecyclerView>(R.id.rcvList).let { mRcv ->
            mRcv.layoutManager = LinearLayoutManager(this@Course4DecorateAct, RecyclerView.VERTICAL, false)
            mRcv.adapter = adapter
        }
    }

    override fun setupBackButton() {
        super.setupBackButton()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        // The click position indexes adapter.data directly. Any exception from that lookup or from
        // showing the dialog is swallowed, so a failed tap leaves the screen unchanged.
        adapter.setOnItemClickListener { _, _, position ->
            try {
                showCourseVideo(adapter.data[position])
            } catch (_: Exception) {
            }
        }
    }

    override fun initData() {
        super.initData()
        // setList replaces the adapter's data, and the order here is the row order, so position 0
        // opens the OPPO course and position 4 the XM one.
        adapter.setList(
            arrayListOf(
                CourseItem(StringDecoder.decode(""), CourseType.PERMISSION_FOR_DECORATE_OPPO),
                CourseItem(StringDecoder.decode(""), CourseType.PERMISSION_FOR_DECORATE_VIVO),
                CourseItem(StringDecoder.decode(""), CourseType.PERMISSION_FOR_DECORATE_HW),
                CourseItem(StringDecoder.decode(""), CourseType.PERMISSION_FOR_DECORATE_HONOR),
                CourseItem(StringDecoder.decode(""), CourseType.PERMISSION_FOR_DECORATE_XM),
            )
        )
    }

    /**
     * Only the item's type reaches the dialog; the info text is used just for the row label.
     */
    private fun showCourseVideo(item: CourseItem) {
        DialogBuilder.Builder(this@Course4DecorateAct)
            .asCustom(CourseVideoDialog(this@Course4DecorateAct, item.type))
            .show()
    }

    class Adapter : BaseQuickAdapter<CourseItem, BaseViewHolder>(R.layout.item_course_4_decorate_act_list) {
        /**
         * Runs for each bound row and sets only the text view from item.info; the type is not
         * displayed.
         */
        public override fun convert(holder: BaseViewHolder, item: CourseItem) {
            holder.itemView.findViewById<TextView>(R.id.tvInfo).text = item.info
        }
    }
}
