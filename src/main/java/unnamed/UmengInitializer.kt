package unnamed

import com.umeng.commonsdk.UMConfigure

object UmengInitializer {
    private var inited = false

    fun init(){
        if (inited) return
        val app = AppConfig.context
        val logEnabled = AppConfig.logEnabled
        val channel = AppConfig.channel
        val appKey = AppConfig.appKey
        val pushSecret = AppConfig.pushSecret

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
        val app = AppConfig.context
        val appKey = AppConfig.appKey
        val channel = AppConfig.channel
        val logEnabled = AppConfig.logEnabled

        UMConfigure.preInit(app,appKey,channel)
        UMConfigure.setLogEnabled(logEnabled)
    }
}
