/*
 * Binds a mixed RecyclerView list of theme cards and inline ad slots. Each ThemeBean's itemType
 * picks the layout registered in init and the binder that convert calls. Type 0 fills the cover,
 * author, title, usage text and VIP badge. Types 1 and 2 show an ad, each under its own ad tag,
 * inside the flAd frame. When an ad is closed or dismissed, its listener removes that ad's row
 * from the adapter data and notifies the removal, so the list closes up around it. Ads are shown
 * against the top activity captured the first time one is bound.
 */
package com.dalritro.pipi.wallpaper.theme

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.AdContainer
import unnamed.AdItemView
import unnamed.AdListener3
import unnamed.AdShowController
import unnamed.AdViewHolderBase
import unnamed.AnimationProvider
import unnamed.BaseNativeAd
import unnamed.ImageLoader2

class ThemeListAdapter: BaseMultiItemQuickAdapter<ThemeBean, BaseViewHolder>(), AnimationProvider {
    init {
        // Types 1 and 2 share one layout and differ only in the ad tag that bindAdItem uses for
        // them.
        addItemType(0, R.layout.item_theme_list)
        addItemType(1, R.layout.item_theme_list_for_ad)
        addItemType(2, R.layout.item_theme_list_for_ad)
    }

    /**
     * This is resolved once on first use and then reused for every ad row. Kotlin's lazy also
     * keeps a null result, so if no activity was on top at that moment, every later ad row is left
     * empty.
     */
    private val topActivity: Activity? by lazy {
        ActivityUtils.getTopActivity()
    }

    private fun createAdLoader(container: ViewGroup): AdContainer {
        val registry = AdContainer()
        registry.setFactory { aType, context, parent, adData ->
            loadAdHolder(aType, context, parent, adData)
        }
        registry.bindView(container)
        return registry
    }

    private fun bindAdItem(aType: Int, helper: BaseViewHolder) {
        // Whatever a recycled holder showed in the ad frame is cleared before anything else. Even
        // when no activity is available, the row ends up empty rather than showing a stale ad.
        helper.itemView.findViewById<FrameLayout>(R.id.flAd).removeAllViews()
        val activity: Activity = topActivity ?: return
        when (aType) {
            1 -> AdShowController.Builder(AdTag.AD_33029)
                // the payload carries the item's holder, so the item is removed at its current position when the ad closes
                .withPayload(helper)
                .withAdContainer(
                    AdContainer.wrap(helper.itemView.findViewById<FrameLayout>(R.id.flAd))
                )
                .withForceShow()
                .withListener(object : AdListener3() {
                    override fun onAdClosed(ad: AdShowController) {
                        try {
                            // The position is read when the ad closes, not at bind time, so rows
                            // inserted or removed above since binding are accounted for. If the
                            // holder is no longer bound, the position is -1
                            // (RecyclerView.NO_POSITION); removeAt then throws, and this catch
                            // absorbs it.
                            removeItem(this@ThemeListAdapter, (ad.payload as BaseViewHolder).bindingAdapterPosition)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onAdDismissed(ad: AdShowController) {
                        try {
                            removeItem(this@ThemeListAdapter, (ad.payload as BaseViewHolder).bindingAdapterPosition)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
                .build()
                .show(activity)
            // Same flow as type 1 under a different ad tag, including removal of the row on close
            // or dismiss.
            2 -> AdShowController.Builder(AdTag.AD_33022)
                .withPayload(helper)
                .withAdContainer(
                    AdContainer.wrap(helper.itemView.findViewById<FrameLayout>(R.id.flAd))
                )
                .withForceShow()
                .withListener(object : AdListener3() {
                    override fun onAdClosed(ad: AdShowController) {
                        try {
                            removeItem(this@ThemeListAdapter, (ad.payload as BaseViewHolder).bindingAdapterPosition)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onAdDismissed(ad: AdShowController) {
                        try {
                            removeItem(this@ThemeListAdapter, (ad.payload as BaseViewHolder).bindingAdapterPosition)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
                .build()
                .show(activity)
        }
    }

    private fun bindThemeItem(helper: BaseViewHolder, item: ThemeBean) {
        helper.itemView.apply {
            ImageLoader2.with(this@ThemeListAdapter.context)
                .load(item.coverImg)
                .into(findViewById<ImageView>(com.dalritro.pipi.wallpaper.R.id.imgCover))
            // The avatar is loaded only when both the author and its headUrl are present;
            // otherwise imgAuthor is not touched here.
            item.author?.headUrl?.let {
                ImageLoader2.with(this@ThemeListAdapter.context)
                    .load(it)
                    .placeholder(R.drawable.place_holder_c12)
                    .into(findViewById<CircleImageView>(com.dalritro.pipi.wallpaper.R.id.imgAuthor))
            }
            // A missing title, author name or usage text becomes an empty string, so a recycled
            // row does not keep its earlier text.
            findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvName).text = item.themeTitle ?: ""
            findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvAuthor).text = item.author?.name ?: ""
            findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvUseInfo).text = item.usedCountStr ?: ""
            // Only the value 1 shows the badge. 0, null or any other value hides it with GONE,
            // which also removes its space from the layout.
            if (item.vipFeatures == 1) {
                findViewById<ImageView>(com.dalritro.pipi.wallpaper.R.id.vipLogo).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(com.dalritro.pipi.wallpaper.R.id.vipLogo).visibility = View.GONE

            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: ThemeBean) {
        // An itemType other than 0, 1 or 2 is not bound at all, and the holder keeps what it
        // showed before.
        when (item.itemType) {
            0 -> bindThemeItem(helper, item)
            1 -> bindAdItem(1, helper)
            2 -> bindAdItem(2, helper)
        }
    }

    companion object {
        /**
         * A holder is built only for ad type 51, and every other type gets null. The factory set
         * in createAdLoader forwards its arguments here, and adData is not used.
         */
        private fun loadAdHolder(adType: Int, context: Context, parent: ViewGroup, adData: BaseNativeAd<*>?): AdViewHolderBase? {
            return when (adType) {
                51 -> AdItemView(context, parent)
                else -> null
            }
        }

        private fun removeItem(mAdapter: ThemeListAdapter, layoutPosition: Int) {
            // The backing list is changed first, and then the same index is notified. This keeps
            // the adapter's item count consistent with what RecyclerView was told, so the removal
            // animation targets the right row.
            mAdapter.data.removeAt(layoutPosition)
            mAdapter.notifyItemRemoved(layoutPosition)
        }
    }
}
