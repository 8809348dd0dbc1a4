/*
 * Holds one QR-code wallpaper entry, which kotlinx.serialization can serialize and Android can
 * pass in a Parcel, and which reports an id and a fixed value through ExecInfo.
 */
package com.dalritro.pipi.wallpaper.qrcode.list.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import unnamed.ExecInfo

@Keep
@Serializable
data class QRCodeWpBean(
    var id: Int = 0,
    var auhor: String = "",
    var effectCode: String = "",
    var layerInfo: LayerInfo = LayerInfo(),
    var pageNo: Int = 0,
    var previewImage: String = "",
    var wallpaperName: String = "",
    var wallpaperType: Int = 0
) : Parcelable, ExecInfo {

    /**
     * Gives the id as decimal text, for example id 42 becomes "42".
     */
    override fun getExecId(): String =
        id.toString()

    /**
     * Returns 1 whatever the field values are.
     */
    override fun getExecVipFeatures(): Int =
        1

    /**
     * Reads fields in the same order writeToParcel writes them, so a change to either order breaks
     * the round trip; a null string becomes "" and a null LayerInfo becomes a default one.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readParcelable(LayerInfo::class.java.classLoader) ?: LayerInfo(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(auhor)
        parcel.writeString(effectCode)
        parcel.writeParcelable(layerInfo, flags)
        parcel.writeInt(pageNo)
        parcel.writeString(previewImage)
        parcel.writeString(wallpaperName)
        parcel.writeInt(wallpaperType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the static CREATOR field by that exact name when it rebuilds instances from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<QRCodeWpBean> {
        override fun createFromParcel(parcel: Parcel): QRCodeWpBean {
            return QRCodeWpBean(parcel)
        }

        override fun newArray(size: Int): Array<QRCodeWpBean?> {
            return arrayOfNulls(size)
        }
    }

}
