/*
 * Builds the quick-start widget's default and full app lists from AppEnum entries, and maps a
 * widget size item to a pixel width and a numeric size type. Bar lists keep only entries whose
 * package is in a fixed set, while the "all" lists keep every entry. The width and type helpers
 * read only the item's category, which they compare against strings from StringDecoder. The object
 * holds no state, so its methods can be called in any order.
 */
package com.dalritro.pipi.wallpaper.widget_new.utils

import android.content.Context
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.expand.getDimenPx
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartApp4DbBean
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartAppBean
import unnamed.StringDecoder
import unnamed.WidgetItem

object QuickStartWidgetHelper {

    /**
     * 快捷启动组件的宽度
     *
     * @param context 上下文
     * @param widgetSize 组件尺寸
     * @param cornerRadius 基准尺寸的除数
     * @param iconSizeHDerDp 未使用
     * @param iconSizeVDerDp 未使用
     */
    fun getWidgetWidth(
        context: Context,
        widgetSize: WidgetItem,
        cornerRadius: Int,
        iconSizeHDerDp: Int = 0,
        iconSizeVDerDp: Int = 0
    ): Int {
        // Two categories get the pipi_dp_305 dimension and all others get pipi_dp_140. The pixel
        // value then goes through integer division by cornerRadius, so 915 px and 916 px over 3
        // both give 305, and a divisor of 0 throws ArithmeticException.
        return when (widgetSize.category) {
            StringDecoder.decode(""), StringDecoder.decode("") -> {
                getDimenPx(context, R.dimen.pipi_dp_305) / cornerRadius
            }

            else -> {
                getDimenPx(context, R.dimen.pipi_dp_140) / cornerRadius
            }
        }
    }

    // 组件尺寸类别对应的类型值，未匹配时为 4
    fun getWidgetSizeType(widgetSize: WidgetItem): Int {
        // Only the first matching branch counts. A category matching none of the three falls to
        // else and gets 4, the same value the first branch returns.
        return when (widgetSize.category) {
            StringDecoder.decode("") -> {
                4
            }

            StringDecoder.decode("") -> {
                7
            }

            StringDecoder.decode("") -> {
                2
            }

            else -> {
                4
            }
        }
    }

    fun getDefaultBarWidgetList(): List<QuickStartApp4DbBean> {
        val filterPackage = listOf(
            AppEnum.WEI_XIN.appPackage,
            AppEnum.ZHI_FU_BAO.appPackage,
            AppEnum.WANG_YI_YUN_YIN_YUE.appPackage,
            AppEnum.KUAI_SHOU.appPackage,
            AppEnum.DOU_YIN.appPackage,
            AppEnum.MEI_TUAN.appPackage,
            AppEnum.QQ.appPackage,
            AppEnum.WEI_BO.appPackage,
            AppEnum.QQ_YIN_YUE.appPackage,
            AppEnum.TAO_BAO.appPackage,
            AppEnum.E_LE_ME.appPackage
        )

        // Results follow AppEnum declaration order, not the order of filterPackage, and every enum
        // entry whose package is in the list is kept.
        val sequence1 = AppEnum.values().asSequence()
        // 过滤后返回的序列
        return sequence1.filter { ae -> filterPackage.contains(ae.appPackage) }.map { ae -> QuickStartApp4DbBean(ae.appPackage, ae.appName, "", ae.resId, ae.horizontalResId, ae.verticalResId) }.toList()
    }

    /**
     * Makes the same selection as getDefaultBarWidgetList but builds display beans, which carry a
     * null field, an empty string and only the main icon id.
     */
    fun getDefaultBarAppList(): ArrayList<QuickStartAppBean> {
        val filterPackage = listOf(
            AppEnum.WEI_XIN.appPackage,
            AppEnum.ZHI_FU_BAO.appPackage,
            AppEnum.WANG_YI_YUN_YIN_YUE.appPackage,
            AppEnum.KUAI_SHOU.appPackage,
            AppEnum.DOU_YIN.appPackage,
            AppEnum.MEI_TUAN.appPackage,
            AppEnum.QQ.appPackage,
            AppEnum.WEI_BO.appPackage,
            AppEnum.QQ_YIN_YUE.appPackage,
            AppEnum.TAO_BAO.appPackage,
            AppEnum.E_LE_ME.appPackage
        )

        val sequence1 = AppEnum.values().asSequence()
        // 过滤后返回的序列
        val result = sequence1.filter { ae -> filterPackage.contains(ae.appPackage) }.map { ae -> QuickStartAppBean(ae.appPackage, ae.appName, null, "", ae.resId) }.toList()
        // toList returns a read-only List, so the items are copied into a new ArrayList to match
        // the return type and let callers change it.
        val list = ArrayList<QuickStartAppBean>()
        list.addAll(result)
        return list
    }

    fun getAllAppBeans(): ArrayList<QuickStartAppBean> {
        val list = ArrayList<QuickStartAppBean>()
        for (appEnum in AppEnum.values()) {
            list.add(
                QuickStartAppBean(
                    appEnum.appPackage,
                    appEnum.appName,
                    null,
                    "",
                    appEnum.resId
                )
            )
        }
        return list
    }

    /**
     * Uses the four-argument constructor, so the horizontal and vertical icon ids passed in
     * getDefaultBarWidgetList are not given here.
     */
    fun getAllWidgetBeans(): ArrayList<QuickStartApp4DbBean> {
        val list = ArrayList<QuickStartApp4DbBean>()
        for (appEnum in AppEnum.values()) {
            list.add(
                QuickStartApp4DbBean(
                    appEnum.appPackage,
                    appEnum.appName,
                    "",
                    appEnum.resId
                )
            )
        }
        return list
    }
}
