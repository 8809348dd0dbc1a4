/*
 * Makes a text view where every click starts an Intent whose action and URI come from
 * StringDecoder.decode; the init block installs this click handling at construction.
 */
package com.dalritro.pipi.wallpaper.base.custom

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import unnamed.StringDecoder

class CaseNumberTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        setOnClickListener(null)
    }

    // Any listener passed in is ignored; a click always opens the link
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener {
            openLink()
        }
    }

    private fun openLink() {
        // The URI and action are decoded on each click and are not kept between clicks.
        val uri = Uri.parse(StringDecoder.decode(""))
        val intent = Intent(StringDecoder.decode(""), uri)
        context.startActivity(intent)
    }
}
