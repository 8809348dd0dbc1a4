/*
 * Drives a horizontal list of landing items on a home screen. initialize wires the click handlers,
 * then registers this object with HomePresenter and asks it for the default list. Results return
 * through LandingCallback2: onLandingsLoaded fills the adapter and stores the list in a shared
 * LandingBeanList, and handleError shows the no-network layout. Tapping that layout hides it and
 * reloads, while the "more" link and item clicks set beanList.position before opening
 * LandingActivity or LandingPreviewActivity.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.LandingBean
import com.dalritro.pipi.wallpaper.landing.LandingActivity
import com.dalritro.pipi.wallpaper.landing.data.LandingBeanList
import com.dalritro.pipi.wallpaper.landing.interact.LandingHeadAdapter
import com.dalritro.pipi.wallpaper.landing.preview.LandingPreviewActivity
import java.util.ArrayList

/**
 * 落地页列表区域：加载列表，处理“更多”点击跳转、无网络重试以及列表项点击预览
 */
class LandingSection(
    val context: Context,
    val rootView: View
) : LandingCallback2 {

    private val presenter = HomePresenter()
    private val headAdapter = LandingHeadAdapter()
    /**
     * Holds the loaded list and the selected position; the preview receives this object, so
     * position must be set before launch.
     */
    private val beanList = LandingBeanList()

    /**
     * Listeners are bound before the first load, so the retry layout already works if that load
     * fails.
     */
    fun initialize() {
        bindListeners()
        loadData()
    }

    private fun loadData() {
        // The callback is registered before each load request, including every retry, so the
        // result reaches onLandingsLoaded or handleError.
        presenter.setLandingListListenerChecked(this)
        presenter.loadDefaultLanding()
    }

    private fun bindListeners() {
        rootView.findViewById<TextView>(R.id.moreLandingHome).setOnClickListener { v ->
            if (beanList.listData == null) {
                // Taps before the first successful load are ignored, because listData is only set
                // in onLandingsLoaded.
                return@setOnClickListener
            }
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            )
            // Resets the shared position to the first item; the intent carries no extras.
            beanList.position = 0
            val intent = Intent(context, LandingActivity::class.java)
            context.startActivity(intent)
        }

        rootView.findViewById<View>(R.id.noNetLayout).setOnClickListener { v ->
            rootView.findViewById<View>(R.id.noNetLayout).setVisibility(View.GONE)
            // Retry goes through the same register-then-load path as the first load.
            loadData()
        }

        headAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data.get(position) as LandingBean
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), landingID = item.id.toString())
            )
            // The adapter position indexes the same list stored in listData, since both are set in
            // one onLandingsLoaded call.
            beanList.position = position
            LandingPreviewActivity.LandingPreviewCompanion.launch(context, beanList)
        }
    }

    override fun onLandingsLoaded(beanList: ArrayList<LandingBean>) {
        // The layout manager and adapter are set on each successful load, and setList replaces the
        // items, so a reload after a retry shows only the new list.
        rootView.findViewById<RecyclerView>(R.id.magicLandingRecyclerView).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rootView.findViewById<RecyclerView>(R.id.magicLandingRecyclerView).adapter = headAdapter
        headAdapter.setList(beanList)
        this.beanList.listData = beanList
    }

    override fun handleError() {
        // Only shows the retry layout; items from an earlier successful load stay in place.
        rootView.findViewById<View>(R.id.noNetLayout).setVisibility(View.VISIBLE)
    }
}
