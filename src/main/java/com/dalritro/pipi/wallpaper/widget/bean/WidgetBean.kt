package com.dalritro.pipi.wallpaper.widget.bean

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dalritro.pipi.wallpaper.push.WidgetCustomBean
import java.io.Serializable

/**
 * 旧版桌面小组件：桌面挂件 ID、样式 code、展示用的名称与图片、推送下发的自定义内容。
 */
@Keep
class WidgetBean(var appWidgetId: Int = 0) : MultiItemEntity, Serializable {
    var code: String = ""
    var name: String = ""
    var widgetName: String = ""
    var widgetThumbUrl: String = ""
    var previewUrl: String = ""
    var imageUrl: String = ""
    var coverUrl: String = ""
    var textColor: String = ""
    var copywritingImage: String = ""
    var rowNum: Int = 0
    var colNum: Int = 0
    var customBean: WidgetCustomBean? = null
    override var itemType: Int = 0
}
