package unnamed

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * 埋点: builds the properties of the app's analytics events and reports them.
 *
 * Each builder puts the values it is given (those not null) under the names of its parameters;
 * each report method hands the event name and its properties to the analytics SDK (Sensors Analytics,
 * which AnalyticsManager starts).
 */
object EventTracker {

    val instance: EventTracker
        get() = this

    fun track(eventName: String, eventParam: JSONObject?) = send(eventName, eventParam)

    fun report(eventName: String, event: JSONObject?) = send(eventName, event)

    fun trackEvent(事件名称: String, execData: JSONObject?) = send(事件名称, execData)

    fun reportEvent(current_activity_name: String, event: JSONObject?) = send(current_activity_name, event)

    fun onEvent(eventName: String, properties: JSONObject?) = send(eventName, properties)

    fun sendEvent(eventName: String, properties: JSONObject?) = send(eventName, properties)

    fun log(eventName: String, properties: JSONObject?) = send(eventName, properties)

    fun localLog(eventName: String, properties: JSONObject?) = send(eventName, properties)

    fun reportShow(eventName: String, properties: JSONObject?) = send(eventName, properties)

    fun reportEventObject(eventName: String, properties: JSONObject?) = send(eventName, properties)

    fun reportAdClick(eventName: String, properties: JSONObject?) = send(eventName, properties)

    fun collectEvent(eventName: String, properties: JSONObject?) = send(eventName, properties)

    fun classCodeFunction(eventName: String, properties: JSONObject?) = send(eventName, properties)

    fun changeAgreeDialogDismiss(eventName: String, properties: JSONObject?) = send(eventName, properties)

    fun postEvent(eventName: String, properties: JSONObject?) = send(eventName, properties)

