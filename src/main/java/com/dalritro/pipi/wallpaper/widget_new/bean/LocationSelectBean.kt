/*
 * Holds one location search result and converts it into a LocationBean for a given source.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import androidx.annotation.Keep

@Keep
data class LocationSelectBean(
        val code: String = "",      // id
        val nameCn: String = "",    // 地点中文名称
        val districtCn: String = "",// 地点所属城市中文名称
        val provCn:String = "",
        val lng: String = "",       // 经度
        val lat: String = "",       // 纬度
        val searchCn: String = ""   // 搜索结果
) {
    fun toLocationBean(source: Int): LocationBean {
        // Unparsable coordinates fall back to 0.0, so lat "abc" gives 0.0 instead of throwing.
        return LocationBean(lat.toDoubleOrNull() ?: 0.0,
                lng.toDoubleOrNull() ?: 0.0, "", provCn, districtCn, nameCn, source)
    }
}
