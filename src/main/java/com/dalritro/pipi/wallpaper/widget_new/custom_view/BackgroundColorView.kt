/*
 * Shows a horizontal strip of background choices for widget customisation. A fixed list of 24
 * entries is built in init: one each of type -1, 3 and 2, then five drawable tiles of type 1 and
 * sixteen colour tiles of type 0. The list is fed to a multi-type adapter once the view is posted.
 * A click moves the adapter's selectedPosition, redraws the list, reports an event through
 * EventTracker and notifies the registered ColorChangeListener. Type 3 first goes through a
 * permission request and an image picker that is given aspectRatio. applyBackgroundColor lets a
 * caller restore the highlight from an EditConfig.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.base.utils.permission.PermissionHelper
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig

import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.WidgetUtils

class BackgroundColorView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) :
    ConstraintLayout(context, attr) {
    /**
     * Inner adapter, so its convert can use this view's context; it holds the selection state read
     * during binding.
     */
    private val adapter = BackgroundColorAdapter()
    /**
     * Source list for the adapter; each entry's first constructor argument equals its position
     * here.
     */
    private val choices = ArrayList<BackgroundColorChoose>()
    /**
     * Width and height handed to the image picker when a custom picture is chosen; starts at 1:1
     * and is read at the moment permission is granted.
     */
    var aspectRatio = Size(1, 1)
    /**
     * Single optional listener; calls are null-safe, so selection still works with none set.
     */
    private var listener: ColorChangeListener? = null

    /**
     * Receives the chosen entry after the selection state has changed and the event has been
     * reported; for a picked image, the entry already carries filePath.
     */
    interface ColorChangeListener {
        fun onColorSelected(color: BackgroundColorChoose)
    }


    /**
     * Replaces any earlier listener rather than adding one.
     */
    fun setListeners(listener: ColorChangeListener) {
        this.listener = listener
    }

    init {
        // Second arguments here take the values -1, 0, 1, 2 and 3, the same item types the adapter
        // registers layouts for; only type 3 opens the picker on click.
        choices.add(BackgroundColorChoose(0, -1))
        choices.add(BackgroundColorChoose(1, 3))
        choices.add(BackgroundColorChoose(2, 2))
        choices.add(
            BackgroundColorChoose(3, 1).also {
                // Drawable tiles (type 1) use this resource as the tile background in convert.
                it.resId = R.mipmap.bg_widget_backgroud_1
            }
        )
        choices.add(
            BackgroundColorChoose(4, 1).also {
                it.resId = R.mipmap.bg_widget_backgroud_2
            }
        )
        choices.add(
            BackgroundColorChoose(5, 1).also {
                it.resId = R.mipmap.bg_widget_backgroud_3
            }
        )
        choices.add(
            BackgroundColorChoose(6, 1).also {
                it.resId = R.mipmap.bg_widget_backgroud_4
            }
        )
        choices.add(
            BackgroundColorChoose(7, 1).also {
                it.resId = R.mipmap.bg_widget_backgroud_5
            }
        )
        choices.add(
            BackgroundColorChoose(8, 0).also {
                // Colour tiles (type 0) pass this decoded string to Color.parseColor when bound,
                // so it must be in a form parseColor accepts or binding throws
                // IllegalArgumentException.
                it.color = StringDecoder.decode("")
            }
        )
        choices.add(
            BackgroundColorChoose(9, 0).also {
                it.color = StringDecoder.decode("")
            }
        )
        choices.add(
            BackgroundColorChoose(10, 0).also {
                it.color = StringDecoder.decode("")
            }
        )
        choices.add(
            BackgroundColorChoose(11, 0).also {
                it.color = StringDecoder.decode("")
            }
        )
        choices.add(
            BackgroundColorChoose(12, 0).also {
                it.color = StringDecoder.decode("")
            }
        )
        choices.add(
            BackgroundColorChoose(13, 0).also {
                it.color = StringDecoder.decode("")
            }
        )
        choices.add(
            BackgroundColorChoose(14, 0).also {
                it.color = StringDecoder.decode("")
            }
        )
        choices.add(
            BackgroundColorChoose(15, 0).also {
                it.color = StringDecoder.decode("")
            }
        )
        choices.add(
            BackgroundColorChoose(16, 0).also {
                it.color = StringDecoder.decode("")
            }
        )
        choices.add(
            BackgroundColorChoose(17, 0).also {
                it.color = StringDecoder.decode("")
            }
        )
        choices.add(
            BackgroundColorChoose(18, 0).also {
                it.color = StringDecoder.decode("")
            }
        )
        choices.add(
            BackgroundColorChoose(19, 0).also {
                it.color = StringDecoder.decode("")
            }
        )
        choices.add(
            BackgroundColorChoose(20, 0).also {
                it.color = StringDecoder.decode("")
            }
        )
        choices.add(
            BackgroundColorChoose(21, 0).also {
                it.color = StringDecoder.decode("")
            }
        )
        choices.add(
            BackgroundColorChoose(22, 0).also {
                it.color = StringDecoder.decode("")
            }
        )
        choices.add(
            BackgroundColorChoose(23, 0).also {
                it.color = StringDecoder.decode("")
            }
        )
        // Build the views once the layout is attached
        post {
            // Order matters: the RecyclerView must exist and hold the adapter before click
            // handling and data are attached; running inside post defers all of it until after
            // construction, so the adapter has no data before then.
            initViews()
            bindListeners()
            refreshAdapter()
        }
    }


    /**
     * Full width, with height taken from layoutHeight.
     */
    private fun getMyLayoutParams(): RelativeLayout.LayoutParams {
        return RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutHeight)
    }

    /**
     * Read from resources on every access, rounded to whole pixels by getDimensionPixelOffset.
     */
    val layoutHeight: Int
        get() {
            return context.resources.getDimensionPixelOffset(R.dimen.pipi_dp_102)
        }

    /**
     * Asks for permission from the top activity, then opens the picker for one image with
     * aspectRatio as floats. The callback gets only the first path and is not called on denial,
     * where a toast is shown instead.
     */
    private fun requestPickImage(callback: (url: String) -> Unit) {
        PermissionHelper.requestPermission4RW(
            ActivityUtils.getTopActivity(),
            object : PermissionHelper.PermissionResultCallback {
                override fun onDenied() {
                    ToastUtils.showShort(StringDecoder.decode(""))
                }

                override fun onGranted() {
                    WidgetUtils.openPictureSelector(
                        context,
                        1,
                        aspectRatio.width.toFloat(),
                        aspectRatio.height.toFloat(),
                        object : WidgetUtils.ResultCallback {
                            override fun onResult(paths: List<String>) {
                                // An empty result leaves the selection and the listener untouched.
                                if (paths.isNotEmpty()) {
                                    callback(paths[0])
                                }
                            }
                        }
                    )
                }
            }
        )
    }

    /**
     * Inflates without a parent and attaches with explicit params, then wires a horizontal,
     * non-reversed list to the adapter.
     */
    private fun initViews() {
        addView(
            LayoutInflater.from(context).inflate(
                R.layout.widget_detail_customization_background_color,
                null
            ),
            getMyLayoutParams()
        )
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.layoutManager = layoutManager
            adapter = this@BackgroundColorView.adapter
        }
    }

    private fun bindListeners() {
        // Position indexes adapter.data, which after refreshAdapter holds the choices list.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            // For the picker entry, selection, redraw, reporting and callback all wait for a
            // non-empty path; if none arrives, the old highlight stays.
            if (item.itemType == 3) {
                requestPickImage() {
                    if (!TextUtils.isEmpty(it)) {
                        Tag.logTag(StringDecoder.decode("") + it)
                        item.filePath = it
                        // selectedPosition is set before notifyDataSetChanged so every rebound
                        // tile compares against the new value.
                        adapter.selectedPosition = position
                        adapter.notifyDataSetChanged()
                        reportChoice(item)
                        listener?.onColorSelected(item)
                    }
                }
            } else {
                // Other entries commit at once; for example, tapping position 10 makes only the
                // tile at layoutPosition 10 show its label.
                adapter.selectedPosition = position
                adapter.notifyDataSetChanged()
                reportChoice(item)
                listener?.onColorSelected(item)
            }
        }
    }

    /**
     * Builds one event with fixed decoded fields, plus a type chosen from the item type and a
     * title and label from WidgetDetailAct.currentUnlockInfo; any null along those chains falls
     * back to an empty string.
     */
    private fun reportChoice(choose: BackgroundColorChoose) {
        EventTracker.reportEvent(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                type = when (choose.itemType) {
                    // Types 2 and 3 get their own type values; every other type shares the else
                    // value.
                    2 -> StringDecoder.decode("")
                    3 -> StringDecoder.decode("")
                    else -> StringDecoder.decode("")
                },
                title = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()?.getDisplayText()
                    ?: "",
                label = WidgetDetailAct.currentUnlockInfo?.currentWidgetCode ?: ""
            )
        )
    }

    /**
     * A null size is ignored, keeping the previous ratio.
     */
    fun updateAspectRatio(size: Size?) {
        if (null == size) {
            return
        }
        aspectRatio = size
    }

    /**
     * Replaces the adapter data with the choices list; it is called once after layout setup and
     * may be called again to rebind.
     */
    fun refreshAdapter() {
        adapter.setList(choices)
    }

    inner class BackgroundColorAdapter :
        BaseMultiItemQuickAdapter<BackgroundColorChoose, BaseViewHolder>(null) {

        /**
         * Starts at a value no adapter position can equal, so no tile shows the selection label
         * until a click or applyBackgroundColor.
         */
        var selectedPosition = -1000

        init {
            // Type -1 has a layout but no branch in convert, so it shows that layout as inflated.
            addItemType(-1, R.layout.item_widget_config_for_backgroud_color_list_disable)
            addItemType(0, R.layout.item_widget_config_for_backgroud_color_list_type0)
            addItemType(1, R.layout.item_widget_config_for_backgroud_color_list_type1)
            addItemType(2, R.layout.item_widget_config_for_backgroud_color_list_type2)
            addItemType(3, R.layout.item_widget_config_for_backgroud_color_list_type3)
        }

        /**
         * Only types 0 and 1 show or hide colorSelectlabel; types 2 and 3 have fixed content and
         * no highlight.
         */
        override fun convert(helper: BaseViewHolder, item: BackgroundColorChoose) {
            when (item.itemType) {
                0 -> {
                    helper.itemView.findViewById<ImageView>(R.id.colorImageView)
                        .setBackgroundColor(Color.parseColor(item.color))
                    // layoutPosition is compared, so after notifyDataSetChanged the label follows
                    // the stored position, not a particular item.
                    if (selectedPosition == helper.layoutPosition) {
                        helper.itemView.findViewById<ImageView>(R.id.colorSelectlabel)
                            .visibility = View.VISIBLE
                    } else {
                        helper.itemView.findViewById<ImageView>(R.id.colorSelectlabel)
                            .visibility = View.GONE
                    }
                }
                1 -> {
                    helper.itemView.findViewById<ImageView>(R.id.colorImageView)
                        .setBackgroundResource(item.resId)
                    if (selectedPosition == helper.layoutPosition) {
                        helper.itemView.findViewById<ImageView>(R.id.colorSelectlabel)
                            .visibility = View.VISIBLE
                    } else {
                        helper.itemView.findViewById<ImageView>(R.id.colorSelectlabel)
                            .visibility = View.GONE
                    }
                }
                2 -> {
                    helper.itemView.findViewById<TextView>(R.id.tvColor)
                        .text = StringDecoder.decode("")
                }
                3 -> {
                    // Type 3 hides the preview image and draws its label on a bordered drawable,
                    // even after a file has been picked.
                    helper.itemView.findViewById<ImageView>(R.id.imgPreView).visibility = GONE
                    helper.itemView.findViewById<TextView>(R.id.tvColor)
                        .text = StringDecoder.decode("")
                    helper.itemView.findViewById<TextView>(R.id.tvColor).background =
                        ContextCompat.getDrawable(context, R.drawable.bg_white_s1_black_c204)
                }
            }
        }
    }

    /**
     * A non-negative index becomes the highlighted position, so index 9 highlights the tenth tile;
     * a negative index sets -1, which matches no position and clears the highlight. Neither path
     * calls the listener or reports an event.
     */
    fun applyBackgroundColor(backgroundColor: EditConfig.BackgroundColor) {
        if (backgroundColor.backgroundColor.index >= 0) {
            adapter.selectedPosition = backgroundColor.backgroundColor.index
            adapter.notifyDataSetChanged()
        } else {
            adapter.selectedPosition = -1
            adapter.notifyDataSetChanged()
        }
    }
}
