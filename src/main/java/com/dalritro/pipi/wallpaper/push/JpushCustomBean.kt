/*
 * Holds the fields of a push payload: message id, background image or colour, copywriting id,
 * image list and numeric target page. Every field defaults to empty or zero, and the class is open
 * so a subclass can extend it.
 */
package com.dalritro.pipi.wallpaper.push

import androidx.annotation.Keep

import java.io.Serializable

import unnamed.StringDecoder

@Keep
open class JpushCustomBean : Serializable {
    var messageId: String = ""
    var backgroundImage = ""
    var backgroundColor = ""
    //文案合集中的id
    var copywritingId: String = ""
    var imageArrList = arrayListOf<String>()
    /**
     * Page code that the subclass maps to a PageTag, where 0 and unknown codes mean the main page.
     */
    var targetPage: Int = 0

    override fun toString(): String {
        return StringDecoder.decode("") + messageId +
                StringDecoder.decode("") + backgroundImage +
                StringDecoder.decode("") + backgroundColor +
                StringDecoder.decode("") + copywritingId +
                StringDecoder.decode("") + imageArrList +
                StringDecoder.decode("") + targetPage + ")"
    }

}
