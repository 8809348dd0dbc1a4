/*
 * Describes one selectable picture border with a display name, a record name and a drawable
 * resource id, and supplies a default border.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import androidx.annotation.Keep

import com.dalritro.pipi.wallpaper.R

import unnamed.StringDecoder

/**
 * @description: 图片边框选择
 */
@Keep
data class PictureBorderBean(
    val borderName: String,
    val recordName: String,
    val resId: Int,
) {

    companion object {

        //默认
        @JvmField
        val DEFAULT_BORDER_NAME: String = StringDecoder.decode("")

        /**
         * Builds the default border with an empty recordName and the reduce mipmap as its image;
         * PictureConfig uses it for every border it creates.
         */
        fun createDefault(): PictureBorderBean {

            return PictureBorderBean(
                StringDecoder.decode(""),
                "",
                R.mipmap.img_widget_detail_config_reduce
            )

        }

    }

    override fun toString(): String {
        return StringDecoder.decode("") + borderName +
                StringDecoder.decode("") + recordName +
                StringDecoder.decode("") + resId + ")"
    }
}
