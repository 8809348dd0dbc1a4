/*
 * Shows a full-screen guide over the pet entry and reports an event through EventTracker when it
 * is shown and on each tap. Tapping anywhere on the content dismisses it. Tapping the pet image
 * opens PetAct first and clears showAd4GuideDismiss, so onDismiss runs the close callback only for
 * dismissals that did not go through the pet image.
 */
package com.dalritro.pipi.wallpaper.base.custom

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView
import com.dalritro.pipi.wallpaper.pet.PetAct
import unnamed.EventTracker
import unnamed.StringDecoder

class GuidePetDialog (context: Context,var callback: CloseCallback? = null) : BaseFullScreenPopupView(context) {

    var mContext: Context = context;


    /**
     * Starts true, and only the pet-image click sets it false; it is never reset, so after that
     * click no later dismissal of this instance reaches callback.
     */
    var showAd4GuideDismiss = true;
    override fun getImplLayoutId(): Int {
        return R.layout.guide_look_pet;
    }

    override fun onCreate() {
        super.onCreate()
        popupContentView.setOnClickListener {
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
        findViewById<ImageView>(R.id.imgHomePet).setOnClickListener {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            mContext.startActivity(Intent(mContext, PetAct::class.java))
            // Set before dismiss() so that the dismissal started here already sees the flag
            // cleared.
            showAd4GuideDismiss = false
            dismiss()

        }
    }

    override fun onShow() {
        super.onShow()
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                null,
                StringDecoder.decode("")
            )
        )
    }

    override fun onDismiss() {
        super.onDismiss()
        if (showAd4GuideDismiss){
            callback?.close()
        }

    }

    interface CloseCallback{
        fun close()
    }
}
