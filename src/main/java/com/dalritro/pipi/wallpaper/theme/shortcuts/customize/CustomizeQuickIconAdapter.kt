/*
 * Shows the editable shortcut rows, each pairing a custom theme icon and name with the app it
 * launches. convert first resets and fills the row's views, then attaches click handlers. Tapping
 * an empty app slot opens CustomizeQuickAppChooseDlalog. Once an app is set, tapping the theme
 * icon opens an image picker, and tapping the theme name opens EditAppNameDialog. Every result,
 * whether a chosen app, a new name or a picked image, goes to
 * QuickItemListener.onQuickItemUpdated, and the clear button calls onQuickItemRemoved. setActivity
 * must be called before any click, because the handlers dereference the activity with !!.
 */
package com.dalritro.pipi.wallpaper.theme.shortcuts.customize

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.dalritro.pipi.wallpaper.R
import unnamed.AppPrefs
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.OnResultCallback
import com.dalritro.pipi.wallpaper.base.utils.permission.PermissionHelper
import unnamed.PictureHelper
import unnamed.QuickItemListener
import unnamed.StringDecoder

/**
 * 自定义快捷方式。选择快捷方式的图标
 */
class CustomizeQuickIconAdapter(
    private val callback: QuickItemListener
) : BaseQuickAdapter<CustomizeQuickBean, BaseViewHolder>(R.layout.item_user_customize_quick_icon_list), EditAppNameDialog.AppNameCallback, CustomizeQuickAppChooseDlalog.ChooseListener {

    /**
     * Stays null until setActivity is called, and every dialog and picker call reads it with !!,
     * so a click before that throws.
     */
    private var activity: Activity? = null

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * Returns the same listener as callback; pickThemeIcon calls it through this getter from
     * inside its anonymous callback objects.
     */
    val callback2: QuickItemListener
        get() = callback

    /**
     * 重命名快捷方式名称的回调
     */
    override fun onAppNameChanged(position: Int, name: String) {
        // Changes the bean at that position in place and hands it to the listener; this method
        // does not refresh the row itself.
        val item = getItem(position)
        item.themeAppName = name
        callback.onQuickItemUpdated(position, item)
    }

    /**
     * 选择app的回调
     * position:被选择的位置
     * item:选择app对象
     */
    override fun onAppChosen(position: Int, item: CustomizeQuickBean) {
        // Passes the bean picked in the dialog straight to the listener, without writing it into
        // this adapter's data.
        callback.onQuickItemUpdated(position, item)
    }

    public override fun convert(holder: BaseViewHolder, item: CustomizeQuickBean) {
        bindIcons(holder, item)
        bindClickListeners(holder, item)
    }

    /**
     * Every view is first reset to its default (placeholder icons, no text, clear button hidden)
     * because holders are reused; only fields the bean has then override them. For example, a bean
     * with a package name but no themeAppIcon shows the placeholder theme icon with the clear
     * button visible.
     */
    private fun bindIcons(holder: BaseViewHolder, item: CustomizeQuickBean) {
        holder.itemView.findViewById<ImageView>(R.id.themeAppIcon)
            .setImageResource(R.mipmap.customize_quick_original_app_icon)
        holder.itemView.findViewById<ImageView>(R.id.originalAppIcon)
            .setImageResource(R.mipmap.customize_quick_original_app_icon)
        holder.itemView.findViewById<ImageView>(R.id.originalAppClear).setVisibility(View.GONE)
        holder.itemView.findViewById<TextView>(R.id.themeAppName).setText(null)
        holder.itemView.findViewById<TextView>(R.id.originalAppName).setText(null)
        if (item.themeAppIcon != null) {
            holder.itemView.findViewById<ImageView>(R.id.themeAppIcon)
                .setImageBitmap(item.themeAppIcon)
        }
        if (!TextUtils.isEmpty(item.themeAppName)) {
            // The theme name is written as underlined text built with SpanUtils, not plain
            // setText.
            SpanUtils.with(holder.itemView.findViewById(R.id.themeAppName))
                .append(item.themeAppName)
                .setUnderline()
                .create()
        }
        if (item.appIcon != null) {
            holder.itemView.findViewById<ImageView>(R.id.originalAppIcon)
                .setImageDrawable(item.appIcon)
        }
        if (!TextUtils.isEmpty(item.appName)) {
            holder.itemView.findViewById<TextView>(R.id.originalAppName)
                .setText(item.appName)
        }
        // The clear button shows only once an app has been chosen for this row.
        if (!TextUtils.isEmpty(item.appPackName)) {
            holder.itemView.findViewById<ImageView>(R.id.originalAppClear).setVisibility(View.VISIBLE)
        }
    }

    /**
     * 选择主题图标
     */
    private fun pickThemeIcon(position: Int) {
        // Asks for read/write permission, and only on grant reports an event and opens the image
        // picker. Denial and a cancelled pick leave the item unchanged.
        PermissionHelper.requestPermission4RW(activity!!, object : PermissionHelper.PermissionResultCallback {
            override fun onGranted() {
                EventTracker.instance.report(StringDecoder.decode(""),
                    EventTracker.instance.buildEvent(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode("")))

                PictureHelper.pickImages(activity!!, object : OnResultCallback<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>?) {
                        // The position is the one captured at click time, and the bean is looked
                        // up only when the picker returns. The code expects a non-null result with
                        // at least one entry, decodes the first path with a 16dp size argument and
                        // stores the bitmap on the bean.
                        val item = getItem(position)
                        item.themeAppIcon = AppPrefs.instance.decodeBitmap(result!![0].getAvailablePath(),
                            ConvertUtils.dp2px(16f))
                        callback2.onQuickItemUpdated(position, item)
                    }

                    override fun onCancel() {}
                })
            }

            override fun onDenied() {}
        })
    }

    private fun bindClickListeners(holder: BaseViewHolder, item: CustomizeQuickBean) {
        // The app-choosing handler is attached only while this row has no package name.
        if (TextUtils.isEmpty(item.appPackName)) {
            holder.itemView.findViewById<ImageView>(R.id.originalAppIcon).setOnClickListener { v ->
                val mList: ArrayList<String> = ArrayList()
                // Gathers the package name of every row that already holds an app, skipping empty
                // ones, and hands the list to the dialog.
                for (bean in data) {
                    if (!TextUtils.isEmpty(bean.appPackName)) {
                        mList.add(bean.appPackName!!)
                    }
                }
                EventTracker.instance.report(StringDecoder.decode(""),
                    EventTracker.instance.buildEvent(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode("")))
                // The dialog gets this row's layout position and this adapter as its
                // ChooseListener, so its choice comes back through onAppChosen with that position.
                DialogBuilder.Builder(activity!!)
                    .setCancelable(false)
                    .dismissOnTouchOutside(true)
                    .enableDrag(false)
                    .asCustom(CustomizeQuickAppChooseDlalog(activity!!, holder.layoutPosition, mList, this@CustomizeQuickIconAdapter))
                    .show()
            }
        }
        // Editing the theme icon or name is refused with a toast until an app is chosen for the
        // row.
        holder.itemView.findViewById<ImageView>(R.id.themeAppIcon).setOnClickListener { v ->
            if (TextUtils.isEmpty(item.appPackName)) {
                ToastUtils.showShort(StringDecoder.decode(""))
                return@setOnClickListener
            }
            pickThemeIcon(holder.layoutPosition)
        }
        holder.itemView.findViewById<TextView>(R.id.themeAppName).setOnClickListener { v ->
            if (TextUtils.isEmpty(item.appPackName)) {
                ToastUtils.showShort(StringDecoder.decode(""))
                return@setOnClickListener
            }
            // The dialog starts with the current theme name and returns the edit through
            // onAppNameChanged for this position.
            DialogBuilder.Builder(activity!!).setCancelable(false)
                .asCustom(EditAppNameDialog(
                    activity!!,
                    holder.layoutPosition,
                    item.themeAppName,
                    this@CustomizeQuickIconAdapter)
                )
                .show()
        }
        // Removal is left to the listener, which gets the row's current layout position.
        holder.itemView.findViewById<ImageView>(R.id.originalAppClear).setOnClickListener { v ->
            callback.onQuickItemRemoved(holder.layoutPosition)
        }
    }
}
