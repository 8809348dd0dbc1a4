/*
 * Bottom sheet that shows the author's photo and a button which hands the EventHelper to
 * ItemNavigator for navigation. In onCreate it registers itself with WallPaperModuleHelper through
 * a WeakReference, and onDestroy clears that registration, so the helper can reach the open popup
 * without keeping it in memory. Being shown, tapping close and tapping the grant button each
 * record an event, and the show event carries the bean's execId.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper

import de.hdodenhof.circleimageview.CircleImageView

import java.lang.ref.WeakReference

import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.ItemNavigator
import unnamed.StringDecoder

/**
 * 支持作者弹窗
 * */
class SupportAuthor4VipDialog(var mContext: Context, var eventHelper: EventHelper) :
    BaseBottomPopupView(mContext) {

    override fun getImplLayoutId() = R.layout.dialog_support_author_for_vip

    override fun onDismiss() {
        super.onDismiss()
    }

    override fun onCreate() {
        super.onCreate()

        // Through this weak reference the helper can reach the popup while it exists and still let
        // it be garbage collected; onDestroy clears the entry.
        WallPaperModuleHelper.setPopupViewRef(WeakReference(this))

        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            dismiss()
        }

        // The photo loads only when bean, execAuthorPhoto and headUrl are all non-null; otherwise
        // the image the layout defines stays in place.
        eventHelper.bean?.execAuthorPhoto?.headUrl?.let {
            ImageLoader2.with(context).load(it)
                .placeholder(R.mipmap.img_dialog_author)
                .into(findViewById<CircleImageView>(R.id.imgAuthorPhoto))
        }

        findViewById<TextView>(R.id.tvGrantVip).setOnClickListener {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            // Tapping this button only navigates and leaves the sheet open; it is closed by the
            // close image or by other code.
            ItemNavigator.navigate(mContext, eventHelper)
        }
    }

    override fun onShow() {
        super.onShow()
        // When bean is null the event records an empty execId instead of failing.
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                dialogName = StringDecoder.decode(""),
                execId = eventHelper.bean?.execId ?: ""
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the registration made in onCreate, so the helper no longer holds a reference to
        // this destroyed popup.
        WallPaperModuleHelper.setPopupViewRef(null)
    }
}