    fun buildParams(
        page: Any? = null, module: Any? = null, element: Any? = null, action: Any? = null,
        content: Any? = null, contentId: Any? = null, param7: Any? = null, param8: Any? = null,
        param9: Any? = null, param10: Any? = null, param11: Any? = null, extra: Any? = null,
        eventType: Any? = null, dialogName: Any? = null, subType: Any? = null, source: Any? = null,
        objectId: Any? = null, count: Any? = null, paramPage: Any? = null,
        executionId: Any? = null, bussinessType: Any? = null, actionType: Any? = null,
        execId: Any? = null, pageName: Any? = null, moduleName: Any? = null,
        elementName: Any? = null, actionName: Any? = null, sourcePage: Any? = null,
        contentType: Any? = null, state: Any? = null, settingState: Any? = null,
        objectTitle: Any? = null, text: Any? = null, objectState: Any? = null,
        activityEnter: Any? = null, orderId: Any? = null, title: Any? = null,
        coverUrl: Any? = null, duration: Any? = null, videoId: Any? = null, status: Any? = null,
        extraInfo: Any? = null, pageLabel: Any? = null, target: Any? = null,
        spec_string: Any? = null, fromPage: Any? = null, itemId: Any? = null,
        adDataId: Any? = null, trackAdId: Any? = null, createFrom: Any? = null,
        adPostId: Any? = null, themeId: Any? = null, pageSource: Any? = null,
        dialogTitle: Any? = null, pageTitle: Any? = null, buttonTitle: Any? = null,
        wallpaperId: Any? = null, page_title: Any? = null, page_level_one: Any? = null,
        page_level_two: Any? = null, page_level_three: Any? = null, pageId: Any? = null,
        操作类型: Any? = null, 按钮类型: Any? = null, 扩展字段: Any? = null, 内容: Any? = null,
        组件名称: Any? = null, get_content: Any? = null, formatId: Any? = null,
        analyticsId: Any? = null, scenarioId: Any? = null, currentPage: Any? = null,
        pageModuleF: Any? = null, pageModuleG: Any? = null, layoutName: Any? = null,
        itemCode: Any? = null, itemName: Any? = null, type: Any? = null, value: Any? = null,
        parameter1: Any? = null, widgetCode: Any? = null, eventAction: Any? = null,
        eventOption1: Any? = null, eventOption2: Any? = null, eventOption3: Any? = null,
        actId: Any? = null, desktop_to_try_weather_name: Any? = null,
        desktop_to_try_widget_name: Any? = null, desktop_to_try_restyle_type: Any? = null,
        desktop_to_try_source: Any? = null, desktop_to_try_city_names: Any? = null,
        desktop_to_try_background_no: Any? = null, desktop_to_try_background_class: Any? = null,
        desktop_to_try_city_class: Any? = null, desktop_to_try_widget_code: Any? = null,
        permission: Any? = null, params: Any? = null, lockStatus: Any? = null,
        pageModuleValueType: Any? = null, itemStatus: Any? = null, widgetName: Any? = null,
        buttonText: Any? = null, checkMark: Any? = null, widgetType: Any? = null,
        widgetId: Any? = null, elementPosition: Any? = null, rechargeProduct: Any? = null,
        subFunction: Any? = null, actionResult: Any? = null, scaleString: Any? = null,
        contentTag: Any? = null, landingID: Any? = null
    ): JSONObject = properties(
        "page" to page, "module" to module, "element" to element, "action" to action,
        "content" to content, "contentId" to contentId, "param7" to param7, "param8" to param8,
        "param9" to param9, "param10" to param10, "param11" to param11, "extra" to extra,
        "eventType" to eventType, "dialogName" to dialogName, "subType" to subType,
        "source" to source, "objectId" to objectId, "count" to count, "paramPage" to paramPage,
        "executionId" to executionId, "bussinessType" to bussinessType, "actionType" to actionType,
        "execId" to execId, "pageName" to pageName, "moduleName" to moduleName,
        "elementName" to elementName, "actionName" to actionName, "sourcePage" to sourcePage,
        "contentType" to contentType, "state" to state, "settingState" to settingState,
        "objectTitle" to objectTitle, "text" to text, "objectState" to objectState,
        "activityEnter" to activityEnter, "orderId" to orderId, "title" to title,
        "coverUrl" to coverUrl, "duration" to duration, "videoId" to videoId, "status" to status,
        "extraInfo" to extraInfo, "pageLabel" to pageLabel, "target" to target,
        "spec_string" to spec_string, "fromPage" to fromPage, "itemId" to itemId,
        "adDataId" to adDataId, "trackAdId" to trackAdId, "createFrom" to createFrom,
        "adPostId" to adPostId, "themeId" to themeId, "pageSource" to pageSource,
        "dialogTitle" to dialogTitle, "pageTitle" to pageTitle, "buttonTitle" to buttonTitle,
        "wallpaperId" to wallpaperId, "page_title" to page_title,
        "page_level_one" to page_level_one, "page_level_two" to page_level_two,
        "page_level_three" to page_level_three, "pageId" to pageId, "操作类型" to 操作类型, "按钮类型" to 按钮类型,
        "扩展字段" to 扩展字段, "内容" to 内容, "组件名称" to 组件名称, "get_content" to get_content,
        "formatId" to formatId, "analyticsId" to analyticsId, "scenarioId" to scenarioId,
        "currentPage" to currentPage, "pageModuleF" to pageModuleF, "pageModuleG" to pageModuleG,
        "layoutName" to layoutName, "itemCode" to itemCode, "itemName" to itemName, "type" to type,
        "value" to value, "parameter1" to parameter1, "widgetCode" to widgetCode,
        "eventAction" to eventAction, "eventOption1" to eventOption1,
        "eventOption2" to eventOption2, "eventOption3" to eventOption3, "actId" to actId,
        "desktop_to_try_weather_name" to desktop_to_try_weather_name,
        "desktop_to_try_widget_name" to desktop_to_try_widget_name,
        "desktop_to_try_restyle_type" to desktop_to_try_restyle_type,
        "desktop_to_try_source" to desktop_to_try_source,
        "desktop_to_try_city_names" to desktop_to_try_city_names,
        "desktop_to_try_background_no" to desktop_to_try_background_no,
        "desktop_to_try_background_class" to desktop_to_try_background_class,
        "desktop_to_try_city_class" to desktop_to_try_city_class,
        "desktop_to_try_widget_code" to desktop_to_try_widget_code, "permission" to permission,
        "params" to params, "lockStatus" to lockStatus,
        "pageModuleValueType" to pageModuleValueType, "itemStatus" to itemStatus,
        "widgetName" to widgetName, "buttonText" to buttonText, "checkMark" to checkMark,
        "widgetType" to widgetType, "widgetId" to widgetId, "elementPosition" to elementPosition,
        "rechargeProduct" to rechargeProduct, "subFunction" to subFunction,
        "actionResult" to actionResult, "scaleString" to scaleString, "contentTag" to contentTag,
        "landingID" to landingID
    )

