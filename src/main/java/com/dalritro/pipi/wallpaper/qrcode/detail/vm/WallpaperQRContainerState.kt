package com.dalritro.pipi.wallpaper.qrcode.detail.vm

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

/**
 * What a [WallpaperQRContainer][com.dalritro.pipi.wallpaper.qrcode.detail.view.WallpaperQRContainer] shows:
 * the wallpaper's size and crop, where the QR code sits and how it is turned, and which images are loaded.
 */
class WallpaperQRContainerState(
    val originalWidth: Float,
    val originalHeight: Float,
    val cropOffsetX: Float,
    val cropOffsetY: Float,
    val cropScale: Float,
    val qrRect: RectF?,
    val qrRotation: Float,
    val isWallpaperLoaded: Boolean,
    val qrCodePath: String?,
    val wallpaperUrl: String?,
    val materialId: String
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readParcelable(RectF::class.java.classLoader),
        parcel.readFloat(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(originalWidth)
        parcel.writeFloat(originalHeight)
        parcel.writeFloat(cropOffsetX)
        parcel.writeFloat(cropOffsetY)
        parcel.writeFloat(cropScale)
        parcel.writeParcelable(qrRect, flags)
        parcel.writeFloat(qrRotation)
        parcel.writeInt(if (isWallpaperLoaded) 1 else 0)
        parcel.writeString(qrCodePath)
        parcel.writeString(wallpaperUrl)
        parcel.writeString(materialId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WallpaperQRContainerState> {
        override fun createFromParcel(parcel: Parcel) = WallpaperQRContainerState(parcel)
        override fun newArray(size: Int): Array<WallpaperQRContainerState?> = arrayOfNulls(size)
    }
}
