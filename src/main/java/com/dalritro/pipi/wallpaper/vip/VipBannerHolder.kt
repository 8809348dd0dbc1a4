/*
 * Caches the author name and photo views of one banner page so binding skips repeated lookups.
 */
package com.dalritro.pipi.wallpaper.vip

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belbezo.xxbz.R

class VipBannerHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
    var rootView: View
    var authorName: TextView
    var authorPhoto: ImageView
    init {
        this.rootView = rootView
        // A layout missing either id makes construction throw, since the properties are non-null.
        authorName = rootView.findViewById(R.id.tvAuthorName)
        authorPhoto = rootView.findViewById(R.id.imgAuthorPhoto)
    }
}