    fun buildEvent(
        eventCategory: Any? = null, page: Any? = null, element: Any? = null, action: Any? = null,
        content: Any? = null, contentId: Any? = null, pageName: Any? = null,
        moduleName: Any? = null, operationName: Any? = null, contentType: Any? = null,
        extraInfo: Any? = null, elementName: Any? = null, eventType: Any? = null,
        eventAction: Any? = null, actId: Any? = null, pageTag: Any? = null, sceneName: Any? = null,
        tagId: Any? = null, sex: Any? = null, eventType2: Any? = null, extra: Any? = null,
        eventKey: Any? = null, offerId: Any? = null, remark: Any? = null, categoryId: Any? = null,
        dressingId: Any? = null, phoneNum: Any? = null, fromPage: Any? = null, source: Any? = null,
        duration: Any? = null, scenes: Any? = null, contents: Any? = null, event: Any? = null,
        refer: Any? = null, pages: Any? = null, beanId: Any? = null, subEvent: Any? = null,
        position: Any? = null, subtype: Any? = null, content2: Any? = null,
        pivotalContent: Any? = null, statusTip: Any? = null, widgetCode: Any? = null,
        sourceTypes: Any? = null, configIds: Any? = null, sourceType: Any? = null,
        configId: Any? = null, videoId: Any? = null, pageId: Any? = null, originId: Any? = null,
        type: Any? = null, currentId: Any? = null, goodName: Any? = null, payMode: Any? = null,
        module: Any? = null, state: Any? = null, setStatus: Any? = null, pageInfo: Any? = null,
        vipState: Any? = null, eleCode: Any? = null, eleContent: Any? = null,
        eleValue: Any? = null, sourceCode: Any? = null, title: Any? = null, label: Any? = null,
        refreshType: Any? = null, catType: Any? = null, entrance: Any? = null,
        objectType: Any? = null, objectId: Any? = null,
        widgetType: Any? = null, widgetId: Any? = null, pageSource: Any? = null,
        actionName: Any? = null, extrasName: Any? = null, supplement: Any? = null,
        spareOne: Any? = null, spareTwo: Any? = null, id: Any? = null, a_s_source: Any? = null,
        allExtList: Any? = null, nowSelectVal: Any? = null, unlockInfo: Any? = null,
        ct: Any? = null, number: Any? = null, from: Any? = null, style: Any? = null,
        city: Any? = null, success: Any? = null, time: Any? = null, widgetTypeCode: Any? = null,
        selectSideNum: Any? = null, optionSideNum: Any? = null, mainDetail: Any? = null,
        subId: Any? = null, ResId: Any? = null, useclick: Any? = null, sequence: Any? = null,
        saveSequence: Any? = null, replaceSequence: Any? = null, size: Any? = null,
        corner: Any? = null, choosePlayTime: Any? = null, goodsName: Any? = null,
        execId: Any? = null, payScene: Any? = null, traceId: Any? = null, param6: Any? = null,
        category: Any? = null, targetName: Any? = null, newsId: Any? = null,
        viewParam: Any? = null, wallpaperId: Any? = null, ele_code: Any? = null,
        ele_attr: Any? = null, ele_content: Any? = null, page_attr: Any? = null,
        page_param: Any? = null, wallpaper: Any? = null, maxCount: Any? = null,
        selectedCount: Any? = null, borderName: Any? = null, interval: Any? = null
    ): JSONObject = properties(
        "eventCategory" to eventCategory, "page" to page, "element" to element, "action" to action,
        "content" to content, "contentId" to contentId, "pageName" to pageName,
        "moduleName" to moduleName, "operationName" to operationName, "contentType" to contentType,
        "extraInfo" to extraInfo, "elementName" to elementName, "eventType" to eventType,
        "eventAction" to eventAction, "actId" to actId, "pageTag" to pageTag,
        "sceneName" to sceneName, "tagId" to tagId, "sex" to sex, "eventType2" to eventType2,
        "extra" to extra, "eventKey" to eventKey, "offerId" to offerId, "remark" to remark,
        "categoryId" to categoryId, "dressingId" to dressingId, "phoneNum" to phoneNum,
        "fromPage" to fromPage, "source" to source, "duration" to duration, "scenes" to scenes,
        "contents" to contents, "event" to event, "refer" to refer, "pages" to pages,
        "beanId" to beanId, "subEvent" to subEvent, "position" to position, "subtype" to subtype,
        "content2" to content2, "pivotalContent" to pivotalContent, "statusTip" to statusTip,
        "widgetCode" to widgetCode, "sourceTypes" to sourceTypes, "configIds" to configIds,
        "sourceType" to sourceType, "configId" to configId, "videoId" to videoId,
        "pageId" to pageId, "originId" to originId, "type" to type, "currentId" to currentId,
        "goodName" to goodName, "payMode" to payMode, "module" to module, "state" to state,
        "setStatus" to setStatus, "pageInfo" to pageInfo, "vipState" to vipState,
        "eleCode" to eleCode, "eleContent" to eleContent, "eleValue" to eleValue,
        "sourceCode" to sourceCode, "title" to title, "label" to label,
        "refreshType" to refreshType, "catType" to catType, "entrance" to entrance,
        "objectType" to objectType, "objectId" to objectId,
        "widgetType" to widgetType, "widgetId" to widgetId, "pageSource" to pageSource,
        "actionName" to actionName, "extrasName" to extrasName, "supplement" to supplement,
        "spareOne" to spareOne, "spareTwo" to spareTwo, "id" to id, "a_s_source" to a_s_source,
        "allExtList" to allExtList, "nowSelectVal" to nowSelectVal, "unlockInfo" to unlockInfo,
        "ct" to ct, "number" to number, "from" to from, "style" to style, "city" to city,
        "success" to success, "time" to time, "widgetTypeCode" to widgetTypeCode,
        "selectSideNum" to selectSideNum, "optionSideNum" to optionSideNum,
        "mainDetail" to mainDetail, "subId" to subId, "ResId" to ResId, "useclick" to useclick,
        "sequence" to sequence, "saveSequence" to saveSequence,
        "replaceSequence" to replaceSequence, "size" to size, "corner" to corner,
        "choosePlayTime" to choosePlayTime, "goodsName" to goodsName, "execId" to execId,
        "payScene" to payScene, "traceId" to traceId, "param6" to param6, "category" to category,
        "targetName" to targetName, "newsId" to newsId, "viewParam" to viewParam,
        "wallpaperId" to wallpaperId, "ele_code" to ele_code, "ele_attr" to ele_attr,
        "ele_content" to ele_content, "page_attr" to page_attr, "page_param" to page_param,
        "wallpaper" to wallpaper, "maxCount" to maxCount, "selectedCount" to selectedCount,
        "borderName" to borderName, "interval" to interval
    )

