package com.dalritro.pipi.wallpaper.theme.guide

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView
import com.dalritro.pipi.wallpaper.theme.ThemeBean
import com.dalritro.pipi.wallpaper.theme.ThemeDetailAct
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.EventTracker
import unnamed.GuideShowReporter
import unnamed.ImageLoader2
import unnamed.StringDecoder

/**
 * ThemeListHintDialog
 *
 * A full-screen guide dialog that shows a theme card; tapping the card
 * opens the theme details page.
 *
 * @property mContext The context used for navigation.
 */
class ThemeListHintDialog(
    var mContext: Context,
    // The specific theme data item to be displayed as a card in the hint
    val item: ThemeBean
) : BaseFullScreenPopupView(mContext) {

    private fun setupClickListeners() {
        // Report the dialog interaction
        this.trackEvent("", StringDecoder.decode(""))

        // Set up click listener for the root dialog layout
        (this@ThemeListHintDialog.findCachedView(R.id.dialogLayout) as ConstraintLayout).setOnClickListener {
            this@ThemeListHintDialog.dismiss()
        }

        // Handle navigation directly if the user interacts with the displayed theme card
        (this@ThemeListHintDialog.findCachedView(R.id.themeContainer) as ConstraintLayout).setOnClickListener {
            // Report the theme card click
            this@ThemeListHintDialog.trackEvent(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
            val intent = Intent(this@ThemeListHintDialog.mContext, ThemeDetailAct::class.java)

            // Pass the theme ID to the details page launcher
            intent.putExtra(ThemeDetailAct.sourceKey, item.id.toString())
            this@ThemeListHintDialog.mContext.startActivity(intent)
            this@ThemeListHintDialog.dismiss()
        }
    }

    private fun trackEvent(action: String, extra: String) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), action, extra)
        )
    }

    // Fills the theme card with the item's cover, author, title, usage info and VIP mark
    private fun bindThemeData() {
        ImageLoader2.with(context).load(item.coverImg)
            .into(findCachedView(R.id.imgCover) as ImageView)
        item.author?.headUrl?.let { headUrl ->
            ImageLoader2.with(context)
                .load(headUrl).placeholder(R.drawable.place_holder_c12)
                .into(findCachedView(R.id.imgAuthor) as CircleImageView)
        }
        (findCachedView(R.id.tvName) as TextView).text = item.themeTitle ?: ""
        (findCachedView(R.id.tvAuthor) as TextView).text = item.author?.name ?: ""
        (findCachedView(R.id.tvUseInfo) as TextView).text = item.usedCountStr ?: ""
        if (item.vipFeatures == 1) {
            (findCachedView(R.id.vipLogo) as ImageView).visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.vipLogo) as ImageView).visibility = View.GONE
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Populate the UI with the provided theme data
        bindThemeData()
        setupClickListeners()
        // Report that this guide was shown
        GuideShowReporter.reportThemeListShow()
    }

    override fun onDismiss() {
        // Report the dismissal
        this.trackEvent(StringDecoder.decode(""), StringDecoder.decode(""))
        super.onDismiss()
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_theme_list_hint_guide


    override fun clearViewCache() {
        viewCache184.clear()
    }

    override fun findCachedView(i: Int): View? {
        val viewCache: MutableMap<Int, View> = viewCache184
        var view = viewCache.get(i)
        if (view == null) {
            view = this.findViewById<View?>(i)
            if (view == null) {
                return null
            }

            viewCache.put(i, view)
        }
        return view
    }

    private val viewCache184: MutableMap<Int, View> = mutableMapOf<Int, View>()
}
