/*
 * Holds a resolved place: coordinates, the country, province, city and district names, and a
 * source number. cityAndDistrict builds the display label. Equality compares coordinates only, so
 * two beans at the same point with different names are equal. defaultLocation returns a fixed
 * fallback built from set coordinates and names.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import androidx.annotation.Keep
import unnamed.StringDecoder

@Keep
/**
 * 方位信息数据
 * @property latitude Double
 * @property longitude Double
 * @property country String
 * @property province String
 * @property city String
 * @property district String
 * @constructor
 */
data class LocationBean (
    val latitude: Double,
    val longitude: Double,
    val country: String = StringDecoder.decode(""),
    val province: String ,
    val city: String,
    val district: String,
    val source:Int = 0,
){
    /**
     * 城市和区县名字一样，就只显示一个
     */
    fun cityAndDistrict(): String {
        // For example, city "A" with district "A" gives "A", while "A" with "B" gives "A B".
        return if (city == district) {
            city
        } else {
            "$city $district"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is LocationBean) {
            return false
        }
        return other.latitude == this.latitude && other.longitude == this.longitude
    }

    override fun hashCode(): Int {
        // Folds every field, including the names and source, together with the multiply-by-31
        // scheme.
        var result = latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + country.hashCode()
        result = 31 * result + province.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + district.hashCode()
        result = 31 * result + source.hashCode()
        return result
    }

    companion object {
        fun defaultLocation() = LocationBean (
            latitude = 0.0,
            longitude = 104.066541,
            province = StringDecoder.decode(""),
            city = StringDecoder.decode(""),
            district = StringDecoder.decode("")
        )
    }
}
