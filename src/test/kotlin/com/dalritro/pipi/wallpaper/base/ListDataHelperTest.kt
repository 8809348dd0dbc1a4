package com.dalritro.pipi.wallpaper.base

import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import org.junit.Assert.assertEquals
import org.junit.Test

class ListDataHelperTest {

    private fun page(n: Int) = List(n) { WallPaperBean() }

    private fun types(list: List<WallPaperBean>) = list.map { it.itemType }

    @Test
    fun adSlotsAreCountedOverThePagesUntilTheListStartsAgain() {
        val helper = ListDataHelper()
        val first = helper.insertAds(page(10)) { bean, type -> helper.applyAdType(bean, type) }
        val second = helper.insertAds(page(10)) { bean, type -> helper.applyAdType(bean, type) }
        assertEquals(listOf(0, 0, 0, 0, 0, 0, 0, 1, 0, 0), types(first))
        assertEquals(listOf(0, 0, 0, 0, 0, 2, 0, 0, 0, 0), types(second))

        helper.reset()
        val again = helper.insertAds(page(8)) { bean, type -> helper.applyAdType(bean, type) }
        assertEquals(1, again.last().itemType)
    }
}
