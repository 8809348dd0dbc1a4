/*
 * Holds the editable settings of a picture widget: the selected photo slots, the polling interval
 * between photos and the border. The companion factory picks the initial number of empty photo
 * slots from the widget code. Every branch uses the three-second polling interval and the default
 * border from PictureBorderBean.createDefault(), so only the slot list differs between widget
 * types.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import androidx.annotation.Keep

import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.custom_view.PicturePollingIntervalDialog.PollingIntervalEnum
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig

/**
 * @description: 图片类型的配置
 */
@Keep
class PictureConfig(
    val photos: EditConfig.MultiPhotoSelect = EditConfig.MultiPhotoSelect(),
    val pollingInterval: EditConfig.PicturePollingInterval =
        EditConfig.PicturePollingInterval(3000L),
    val border: EditConfig.PictureBorder = EditConfig.PictureBorder(PictureBorderBean.createDefault())
) {
    companion object {
        /**
         * Compares widgetCode for equality against WidgetType codes, so an unknown or empty code
         * falls through to the last branch and gets no photo slots. For example,
         * Picture_Wall_Simple_42 yields three empty slots, Picture_Film_44 yields one, and any
         * other code yields none.
         */
        fun createForWidgetCode(widgetCode: String): PictureConfig {
            // Twenty carousel, couple, polaroid, film, TV and holiday codes share the single-photo
            // layout; a new single-photo widget type must be added to this list or it will start
            // with zero slots.
            return if (widgetCode == WidgetType.Picture_Carousel_Normal_22.code
                || widgetCode == WidgetType.Picture_Carousel_Normal_42.code
                || widgetCode == WidgetType.Picture_Carousel_Normal_44.code
                || widgetCode == WidgetType.Picture_Loving_Couple_22.code
                || widgetCode == WidgetType.Picture_Loving_Couple_44.code
                || widgetCode == WidgetType.Picture_Polaroid_44.code
                || widgetCode == WidgetType.Picture_Film_44.code
                || widgetCode == WidgetType.Picture_Simple_Tv_44.code
                || widgetCode == WidgetType.Picture_National_Day_44.code
                || widgetCode == WidgetType.Picture_MidAutumn_Day_44.code
                || widgetCode == WidgetType.Picture_Christmas_Cartoon_Old_Man_22.code
                || widgetCode == WidgetType.Picture_Christmas_Cartoon_Old_Man_44.code
                || widgetCode == WidgetType.Picture_Christmas_Tassel_22.code
                || widgetCode == WidgetType.Picture_Christmas_Tassel_44.code
                || widgetCode == WidgetType.Picture_Christmas_Cute_22.code
                || widgetCode == WidgetType.Picture_Christmas_Cute_44.code
                || widgetCode == WidgetType.Picture_Christmas_Boy_22.code
                || widgetCode == WidgetType.Picture_Christmas_Boy_44.code
                || widgetCode == WidgetType.Picture_Christmas_Photos_Frame_22.code
                || widgetCode == WidgetType.Picture_Christmas_Photos_Frame_44.code
            ) {
                // One empty MultiPhotoListBean gives the selection exactly one slot to fill.
                PictureConfig(
                    EditConfig.MultiPhotoSelect(arrayListOf(MultiPhotoListBean())),
                    EditConfig.PicturePollingInterval(PollingIntervalEnum.ThreeSecond.time),
                    EditConfig.PictureBorder(PictureBorderBean.createDefault())
                )
            } else if(widgetCode == WidgetType.Picture_Wall_Simple_42.code) {

                // The simple wall layout gets three separate empty beans, one per slot, so filling
                // one slot does not change the others.
                PictureConfig(
                    EditConfig.MultiPhotoSelect(arrayListOf(MultiPhotoListBean(),MultiPhotoListBean(),MultiPhotoListBean())),
                    EditConfig.PicturePollingInterval(PollingIntervalEnum.ThreeSecond.time),
                    EditConfig.PictureBorder(PictureBorderBean.createDefault())
                )

            } else {
                // Any code not listed above starts with an empty list, so the photo selection has
                // no slots.
                PictureConfig(
                    photos = EditConfig.MultiPhotoSelect(ArrayList<MultiPhotoListBean>()),
                    pollingInterval = EditConfig.PicturePollingInterval(PollingIntervalEnum.ThreeSecond.time),
                    border = EditConfig.PictureBorder(PictureBorderBean.createDefault())
                )
            }
        }
    }
}
