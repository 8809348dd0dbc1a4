/*
 * Shows a full-screen popup whose web view loads a page for a device-specific id and lets that
 * page report a result back through a script bridge object. The page's result arrives as JSON, is
 * parsed into ResultBean on the main thread, and is turned into a cancel, success or fail call on
 * the callback passed in. A close request from the page only dismisses the popup. Showing the
 * popup records it with KuYinManager and tracks an event, and dismissing it tracks another event.
 */
package com.dalritro.pipi.wallpaper.ky.dialog

import android.app.Activity
import com.blankj.utilcode.util.GsonUtils
import com.pipi.wallpaper.base.DeviceInformation
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.base.expand.executeOnMain
import com.dalritro.pipi.wallpaper.ky.KuYinJsInject
import com.dalritro.pipi.wallpaper.ky.ResultBean
import kotlinx.android.synthetic.main.dialog_ku_yin.view.*
import unnamed.AppConfig2
import unnamed.EventTracker
import unnamed.KuYinCallback
import unnamed.KuYinJsListener
import unnamed.KuYinManager
import unnamed.StringDecoder

class KuYinDialog(var activity: Activity, var kuYinCallback: KuYinCallback) :
    BaseFullScreenPopupView(activity) {

    /**
     * Built once, on first access; the two branches add the same custom id, and only the
     * test-environment flag picks which decoded base is used.
     */
    val url: String by lazy {
        if (AppConfig2.isTestEnv())
            StringDecoder.decode("") + getCustomUUID()
        else
            StringDecoder.decode("") + getCustomUUID()
    }

    override fun getImplLayoutId() = R.layout.dialog_ku_yin

    /**
     * Joins the id prefix and the device id with an underscore, so prefix "a" and device id "123"
     * give "a_123".
     */
    private fun getCustomUUID(): String {
        return "${AppConfig2.getIdPrefix()}_${DeviceInformation.getDeviceId()}"
    }

    override fun onCreate() {
        super.onCreate()
        Tag.logTag(StringDecoder.decode("") + url)
        kyWb.loadUrl(url)
        kyWb.addJsInterface<Any>(KuYinJsInject().apply {
            this.listener = object : KuYinJsListener {
                override fun subscribeResult(json: String) {
                    Tag.logTag(StringDecoder.decode("") + json)
                    // The bridge callback may run off the UI thread, so dismissing the popup and
                    // calling the callback are posted to the main thread.
                    executeOnMain {
                        // The popup is dismissed before the JSON is read, so it closes whatever
                        // result the page sends.
                        dismiss()
                        val resultBean = GsonUtils.fromJson(json, ResultBean::class.java)
                        // Only the three decoded values are matched, and any other result string
                        // also ends in fail.
                        when (resultBean.result) {
                            StringDecoder.decode("") -> kuYinCallback.cancel()
                            StringDecoder.decode("") -> kuYinCallback.success()
                            StringDecoder.decode("") -> kuYinCallback.fail()
                            else -> kuYinCallback.fail()
                        }
                    }
                }

                // Closing from the page calls no callback method.
                override fun close() {
                    executeOnMain {
                        dismiss()
                    }
                }
            }
        }, StringDecoder.decode(""))
        // initData has an empty body.
        initData()
    }

    override fun onShow() {
        super.onShow()
        // Runs on every show, before the event is tracked.
        KuYinManager.record()
        EventTracker
            .track(StringDecoder.decode(""), EventTracker.createEventData(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                api_url = StringDecoder.decode("")
            ))
    }

    override fun onDismiss() {
        super.onDismiss()
        EventTracker.track(StringDecoder.decode(""), EventTracker.createEventData(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
        ))
    }

    private fun initData() {}
}
