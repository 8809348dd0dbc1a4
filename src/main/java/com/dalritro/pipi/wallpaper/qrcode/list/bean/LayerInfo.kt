/*
 * Holds five numeric values that can be serialized with kotlinx.serialization or passed between
 * Android components as a Parcelable.
 */
package com.dalritro.pipi.wallpaper.qrcode.list.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.serialization.Serializable

@Keep
@Serializable
data class LayerInfo(

    var h: Int = 0,

    var t: Double = 0.0,

    var w: Int = 0,

    var x: Int = 0,

    var y: Int = 0,
): Parcelable {
    /**
     * Reads the fields in the exact order writeToParcel writes them (h, t, w, x, y), so changing
     * one order without the other mismatches the values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel){
            writeInt(h)
            writeDouble(t)
            writeInt(w)
            writeInt(x)
            writeInt(y)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the CREATOR name to rebuild instances from a Parcel; arrays
     * it creates start with every slot null.
     */
    companion object CREATOR : Parcelable.Creator<LayerInfo> {
        override fun createFromParcel(parcel: Parcel): LayerInfo {
            return LayerInfo(parcel)
        }

        override fun newArray(size: Int): Array<LayerInfo?> {
            return arrayOfNulls(size)
        }
    }
}
