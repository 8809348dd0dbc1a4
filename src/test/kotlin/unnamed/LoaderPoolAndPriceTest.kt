package unnamed

import android.app.Activity
import com.yao.guang.adcore.ad.data.PositionConfigBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.ConcurrentSkipListSet

/** The loader pool's sweep of a group, and a bidding loader's price in cents. */
@RunWith(RobolectricTestRunner::class)
class LoaderPoolAndPriceTest {
    private fun loader(key: String, ecpm: Double) = object : PriceCompareAdLoader(null, null, null, null, null, key) {
        override fun getIntervalMinutes() = 30 // loaded a moment ago: not due for a reload
        override fun onCycleEnded() {}
        override fun onWinRecorded() {}
        override fun onLossRecorded() {}
        override fun showAd(activity: Activity?) {}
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
        assertEquals(23, loader.toCents(1.23) - loader.toCents(1.0))
    }

    // Putting loaders into the pool, ordering them and starting them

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
}
