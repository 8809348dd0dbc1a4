/*
 * Shows a horizontal strip of daily recommended wallpapers inside a header view and opens their
 * detail pages. The constructor creates a HomePresenter and a DayRecommendHeadAdapter, and
 * initialize() wires the click handlers, registers this object as the presenter's day-wallpaper
 * listener and asks it to load. Loaded data comes back through showWallPapers, which attaches the
 * adapter to the RecyclerView and hands it the list, so item clicks act on whatever list was last
 * shown.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.recommend.day.DayRecommendActivity
import com.dalritro.pipi.wallpaper.recommend.day.interact.DayRecommendHeadAdapter

class DayRecommendHeader(val context: Context, val view: View) : DayWallpaperListener {

    /**
     * Must be called after construction, since nothing is bound or loaded until then; listeners
     * are set before loading starts.
     */
    fun initialize() {
        bindListeners()
        startPresenter()
    }

    private val presenter: HomePresenter

    private fun startPresenter() {
        presenter.setDayWallpaperListenerChecked(this)
        presenter.loadDayWallpapers()
    }

    private val dayRecommendHeadAdapter: DayRecommendHeadAdapter

    private fun bindListeners() {
        view.findViewById<TextView>(R.id.dayRecommendHome).setOnClickListener {
            DayRecommendActivity.start(context)
        }

        // The detail screen gets the whole shown list plus the tapped position, and the cast
        // assumes the adapter's data is an ArrayList of WallPaperBean.
        dayRecommendHeadAdapter.setOnItemClickListener { adapter, view, position ->
            val dataList: ArrayList<WallPaperBean> = adapter.data as ArrayList<WallPaperBean>
            val holder = BeanListHolder(dataList, position)
            DetailPresenter.startDetail(context, holder, pageTag = PageTag.DAY_RECOMMEND)
            WallPaperModuleHelper.reportUsageStats(4, dataList[position].id)
        }
    }

    init {
        presenter = HomePresenter()
        dayRecommendHeadAdapter = DayRecommendHeadAdapter()
    }

    /**
     * Re-sets the horizontal layout manager and the adapter on every delivery, then replaces the
     * adapter's data with dataList.
     */
    override fun showWallPapers(dataList: ArrayList<WallPaperBean>) {
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        view.findViewById<RecyclerView>(R.id.dayRecommendHomeRecyclerView).layoutManager = layoutManager
        view.findViewById<RecyclerView>(R.id.dayRecommendHomeRecyclerView).adapter = dayRecommendHeadAdapter
        dayRecommendHeadAdapter.setNewData(dataList)
    }

    override fun onPageSelected(position: Int) {
    }

}