    fun buildEventParams(
        page: Any? = null, module: Any? = null, element: Any? = null, action: Any? = null,
        content: Any? = null, contentId: Any? = null, name: Any? = null, id: Any? = null,
        actionDetail: Any? = null, actionResult: Any? = null, actionType: Any? = null,
        actionState: Any? = null, recordSource: Any? = null, widgetCode: Any? = null,
        progress: Any? = null, detailName: Any? = null, detailSource: Any? = null,
        目标控件参数: Any? = null, 目标控件动作类型: Any? = null, 目标控件所属组件: Any? = null, 目标控件文案: Any? = null
    ): JSONObject = properties(
        "page" to page, "module" to module, "element" to element, "action" to action,
        "content" to content, "contentId" to contentId, "name" to name, "id" to id,
        "actionDetail" to actionDetail, "actionResult" to actionResult, "actionType" to actionType,
        "actionState" to actionState, "recordSource" to recordSource, "widgetCode" to widgetCode,
        "progress" to progress, "detailName" to detailName, "detailSource" to detailSource,
        "目标控件参数" to 目标控件参数, "目标控件动作类型" to 目标控件动作类型, "目标控件所属组件" to 目标控件所属组件, "目标控件文案" to 目标控件文案
    )

    fun createEvent(
        page: Any? = null, module: Any? = null, element: Any? = null, action: Any? = null,
        content: Any? = null, contentId: Any? = null, pageTag: Any? = null,
        wallpaperType: Any? = null, category: Any? = null, page_code: Any? = null,
        activity_module_code: Any? = null, click_area: Any? = null, click_result: Any? = null,
        click_refuse: Any? = null, object_state: Any? = null, activity_enter: Any? = null,
        order_id: Any? = null, actionType: Any? = null, eventParams: Any? = null,
        showType: Any? = null, desc1: Any? = null, actionName: Any? = null,
        categoryName: Any? = null, wallpaperId: Any? = null, errorMessage: Any? = null,
        actionState: Any? = null, source: Any? = null
    ): JSONObject = properties(
        "page" to page, "module" to module, "element" to element, "action" to action,
        "content" to content, "contentId" to contentId, "pageTag" to pageTag,
        "wallpaperType" to wallpaperType, "category" to category, "page_code" to page_code,
        "activity_module_code" to activity_module_code, "click_area" to click_area,
        "click_result" to click_result, "click_refuse" to click_refuse,
        "object_state" to object_state, "activity_enter" to activity_enter, "order_id" to order_id,
        "actionType" to actionType, "eventParams" to eventParams, "showType" to showType,
        "desc1" to desc1, "actionName" to actionName, "categoryName" to categoryName,
        "wallpaperId" to wallpaperId, "errorMessage" to errorMessage, "actionState" to actionState,
        "source" to source
    )

