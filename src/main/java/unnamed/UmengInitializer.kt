/*
 * Sets up UMConfigure from AppConfig2 values. preInit passes context, app key and channel, and
 * init runs full phone-type initialization with the push secret.
 */
package unnamed

import com.umeng.commonsdk.UMConfigure

object UmengInitializer {
    private var inited = false

    fun init(){
        // inited is set only after UMConfigure.init returns, so a throwing call leaves later init
        // calls free to retry; preInit has no such guard.
        if (inited) return
        val app = AppConfig2.getContext()
        val logEnabled = AppConfig2.isDebug()
        val channel = AppConfig2.getChannel()
        val appKey = AppConfig2.getAppKey()
        val pushSecret = AppConfig2.getSecret()

        UMConfigure.setLogEnabled(logEnabled)

        UMConfigure.init(
            app,
            appKey,
            channel,
            UMConfigure
                .DEVICE_TYPE_PHONE,
            pushSecret
        )
        inited = true
    }

    fun preInit(){
        val app = AppConfig2.getContext()
        val appKey = AppConfig2.getAppKey()
        val channel = AppConfig2.getChannel()
        val logEnabled = AppConfig2.isDebug()

        UMConfigure.preInit(app,appKey,channel)
        UMConfigure.setLogEnabled(logEnabled)
    }
}
