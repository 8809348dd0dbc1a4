/*
 * Shares a web page to WeChat through its open SDK. The page object is wrapped in a media message
 * with the fixed title and description and a 150 by 150 PNG thumbnail made from the app icon. The
 * request is then sent through an IWXAPI client that is created only on first use. The target is
 * limited to the chat session or the timeline.
 */
package com.dalritro.pipi.wallpaper.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.dalritro.pipi.wallpaper.R
import java.io.ByteArrayOutputStream
import unnamed.StringDecoder

object ShareManager {
    private val shareTitle : String = StringDecoder.decode("")

    private val shareDescription : String = StringDecoder.decode("")

    /**
     * Built on the first share rather than when the object loads, using ShareManagerApi2.
     */
    private val apiLazy = lazy(ShareManagerApi2)

    private val api : IWXAPI get() = apiLazy.value

    private fun compressBitmap(bmp : Bitmap, needRecycle : Boolean) : ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG,100,output)
        if (needRecycle) {
            bmp.recycle()
        }

        val result:ByteArray = output.toByteArray()
        try {
            output.close()
        } catch (e:Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Appends the current time in milliseconds to the type, so "share" at 1700 gives "share1700"
     * and null gives "1700".
     */
    private fun buildTransaction(type:String?) = if(type==null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()

    fun shareWebPage(context : Context,scene:Int = SendMessageToWX.Req.WXSceneSession) {
        val webObj = WXWebpageObject().apply {
            webpageUrl = ""
        }

        val msg = WXMediaMessage(webObj).apply {
            title = this@ShareManager.shareTitle
            description = this@ShareManager.shareDescription
            val bmp = BitmapFactory.decodeResource(context.resources,R.mipmap.icon)
            // The icon is scaled to 150 by 150 pixels with filtering before the full-size bitmap
            // is recycled.
            val thumbBmp = Bitmap.createScaledBitmap(bmp,150,150,true)
            bmp.recycle()
            thumbData = this@ShareManager.compressBitmap(thumbBmp,true)
        }

        SendMessageToWX.Req().apply {
            transaction = buildTransaction(StringDecoder.decode(""))
            message = msg
            // Only the timeline scene is kept; every other value, including unknown ones, is sent
            // as a chat session.
            this.scene = when (scene) {
                SendMessageToWX.Req.WXSceneTimeline -> SendMessageToWX.Req.WXSceneTimeline
                else -> SendMessageToWX.Req.WXSceneSession
            }
        }.also {
            this@ShareManager.api.sendReq(it)
        }
    }
}
