/*
 * Bottom popup that shows a theme author's avatar and name and offers a VIP grant action. onCreate
 * fills the author views from themeBean and wires the close and grant buttons, and both buttons
 * dismiss the popup.
 */
package com.dalritro.pipi.wallpaper.theme

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.base.EventHelper

import de.hdodenhof.circleimageview.CircleImageView

import unnamed.ImageLoader2
import unnamed.ItemNavigator

class OpenVip4ThemeDialog(
    var mContext: Context,
    var themeBean: ThemeBean
) : BaseBottomPopupView(mContext) {

    override fun onCreate() {
        super.onCreate()

        // A null author leaves both views at their layout defaults, and each field is also checked
        // for null separately.
        themeBean.author?.apply {
            headUrl?.let {
                ImageLoader2.with(mContext)
                    .load(it).into(findViewById<CircleImageView>(R.id.imgAuthorPhoto))
            }
            name?.let {
                findViewById<TextView>(R.id.tvAuthorName).text = it
            }
        }

        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvGrantVip).setOnClickListener {
            // Navigation runs before the popup is dismissed, with a new EventHelper on each click.
            ItemNavigator.navigate(mContext, EventHelper())
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_open_vip_for_theme
    }
}