    fun copy(
        page: Any? = null, module: Any? = null, element: Any? = null, action: Any? = null,
        content: Any? = null, contentId: Any? = null, type: Any? = null, execId: Any? = null,
        vid: Any? = null, state: Any? = null, shareCopy: Any? = null, secondEntrance: Any? = null,
        pageType: Any? = null, popupSource: Any? = null, operateType: Any? = null,
        subPage: Any? = null, operateResult: Any? = null, finalName: Any? = null,
        popupButtonName: Any? = null, popupTitle: Any? = null, popupContent: Any? = null,
        activityType: Any? = null, operationButton: Any? = null, operationType: Any? = null,
        descType: Any? = null, goodsName: Any? = null, actionType: Any? = null,
        contentTitle: Any? = null, info: Any? = null
    ): JSONObject = properties(
        "page" to page, "module" to module, "element" to element, "action" to action,
        "content" to content, "contentId" to contentId, "type" to type, "execId" to execId,
        "vid" to vid, "state" to state, "shareCopy" to shareCopy,
        "secondEntrance" to secondEntrance, "pageType" to pageType, "popupSource" to popupSource,
        "operateType" to operateType, "subPage" to subPage, "operateResult" to operateResult,
        "finalName" to finalName, "popupButtonName" to popupButtonName, "popupTitle" to popupTitle,
        "popupContent" to popupContent, "activityType" to activityType,
        "operationButton" to operationButton, "operationType" to operationType,
        "descType" to descType, "goodsName" to goodsName, "actionType" to actionType,
        "contentTitle" to contentTitle, "info" to info
    )

