package com.dalritro.pipi.wallpaper.base

import com.dalritro.pipi.wallpaper.home.bean.GravityBean
import com.dalritro.pipi.wallpaper.home.bean.LandingBean
import com.dalritro.pipi.wallpaper.home.bean.MagicBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.theme.ThemeBean

/**
 * Places the feed ads of a paged list: every [AD_INTERVAL]-th item (counted over all pages since [reset])
 * becomes an item that also carries an ad, laid out by the list adapter's ad item type. The first such item
 * carries the list's first ad, the later ones its second ad.
 */
class ListDataHelper {

    /** The ad an item carries; [itemType] is the list adapters' item type for it. */
    enum class ListAdType(val itemType: Int) {
        FIRST_AD(1),
        LATER_AD(2)
    }

    private var itemCount = 0
    private var adCount = 0

    /** Starts counting again (the list shows its first page). */
    fun reset() {
        itemCount = 0
        adCount = 0
    }

    fun <T> insertAdItems(list: List<T>, onAdSlot: (T, ListAdType) -> Unit): ArrayList<T> = insertAds(list, onAdSlot)

    /** The next page's items, in order; [onAdSlot] is told each item that is to carry an ad, and which. */
    fun <T> insertAds(list: List<T>, onAdSlot: (T, ListAdType) -> Unit): ArrayList<T> {
        for (item in list) {
            itemCount++
            if (itemCount % AD_INTERVAL == 0) {
                onAdSlot(item, if (adCount == 0) ListAdType.FIRST_AD else ListAdType.LATER_AD)
                adCount++
            }
        }
        return ArrayList(list)
    }

    /** Makes [bean] an item that carries the ad [type]. */
    fun applyAdType(bean: Any?, type: ListAdType) {
        when (bean) {
            is WallPaperBean -> bean.type = type.itemType
            is MagicBean -> bean.type = type.itemType
            is GravityBean -> bean.type = type.itemType
            is LandingBean -> bean.type = type.itemType
            is ThemeBean -> bean.itemType = type.itemType
        }
    }

    companion object {
        const val AD_INTERVAL = 8
    }
}
