/*
 * Shows a centered popup for placing a new pet, petBean, next to the single pet already present,
 * or in its place. onCreate records that existing pet as pet1, then wires the close, add and
 * replace areas. The add and replace actions go to PetFloatManager, report 1 through callBack and
 * dismiss. Every path ends in dismiss, after which onDismiss sends one more tracking event.
 */
package com.dalritro.pipi.wallpaper.pet

import android.content.Context
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView

import unnamed.Callback2
import unnamed.EventTracker
import unnamed.PetFloatManager
import unnamed.StringDecoder

class AddPet4SingleDialog(context: Context, var petBean: PetBean, var callBack: Callback2<Int>? = null) :
    BaseCenterPopupView(context) {

    var pet1: PetBean? = null

    var mContext: Context = context

    /**
     * Uses the same width rule as the two-pet dialog: screen width minus 64dp, for example 1080 -
     * 192 = 888px at density 3.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(64f)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_add_pet_for_single
    }

    override fun onCreate() {
        super.onCreate()
        PetFloatManager.getPets().let { petList ->
            if (petList.size == 1) {
                pet1 = petList[0].petBean
            }
        }

        // The close button reports its own event before dismiss, so closing yields two events,
        // counting the one from onDismiss.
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

        findViewById<ConstraintLayout>(R.id.clAddPet).setOnClickListener {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    content = StringDecoder.decode(""),
                    spec_string = StringDecoder.decode("")
                )
            )
            // Adds petBean without referring to pet1, unlike the replace action below.
            PetFloatManager.showPet(petBean)
            callBack?.call(1)
            dismiss()
        }

        findViewById<ConstraintLayout>(R.id.clReplacePet).setOnClickListener {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    content = StringDecoder.decode(""),
                    spec_string = StringDecoder.decode("")
                )
            )
            // With pet1 null, no replacement happens, but callBack still receives 1 and the dialog
            // closes, so the value alone does not tell the caller which outcome occurred.
            pet1?.let {
                PetFloatManager.replacePet(it, petBean)
            }
            callBack?.call(1)
            dismiss()
        }
    }

    /**
     * Fires for every dismissal, including those the buttons trigger after sending their own
     * events.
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
