/*
 * Factory for ShareManager's lazy client: it creates the WeChat API with the application instance,
 * a decoded app id and signature checking off.
 */
package com.dalritro.pipi.wallpaper.base

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dalritro.pipi.wallpaper.MainApplication
import unnamed.StringDecoder

object ShareManagerApi2 : () -> IWXAPI {
    override fun invoke(): IWXAPI = WXAPIFactory.createWXAPI( MainApplication.instance, StringDecoder.decode("") ,false)
}
