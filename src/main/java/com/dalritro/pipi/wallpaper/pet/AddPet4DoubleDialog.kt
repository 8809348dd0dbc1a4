/*
 * Shows a centered popup that lets the user put a new pet, petBean, in place of one of the two
 * pets already shown. onCreate reads the current pets from PetFloatManager, fills pet1 and pet2
 * and their preview images, then wires the close button and the two replace buttons. Each replace
 * button passes its slot's pet and petBean to PetFloatManager.replacePet, reports 1 through
 * callBack and dismisses. Every path ends in dismiss, which fires one more tracking event in
 * onDismiss.
 */
package com.dalritro.pipi.wallpaper.pet

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView

import unnamed.Callback2
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.PetFloatManager
import unnamed.StringDecoder

class AddPet4DoubleDialog(context: Context, var petBean: PetBean, var callBack: Callback2<Int>? = null) :
    BaseCenterPopupView(context) {

    var pet1: PetBean? = null
    var pet2: PetBean? = null

    var mContext: Context = context

    /**
     * Leaves 32dp on each side: on a 1080px-wide screen at density 3, 64dp is 192px, so the popup
     * is at most 888px wide.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(64f)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_add_pet_for_double
    }

    override fun onCreate() {
        super.onCreate()
        val petList = PetFloatManager.getPets()
        // With fewer than two pets, both slots stay null and no images load; with more than two,
        // only the first two entries are used.
        if (petList.size >= 2) {
            pet1 = petList[0].petBean
            ImageLoader2.with(mContext).load(pet1?.previewImage).into(findViewById<ImageView>(R.id.imgPet1))
            pet2 = petList[1].petBean
            ImageLoader2.with(mContext).load(pet2?.previewImage).into(findViewById<ImageView>(R.id.imgPet2))
        }

        // Closing reports its own event before calling dismiss, so one close produces two events:
        // this one and the one from onDismiss.
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    content = StringDecoder.decode(""),
                    spec_string = StringDecoder.decode("")
                )
            )
            dismiss()
        }

        findViewById<TextView>(R.id.tvReplacePet1).setOnClickListener {
            // A missing pet is reported with an empty name rather than null.
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    content = StringDecoder.decode(""),
                    spec_string = StringDecoder.decode(""),
                    get_content = pet1?.wallpaperName ?: ""
                )
            )
            // If pet1 is null, nothing is replaced, yet callBack still receives 1 and the dialog
            // closes.
            pet1?.let {
                PetFloatManager.replacePet(it, petBean)
            }
            callBack?.call(1)
            dismiss()
        }

        findViewById<TextView>(R.id.tvReplacePet2).setOnClickListener {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    content = StringDecoder.decode(""),
                    spec_string = StringDecoder.decode(""),
                    get_content = pet2?.wallpaperName ?: ""
                )
            )
            // Same rule as the first slot: a null pet2 skips the replacement but still reports 1.
            pet2?.let {
                PetFloatManager.replacePet(it, petBean)
            }
            callBack?.call(1)
            dismiss()
        }

    }

    /**
     * Runs on every dismissal, whichever button caused it, so this event counts closes of every
     * kind.
     */
    override fun onDismiss() {
        super.onDismiss()
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                spec_string = StringDecoder.decode("")
            )
        )
    }

}
