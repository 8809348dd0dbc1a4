/*
 * Extends the push payload with a layout type, copywriting text, class name and extra string. It
 * turns the inherited numeric target page into a PageTag, using the codes in
 * NotificationCustomBeanTargetPage.
 */
package com.dalritro.pipi.wallpaper.push

import androidx.annotation.Keep

import com.dalritro.pipi.wallpaper.base.bean.PageTag

/**
 * description: 推送-自定义通知-bean
 */
@Keep
class NotificationCustomBean: JpushCustomBean() {
    //选用layout类型
    var layoutType = 0

    //文案平台中的文案
    var copywritingContent: String = ""
    //壁纸跳转的短类名
    var className: String = ""

    var extra: String = ""

    /**
     * Recomputed on each read, and never null: codes 1 to 4 map to their pages, and any other
     * value, including the default 0, gives MAIN. For example, 3 gives TRANSPARENT.
     */
    val targetPageTag: PageTag
        get() = when(super.targetPage) {
            NotificationCustomBeanTargetPage.MAIN_PAGE -> PageTag.MAIN
            NotificationCustomBeanTargetPage.DAY_RECOMMOND_PAGE -> PageTag.DAY_RECOMMEND
            NotificationCustomBeanTargetPage.TRANSPARENT_PAGE -> PageTag.TRANSPARENT
            NotificationCustomBeanTargetPage.SUBJECT_PAGE -> PageTag.SUBJECT
            else -> PageTag.MAIN
        }
}


object NotificationCustomBeanTargetPage{
    /**主页*/
    const val MAIN_PAGE = 1
    /**日推*/
    const val DAY_RECOMMOND_PAGE = 2
    /**透明壁纸*/
    const val TRANSPARENT_PAGE = 3
    /**壁纸合集*/
    const val SUBJECT_PAGE = 4
}
