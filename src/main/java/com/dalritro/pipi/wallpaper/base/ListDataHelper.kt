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

    // The names the lists call the same members by.
    fun clear() = reset()
    fun resetAds() = reset()
    fun <T> buildList(list: List<T>, onAdSlot: (T, ListAdType) -> Unit) = insertAds(list, onAdSlot)
    fun <T> buildAdList(list: List<T>, onAdSlot: (T, ListAdType) -> Unit) = insertAds(list, onAdSlot)
    fun <T> buildAdData(list: List<T>, onAdSlot: (T, ListAdType) -> Unit) = insertAds(list, onAdSlot)
    fun <T> wrapList(list: List<T>, onAdSlot: (T, ListAdType) -> Unit) = insertAds(list, onAdSlot)
    fun <T> withAds(list: List<T>, onAdSlot: (T, ListAdType) -> Unit) = insertAds(list, onAdSlot)
    fun <T> insertAdSlots(list: List<T>, onAdSlot: (T, ListAdType) -> Unit) = insertAds(list, onAdSlot)
    fun recordItem(bean: Any?, type: ListAdType) = applyAdType(bean, type)
    fun recordAdType(bean: Any?, type: ListAdType) = applyAdType(bean, type)
    fun handleAd(bean: Any?, type: ListAdType) = applyAdType(bean, type)
    fun bindAdSlot(bean: Any?, type: ListAdType) = applyAdType(bean, type)
    fun addAd(bean: Any?, type: ListAdType) = applyAdType(bean, type)
    fun addItem(bean: Any?, type: ListAdType) = applyAdType(bean, type)

    /** [insertAds] whose [onAdSlot] gets the item with its ad as one pair, for [newAdBean]. */
    fun <T> newListData(list: List<T>, onAdSlot: (Pair<T, ListAdType>) -> Unit) = insertAds(list) { item, type -> onAdSlot(item to type) }
    fun newAdBean(slot: Pair<Any?, ListAdType>) = applyAdType(slot.first, slot.second)

    companion object {
        const val AD_INTERVAL = 8
    }
}
