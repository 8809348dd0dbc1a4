package com.dalritro.pipi.wallpaper.widget.bean

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity
import unnamed.ExecInfo
import unnamed.WidgetItem
import java.io.Serializable

/**
 * 服务端下发的一个小组件：code、名称、尺寸分类、预览图、VIP 状态；超级小组件带子组件。
 */
@Keep
data class WidgetInfoBean(
    var id: Int = 0,
    var widgetCode: String? = "",
    var widgetName: String? = "",
    var widgetCategory: String? = "",
    var widgetThumbUrl: String? = "",
    var widgetBackgroundUrl: String? = "",
    var previewUrl: String? = "",
    var vipStatus: Int = WidgetItem.Constants.STATUS_TWO,
    var rowNum: Int = 0,
    var wide: Int = 2,
    var height: Int = 2,
    var colNum: Int = 0,
    var config: String? = "",
    var subWidgets: List<WidgetInfoBean>? = null,
    var isSuperWidget: Boolean = false,
    var isDesktopIsland: Boolean = false,
    var isAirpods: Boolean = false,
    var label: String? = "",
    override var itemType: Int = 0,
) : ExecInfo, MultiItemEntity, Serializable {

    /** 转成本地保存的小组件配置。 */
    fun toMyAppWidgetPo(): WidgetItem = WidgetItem(
        code = widgetCode ?: "",
        name = widgetName ?: "",
        category = widgetCategory ?: "",
        config = config ?: "",
        vipStatus = vipStatus,
    )

    /** 转成旧版桌面小组件的数据。 */
    fun toWidgetBean(): WidgetBean = WidgetBean().also {
        it.code = widgetCode ?: ""
        it.name = widgetName ?: ""
        it.previewUrl = previewUrl ?: widgetThumbUrl ?: ""
        it.rowNum = rowNum
        it.colNum = colNum
    }

    override fun getExecId(): String = widgetCode ?: ""

    override fun getExecVipFeatures(): Int = vipStatus
}
