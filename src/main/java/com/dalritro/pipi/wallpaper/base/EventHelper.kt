/*
 * Plain Serializable holder for the data of one event: the ExecInfo bean, its source page and tag,
 * function scene, pay type and scene, and identifiers. It only stores mutable fields and has no
 * behaviour.
 */
package com.dalritro.pipi.wallpaper.base

import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.enum_class.FunctionScene
import com.dalritro.pipi.wallpaper.base.enum_class.PayScene
import com.dalritro.pipi.wallpaper.base.enum_class.PayType

import java.io.Serializable

import unnamed.ExecInfo

// 事件帮助类
class EventHelper : Serializable {
    var bean: ExecInfo? = null
    var beanType: String? = ""
    /**
     * Stays -1 until a caller assigns an action type.
     */
    var actionType = -1
    var fromPage: String? = ""//来源页
    var fromPageTag: PageTag? = null
    var functionScene: FunctionScene? = null
    var payMode: PayType? = null //支付方式
    var payScene = PayScene.PAY_VIEW //支付场景
    var eventName = ""
    var activityType = ""
    var objectId = ""
    var isDetain4DetailVip = true
}
