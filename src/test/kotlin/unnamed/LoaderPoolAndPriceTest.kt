package unnamed

import android.app.Activity
import android.content.Context
import com.yao.guang.adcore.ad.data.PositionConfigBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.ConcurrentSkipListSet

/**
 * The loader pool's sweep of a group, and a bidding loader's price in cents; putting loaders into the pool, ordering
 * and starting them; the waterfall's order of sources and its loader chain.
 */
@RunWith(RobolectricTestRunner::class)
class LoaderPoolAndPriceTest {
    private fun loader(key: String, ecpm: Double, source: AdRequest? = null, bidding: Boolean = false) = object : PriceCompareAdLoader(null, source, null, null, null, key) {
        override fun getIntervalMinutes() = 30 // loaded a moment ago: not due for a reload
        override fun onCycleEnded() {}
        override fun onWinRecorded() {}
        override fun onLossRecorded() {}
        override fun showAd(activity: Activity?) {}
        override fun supportsBidding() = bidding
    }.apply { setEcpm(ecpm) }

    @Test
    fun droppingOneLoaderKeepsTheHealthyOnesAfterIt() {
        val dropped = loader("dropped", 3.0).apply { addFlag(4) }
        val healthy = listOf(loader("first", 2.0), loader("second", 1.0))
        val group = ConcurrentSkipListSet((listOf(dropped) + healthy).map { AdLoaderEntry.createNow(it) })
        assertEquals(healthy, AdLoaderCache().filterActive(group).map { it.loader })
    }

    @Test
    fun aPriceKeepsItsCents() {
        val loader = loader("price", 0.0)
        assertEquals(123, loader.toCents(1.23))
    }

    @Test
    fun entriesOfEqualPriceOrderTheSameBothWays() {
        val idle = AdLoaderEntry.createNow(loader("idle", 1.0))
        val busy = AdLoaderEntry.createNow(loader("busy", 1.0).apply { setPriority(1) })
        assertEquals(-Integer.signum(busy.compareTo(idle)), Integer.signum(idle.compareTo(busy)))
        // two bidding loaders cached at the same moment
        val first = AdLoaderEntry.createNow(loader("first", 1.0, bidding = true))
        val second = AdLoaderEntry.createNow(loader("second", 1.0, bidding = true))
        assertEquals(first.startTime, second.startTime)
        assertEquals(-Integer.signum(second.compareTo(first)), Integer.signum(first.compareTo(second)))
    }

    @Test
    fun sourcesOfTwoPricesSortHighestFirst() {
        val prices = (0 until 32).map { if (it % 2 == 0) 1.0 else 2.0 }
        val items = prices.map { price ->
            AdItem().apply { item = PositionConfigBean.PositionConfigItem().apply { ecpmPrice = price } }
        }
        val sorted = AdWaterfallLoader(null, null, null, false).sortAds(items.toMutableList(), null)
        assertEquals(prices.sortedDescending(), sorted.map { it.item.ecpmPrice })
    }

    @Test
    fun aLoaderAddedToItsPositionIsServedFromThere() {
        val manager = AdRequestManager(RuntimeEnvironment.getApplication(), AdRequest2("pool"))
        val added = loader("added", 1.0).apply { setManager(manager, "scene") }
        val registry = AdLoaderRegistry()
        registry.addLoader("pos", added)
        assertEquals(listOf(added), registry.getLoaders("pos").map { it.loader })
    }

    @Test
    fun loadersOfAKindWithBudgetStartWhileTheOtherKindHasNone() {
        val source = object : AdRequest() {
            override fun getSdkName() = ""
            override fun init(context: Context?, config: AdConfig2?) {}
            override fun loadAdWithCallback(context: Context?, config: AdConfig2?, listener: InitListener?) {}
        }
        val loader = loader("secondary", 1.0, source)
        AdLoadScheduler.setCounts(0, 2)
        try {
            AdLoadScheduler.loadAds(ConcurrentSkipListSet(listOf(AdLoaderEntry.createNow(loader))), false)
        } finally {
            AdLoadScheduler.setCounts(AdLoadScheduler.STATE_EMPTY, AdLoadScheduler.STATE_EMPTY)
        }
        assertTrue(loader.isLoading)
    }

    @Test
    fun aBidPositionWithoutBidOrAdListsIsStillDispatched() {
        val app = RuntimeEnvironment.getApplication()
        var dispatched = false
        val request = AdLoadDispatcher.LoadRequest().apply {
            scene = "scene"
            context = app
            slot = AdRequestManager(app, AdRequest2("pos"), AdContainer())
            positionConfig = PositionConfigBean().apply { setBidStrategy(true) }
            listener = AdRequest2("pos")
        }
        AdLoadDispatcher.dispatchAds(request) { dispatched = true }
        assertTrue(dispatched)
    }

    @Test
    fun aChainWhoseLastLoaderLinksBackToTheHeadIsCutThere() {
        val manager = AdRequestManager(RuntimeEnvironment.getApplication(), AdRequest2("chain"))
        val chain = ChainedAdLoader(AdContext2().apply { setRequestManager(manager) })
        val first = loader("first", 2.0)
        val last = loader("last", 1.0)
        first.next = last
        last.prev = first
        last.next = first
        chain.head = first
        chain.tail = last
        chain.checkChainCycle()
        assertEquals(last, first.next)
        assertNull(last.next)
    }
}