    fun buildEventData(
        page: Any? = null, module: Any? = null, element: Any? = null, action: Any? = null,
        content: Any? = null, ckModule: Any? = null, clickType: Any? = null, mId: Any? = null,
        execId: Any? = null, text: Any? = null, actionType: Any? = null,
        unlockCondition: Any? = null, unlockUser: Any? = null, widgetType: Any? = null
    ): JSONObject = properties(
        "page" to page, "module" to module, "element" to element, "action" to action,
        "content" to content, "ckModule" to ckModule, "clickType" to clickType, "mId" to mId,
        "execId" to execId, "text" to text, "actionType" to actionType,
        "unlockCondition" to unlockCondition, "unlockUser" to unlockUser,
        "widgetType" to widgetType
    )

    fun createParams(
        page: Any? = null, module: Any? = null, element: Any? = null, action: Any? = null,
        content: Any? = null, contentId: Any? = null, param7: Any? = null, param8: Any? = null,
        param9: Any? = null, source: Any? = null, pageName: Any? = null, widgetName: Any? = null,
        cols: Any? = null, itemId: Any? = null
    ): JSONObject = properties(
        "page" to page, "module" to module, "element" to element, "action" to action,
        "content" to content, "contentId" to contentId, "param7" to param7, "param8" to param8,
        "param9" to param9, "source" to source, "pageName" to pageName, "widgetName" to widgetName,
        "cols" to cols, "itemId" to itemId
    )

    fun createEventData(
        page: Any? = null, module: Any? = null, element: Any? = null, action: Any? = null,
        content: Any? = null, api_url: Any? = null, eventParam: Any? = null
    ): JSONObject = properties(
        "page" to page, "module" to module, "element" to element, "action" to action,
        "content" to content, "api_url" to api_url, "eventParam" to eventParam
    )

    fun buildRequest(
        actType: Any? = null, resType: Any? = null, execName: Any? = null, actionName: Any? = null,
        execId: Any? = null, memberId: Any? = null, source: Any? = null, payWay: Any? = null,
        bean: Any? = null
    ): JSONObject = properties(
        "actType" to actType, "resType" to resType, "execName" to execName,
        "actionName" to actionName, "execId" to execId, "memberId" to memberId, "source" to source,
        "payWay" to payWay, "bean" to bean
    )

    fun buildProperties(
        page: Any? = null, module: Any? = null, element: Any? = null, action: Any? = null,
        content: Any? = null, contentId: Any? = null, state: Any? = null, contentType: Any? = null,
        category: Any? = null, source: Any? = null
    ): JSONObject = properties(
        "page" to page, "module" to module, "element" to element, "action" to action,
        "content" to content, "contentId" to contentId, "state" to state,
        "contentType" to contentType, "category" to category, "source" to source
    )

    fun createElementEventBean(
        page: Any? = null, module: Any? = null, element: Any? = null, action: Any? = null,
        eventCode: Any? = null, templateId: Any? = null
    ): JSONObject = properties(
        "page" to page, "module" to module, "element" to element, "action" to action,
        "eventCode" to eventCode, "templateId" to templateId
    )

    fun getEventBuilder(
        page: Any? = null, module: Any? = null, element: Any? = null, action: Any? = null,
        content: Any? = null, entranceMethod: Any? = null, videoTitle: Any? = null,
        fabToast: Any? = null
    ): JSONObject = properties(
        "page" to page, "module" to module, "element" to element, "action" to action,
        "content" to content, "entranceMethod" to entranceMethod, "videoTitle" to videoTitle,
        "fabToast" to fabToast
    )

    fun createEventParams(
        page: Any? = null, module: Any? = null, element: Any? = null, action: Any? = null,
        content: Any? = null, contentId: Any? = null, status: Any? = null, beanType: Any? = null,
        beanId: Any? = null, payType: Any? = null
    ): JSONObject = properties(
        "page" to page, "module" to module, "element" to element, "action" to action,
        "content" to content, "contentId" to contentId, "status" to status, "beanType" to beanType,
        "beanId" to beanId, "payType" to payType
    )

    fun createEventParams(
        page: Any?, module: Any?, element: Any?, action: Any?, job: Any?, avatar: Any?,
        unlockSource: Any?, content: Any?, widgetCode: Any?
    ): JSONObject = buildEventData(page, module, element, action, job, avatar, text = content, unlockUser = unlockSource, widgetType = widgetCode)

