/*
 * Describes each widget edit option as its own data-class variant of one sealed type, where each
 * variant carries the values that one setting needs. The companion builds a read-only map from a
 * variant's Java class to a label string produced by StringDecoder, and getDescMapping hands that
 * map out. Callers look up a label with the runtime class of a config instance. A class with no
 * key in the map gets null back from get.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import androidx.annotation.Keep
import com.dalritro.pipi.wallpaper.widget_new.bean.CustomAvatarBean
import com.dalritro.pipi.wallpaper.widget_new.bean.DesktopAudioAvatarBean
import com.dalritro.pipi.wallpaper.widget_new.bean.DesktopAudioBean
import com.dalritro.pipi.wallpaper.widget_new.bean.LocationBean
import com.dalritro.pipi.wallpaper.widget_new.bean.MultiPhotoListBean
import com.dalritro.pipi.wallpaper.widget_new.bean.PictureBorderBean
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartAppBean
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.custom_view.IconColumnNumBean
import unnamed.StringDecoder

/**
 * Being sealed, every variant is declared in this file, so a when over an EditConfig with a branch
 * per class needs no else.
 */
sealed class EditConfig {

    @Keep
    data class TextColor(val textColor: ColorBean) : EditConfig()

    @Keep
    data class BackgroundColor(val backgroundColor: BackgroundColorChoose) : EditConfig()

    /**
     * Because alpha is a var, changing it after the object sits in a hash-based collection changes
     * the data-class hashCode, and lookups can then miss.
     */
    @Keep
    data class Alpha(var alpha: Int) : EditConfig()

    @Keep
    data class StudentGender(val gender: Int) : EditConfig()

    @Keep
    data class TimeFormat(val is24HourFormat: Boolean) : EditConfig()

    @Keep
    data class AppSelect(var quickBean: QuickStartAppBean?) : EditConfig()

    @Keep
    data class PhotoSelect(val fileUrl:String = "") : EditConfig()

    @Keep
    data class IconColumnNum(var iconColumnNumBean: IconColumnNumBean) : EditConfig()

    /**
     * The defaults put corner 7 between min 0 and max 20, but nothing in this class clamps corner
     * to that range when it is set.
     */
    @Keep
    data class IconCorner(var corner: Int = 7, var min: Int = 0, var max: Int = 20) : EditConfig()

    /**
     * Each instance gets a fresh empty list by default. The data-class copy() reuses the same
     * list, so adding a photo through a copy also changes the original.
     */
    @Keep
    data class MultiPhotoSelect(val photos: ArrayList<MultiPhotoListBean> = arrayListOf()) : EditConfig()

    @Keep
    data class PicturePollingInterval(var interval:Long) : EditConfig()

    @Keep
    data class PictureBorder(var borderBean: PictureBorderBean) : EditConfig()

    @Keep
    data class SpecialEffects(var effectName:String,var resId:Int) : EditConfig()

    @Keep
    data class CustomText(val title:String,var text:String,val maximum:Int) : EditConfig()

    @Keep
    data class WoodenFishSound(var soundName:String) : EditConfig()

    @Keep
    data class WoodenFishTappingMethod(var auto:Boolean) : EditConfig()

    @Keep
    data class MemorialDaySetting(var cycleTime:Int,var time: Long) : EditConfig()

    @Keep
    data class DesktopAudioSetting(var voice: DesktopAudioBean, var avatar: DesktopAudioAvatarBean, var componentText:String, var messageText:String) : EditConfig()

    @Keep
    data class CustomAvatar(val title:String,val customAvatarBean: CustomAvatarBean) : EditConfig()

    @Keep
    data class AirConditioner(val control:Boolean,var effect:Boolean) : EditConfig()

    @Keep
    data class CustomAreaWeather(var locationBean: LocationBean, val dailyNum:Int = 1) : EditConfig()


    /**
     * The map is built once, when the companion is initialized, and mapOf keeps the order written.
     * Keys are exact Class objects, so a lookup must pass the variant's own class, such as
     * config.javaClass.
     */
    companion object DescMappingHolder {
        // Description label for each config type
        private val descMapping: Map<Class<*>, String> = mapOf(
            TextColor::class.java to StringDecoder.decode(""),
            BackgroundColor::class.java to StringDecoder.decode(""),
            Alpha::class.java to StringDecoder.decode(""),
            StudentGender::class.java to StringDecoder.decode(""),
            TimeFormat::class.java to StringDecoder.decode(""),
            AppSelect::class.java to StringDecoder.decode(""),
            PhotoSelect::class.java to StringDecoder.decode(""),
            IconColumnNum::class.java to StringDecoder.decode(""),
            IconCorner::class.java to StringDecoder.decode(""),
            MultiPhotoSelect::class.java to StringDecoder.decode(""),
            PicturePollingInterval::class.java to StringDecoder.decode(""),
            PictureBorder::class.java to StringDecoder.decode(""),
            SpecialEffects::class.java to StringDecoder.decode(""),
            WoodenFishSound::class.java to StringDecoder.decode(""),
            WoodenFishTappingMethod::class.java to StringDecoder.decode(""),
            MemorialDaySetting::class.java to StringDecoder.decode(""),
            CustomAvatarBean::class.java to StringDecoder.decode(""),
            CustomAreaWeather::class.java to StringDecoder.decode(""),
        )

        // Every call returns the same map instance rather than a new copy.
        fun getDescMapping(): Map<Class<*>, String> {
            return descMapping
        }
    }
}
