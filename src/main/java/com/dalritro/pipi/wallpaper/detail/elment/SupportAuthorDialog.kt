/*
 * A centered popup shown when the user triggers a gated action, offering to watch an ad, open the
 * VIP page or close. onCreate fills the author photo, the hint and the button label from the
 * EventHelper's actionType and login state, and wires the three buttons. Each button first sends a
 * tracking event built from the same helpers (scene, origin page, order id). The popup registers a
 * weak reference with WallPaperModuleHelper while it exists and clears it in onDestroy. A
 * red-envelope label is fetched asynchronously, and an optional pulse animation is stopped in
 * dismiss.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.PayManager
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.main.bean.HomeRedPackageBean
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.layout_support_author_dialog.view.*
import org.json.JSONObject
import unnamed.AnalyticsReporter
import unnamed.ApiCallback
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.ItemNavigator
import unnamed.OnActionCallback
import unnamed.PageTagHelper
import unnamed.StringDecoder
import unnamed.UserSessionManager

/**
 * When actionCallback is null, the ad button only tracks and dismisses. The helper supplies
 * fromPage, actionType and bean, which drive both the texts and the tracking parameters.
 */
class SupportAuthorDialog(
    activity: Activity,
    actionCallback: OnActionCallback? = null,
    helper: EventHelper
) : BaseCenterPopupView(activity) {

    /**
     * Holds the running pulse animator so it can be cancelled when restarted or on dismiss. It
     * stays null if the pulse never starts.
     */
    var anim: ValueAnimator? = null

    /**
     * Host activity, used for page-tag lookups and for opening the VIP page.
     */
    var mContext: Activity = activity

    var callback: OnActionCallback? = actionCallback

    var eventHelper: EventHelper = helper

    /**
     * Maps the origin page to the tracking objectId. Any page other than the three tags listed
     * yields an empty string.
     */
    private fun getObjectState(): String {
        val paramPage = eventHelper.fromPage
        return when (paramPage) {
            PageTag.DYNAMIC_DETAIL.des -> StringDecoder.decode("")
            PageTag.STATIC_DETAIL.des -> StringDecoder.decode("")
            PageTag.SUPER_WIDGET.des -> StringDecoder.decode("")
            else -> ""
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_support_author_dialog
    }

    /**
     * Yields the bean's execId, or an empty string when the bean or execId is null, so the
     * executionId parameter is never null.
     */
    private fun getOrderId(): String {
        return if (eventHelper.bean != null) {
            eventHelper.bean?.execId ?: ""
        } else {
            ""
        }
    }

    /**
     * Each actionType from 0 to 15 has its own tracking source label. Any other value, such as -1
     * or 16, gives an empty string.
     */
    private fun getSceneByActionType(): String {
        return when (eventHelper.actionType) {
            0 -> StringDecoder.decode("")
            1 -> StringDecoder.decode("")
            2 -> StringDecoder.decode("")
            3 -> StringDecoder.decode("")
            4 -> StringDecoder.decode("")
            5 -> StringDecoder.decode("")
            6 -> StringDecoder.decode("")
            7 -> StringDecoder.decode("")
            8 -> StringDecoder.decode("")
            9 -> StringDecoder.decode("")
            10 -> StringDecoder.decode("")
            11 -> StringDecoder.decode("")
            12 -> StringDecoder.decode("")
            13 -> StringDecoder.decode("")
            14 -> StringDecoder.decode("")
            15 -> StringDecoder.decode("")

            else -> ""
        }
    }

    /**
     * Fetches red-envelope data and, on success, parses one field of the response into
     * HomeRedPackageBean.
     */
    private fun loadRedEnvelope() {
        AnalyticsReporter().sendReportCF(object : ApiCallback.JsonCallback {
            override fun onSuccess(json: JSONObject?) {
                val redPackage =
                    if (json == null) {
                        null
                    } else {
                        GsonUtils.fromJson(
                            json.optString(StringDecoder.decode("")),
                            HomeRedPackageBean::class.java
                        )
                    }
                // The label appears only if the envelope is unclaimed (nonReceive) and redEnvelope
                // is present. A null response gives a null bean and the label is left alone.
                if (redPackage != null && redPackage.nonReceive) {
                    redPackage.redEnvelope?.let {
                        tvRedInfo.visibility = View.VISIBLE
                        // Builds three appended segments, the middle one being amount plus a
                        // suffix. SpanUtils applies setForegroundColor to the last appended
                        // segment, so only the amount part is coloured.
                        SpanUtils.with(tvRedInfo).append(StringDecoder.decode(""))
                            .append("${it.amount}${StringDecoder.decode("")}")
                            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                            .append(StringDecoder.decode("")).create()
                    }
                }
            }

            // A failure is ignored, so tvRedInfo keeps its layout visibility.
            override fun onFailure(json: JSONObject?) {
            }

        })
    }

    // 开始无缝脉冲动画的方法
    private fun startPulseAnimation(target: View) {
        // Cancels any previous animator so two animators never drive the same scale.
        anim?.cancel()
        // The values start and end at 100, so each repeat begins where the last ended. Dividing by
        // 100 gives a scale from 1.0 to 1.05, e.g. 102.5 becomes 1.025.
        anim = ValueAnimator.ofFloat(100f, 105f, 100f).apply {
            duration = 1500 // 周期时长
            repeatCount = ValueAnimator.INFINITE

            addUpdateListener { animation ->
                val multiplier = (animation.animatedValue as Float) / 100f
                target.scaleX = multiplier
                target.scaleY = multiplier
            }
            start()
        }
    }

    /**
     * With INFINITE repeat, the animator would otherwise keep updating the view after the popup
     * closes.
     */
    override fun dismiss() {
        super.dismiss()
        // 释放资源
        anim?.cancel()
    }

    override fun onCreate() {
        super.onCreate()
        // The VIP row is hidden for restricted sessions.
        llVip.visibility = if (UserSessionManager.isRestricted()) View.GONE else View.VISIBLE
        // The weak reference lets the helper reach this popup without keeping it alive. onDestroy
        // resets it to null.
        WallPaperModuleHelper.setPopupViewRef(WeakReference(this))
        // Exposure event, sent once each time the popup is created.
        EventTracker.sendEvent(
            StringDecoder.decode(""), EventTracker.buildParams(
                StringDecoder.decode(""), StringDecoder.decode(""), subType = StringDecoder.decode(""),
                source = getSceneByActionType(), objectId = getObjectState(), count = DetailPresenter.getCurrentCategory()?.name?:"", paramPage = PageTagHelper.getPageTag(mContext as Activity).info, executionId = getOrderId()
            )
        )
        // The placeholder shows when the bean or its headUrl is null.
        ImageLoader2.with(context).load(eventHelper.bean?.execAuthorPhoto?.headUrl)
            .placeholder(R.mipmap.img_dialog_author).into(contentView.imgAuthor)
        // Close tracks and then dismisses, without invoking the callback.
        contentView.imgClose.setOnClickListener {
            EventTracker.sendEvent(
                StringDecoder.decode(""), EventTracker.buildParams(
                    StringDecoder.decode(""), StringDecoder.decode(""), bussinessType = StringDecoder.decode(""), subType = StringDecoder.decode(""), source = getSceneByActionType(),
                    objectId = getObjectState(), count = DetailPresenter.getCurrentCategory()?.name?:"", paramPage = PageTagHelper.getPageTag(mContext as Activity).info, executionId = getOrderId()
                )
            )
            dismiss()
        }
        // Texts chosen by actionType are used when no VIP hint is configured or the user is logged
        // in. Otherwise the configured hint text is shown. For example, actionType 7 with an empty
        // hint falls to the else branch.
        tvVipHint.text = if (TextUtils.isEmpty(PayManager.getVipHintText())
            || UserSessionManager.isLoggedIn()
        ) {
            when (eventHelper.actionType) {
                0, 1 -> {
                    StringDecoder.decode("")
                }
                2 -> {
                    StringDecoder.decode("")
                }
                3 -> {
                    StringDecoder.decode("")
                }
                4 -> {
                    StringDecoder.decode("")
                }
                5 -> {
                    StringDecoder.decode("")
                }

                9, 10, 11, 12 -> {
                    StringDecoder.decode("")
                }
                else -> {
                    StringDecoder.decode("")
                }
            }
        } else {
            PayManager.getVipHintText()
        }
        // The button label ignores login state. Types 6 to 8 and anything above 12 fall to the
        // else text.
        tvBtnStr.text = when (eventHelper.actionType) {
            0, 2, 3, 4, 5 -> {
                StringDecoder.decode("")
            }

            1 -> {
                StringDecoder.decode("")
            }

            9, 10, 11, 12 -> {
                StringDecoder.decode("")
            }

            else -> {
                StringDecoder.decode("")
            }
        }
        // The popup is dismissed before onAction, so the callback runs with the popup already
        // closing.
        contentView.llPlayAd.setOnClickListener {
            EventTracker.sendEvent(
                StringDecoder.decode(""), EventTracker.buildParams(
                    StringDecoder.decode(""), StringDecoder.decode(""), bussinessType = StringDecoder.decode(""), subType = StringDecoder.decode(""), source = getSceneByActionType(),
                    objectId = getObjectState(), count = DetailPresenter.getCurrentCategory()?.name?:"", paramPage = PageTagHelper.getPageTag(mContext as Activity).info, executionId = getOrderId()
                )
            )
            dismiss()
            callback?.onAction()
        }

        // VIP does not dismiss the popup, so it remains when the user returns from the VIP page.
        contentView.llVip.setOnClickListener {
            EventTracker.sendEvent(
                StringDecoder.decode(""), EventTracker.buildParams(
                    StringDecoder.decode(""), StringDecoder.decode(""), bussinessType = StringDecoder.decode(""), subType = StringDecoder.decode(""), source = getSceneByActionType(),
                    objectId = getObjectState(), count = DetailPresenter.getCurrentCategory()?.name?:"", paramPage = PageTagHelper.getPageTag(mContext as Activity).info, executionId = getOrderId()
                )
            )
            ItemNavigator.openVipPage(mContext, eventHelper = eventHelper)
        }
        // The ad button pulses only when this session type check passes. The pulse stops in
        // dismiss.
        if (UserSessionManager.isTypeEqual(227)) {
            startPulseAnimation(llPlayAd)
        }

        // Requested last. Its label appears only when the asynchronous response arrives.
        loadRedEnvelope()

    }


    /**
     * Clears the reference registered in onCreate so the helper does not point at a destroyed
     * popup.
     */
    override fun onDestroy() {
        super.onDestroy()
        WallPaperModuleHelper.setPopupViewRef(null)
    }

}