    fun newEvent(
        page: Any? = null, module: Any? = null, element: Any? = null, action: Any? = null,
        content: Any? = null, contentId: Any? = null, actionType: Any? = null, contentName: Any? = null,
        fromPage: Any? = null
    ): JSONObject = properties(
        "page" to page, "module" to module, "element" to element, "action" to action,
        "content" to content, "contentId" to contentId, "actionType" to actionType, "contentName" to contentName,
        "fromPage" to fromPage
    )

    fun getAdClickProperties(
        page: Any? = null, module: Any? = null, element: Any? = null, action: Any? = null,
        adStyle: Any? = null
    ): JSONObject = properties(
        "page" to page, "module" to module, "element" to element, "action" to action,
        "adStyle" to adStyle
    )

    fun collectEventParams(
        page: Any? = null, module: Any? = null, element: Any? = null, action: Any? = null,
        content: Any? = null, subRef: Any? = null, subCont: Any? = null
    ): JSONObject = properties(
        "page" to page, "module" to module, "element" to element, "action" to action,
        "content" to content, "subRef" to subRef, "subCont" to subCont
    )

    fun getEventParam(
        page: Any? = null, module: Any? = null, element: Any? = null, action: Any? = null
    ): JSONObject = properties(
        "page" to page, "module" to module, "element" to element, "action" to action
    )

    fun buildEventParam(
        page: Any? = null, category: Any? = null, element: Any? = null, action: Any? = null,
        module: Any? = null
    ): JSONObject = properties(
        "page" to page, "category" to category, "element" to element, "action" to action,
        "module" to module
    )

    fun event(
        pageId: Any? = null, action: Any? = null, controlType: Any? = null, controlId: Any? = null
    ): JSONObject = properties(
        "pageId" to pageId, "action" to action, "controlType" to controlType,
        "controlId" to controlId
    )

    fun buildParam(
        page: Any? = null, module: Any? = null, element: Any? = null, action: Any? = null,
        content: Any? = null, contentId: Any? = null, param7: Any? = null, param8: Any? = null,
        param9: Any? = null, param10: Any? = null, param11: Any? = null, param12: Any? = null,
        param13: Any? = null
    ): JSONObject = properties(
        "page" to page, "module" to module, "element" to element, "action" to action,
        "content" to content, "contentId" to contentId, "param7" to param7, "param8" to param8,
        "param9" to param9, "param10" to param10, "param11" to param11, "param12" to param12,
        "param13" to param13
    )

    fun changeAgreeDialogShow(
        page: Any? = null, module: Any? = null, element: Any? = null, action: Any? = null
    ): JSONObject = properties(
        "page" to page, "module" to module, "element" to element, "action" to action
    )

    fun buildReport(
        page: Any? = null, module: Any? = null, element: Any? = null, action: Any? = null,
        content: Any? = null, contentId: Any? = null, param7: Any? = null, param8: Any? = null
    ): JSONObject = properties(
        "page" to page, "module" to module, "element" to element, "action" to action,
        "content" to content, "contentId" to contentId, "param7" to param7, "param8" to param8
    )

    fun transferData(
        page: Any? = null, module: Any? = null, sourcePosition: Any? = null,
        released1: Any? = null, released2: Any? = null
    ): JSONObject = properties(
        "page" to page, "module" to module, "sourcePosition" to sourcePosition,
        "released1" to released1, "released2" to released2
    )

    fun 事件上报埋点(
        pageName: Any? = null, eventPosition: Any? = null, eventAction: Any? = null
    ): JSONObject = properties(
        "pageName" to pageName, "eventPosition" to eventPosition, "eventAction" to eventAction
    )

    private fun properties(vararg values: Pair<String, Any?>): JSONObject {
        val json = JSONObject()
        for ((name, value) in values) {
            if (value != null) json.put(name, value)
        }
        return json
    }

    private fun send(eventName: String, properties: JSONObject?) {
        SensorsDataAPI.sharedInstance().track(eventName, properties ?: JSONObject())
    }
}
