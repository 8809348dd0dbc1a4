/*
 * Shows one popular recommended wallpaper in a horizontal, page-snapping list and tracks events
 * for opening, closing and setting it. initViews shows a progress indicator and initBundle
 * registers this activity with HomePresenter and attaches the adapter. initData asks the presenter
 * to load, and its result comes back as showRecommendBean or handleError, which remove the
 * indicator. The set action downloads the wallpaper file only when it is not cached yet, and the
 * detailProgress overlay covers that download until the callback hides it.
 */
package com.dalritro.pipi.wallpaper.recommend.popular

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.detail.DownloadHelper
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.PopularRecommendBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import java.io.File
import unnamed.DownloadCallback
import unnamed.EventTracker
import unnamed.PopularRecommendView
import unnamed.StringDecoder
import unnamed.UserSessionManager

class PopularRecommendActivity : BaseActivity(), PopularRecommendView {

    /**
     * Shared by initBundle, showRecommendBean, handleError, onSetWallpaper and onDestroy, which
     * releases its player.
     */
    private val popularAdapter = PopularRecommendAdapter()
    private var presenter = HomePresenter()

    /**
     * Acts on the first adapter item only; with an empty list it shows a toast and tracks nothing.
     */
    fun onSetWallpaper(v: View) {
        val activity: PopularRecommendActivity = this
        if (popularAdapter.data.size > 0) {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.copy(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            // Index 0 is the only item showRecommendBean ever puts into the list.
            val item: WallPaperBean = popularAdapter.data[0] as WallPaperBean
            val picPath: String = WallPaperModuleHelper.getWallpaperFilePath(
                activity.application, item
            )
            // Download only when the wallpaper file is not cached yet
            if (!File(picPath).exists()) {
                // The overlay stays visible until onSuccess or showDownloadFailed hides it;
                // onProgress does not change it.
                findViewById<RelativeLayout>(R.id.detailProgress).visibility = View.VISIBLE
                downloadWallpaper(item)
            }
        } else {
            Toast.makeText(
                activity.applicationContext,
                StringDecoder.decode(""),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Starts the download through DownloadHelper and reports the outcome through an anonymous
     * DownloadCallback.
     */
    private fun downloadWallpaper(wallPaperBean: WallPaperBean) {
        val activity: PopularRecommendActivity = this
        DownloadHelper.download(
            activity.applicationContext,
            wallPaperBean,
            object : DownloadCallback<WallPaperBean> {
                override fun onProgress(progress: Int, max: Int) {}
                // Recomputes the same path that onSetWallpaper checked, now for the downloaded
                // bean.
                override fun onSuccess(wallPaperBean: WallPaperBean) {
                    findViewById<RelativeLayout>(R.id.detailProgress).visibility = View.GONE
                    val picPath: String = WallPaperModuleHelper.getWallpaperFilePath(
                        activity.application, wallPaperBean
                    )
                    if (File(picPath).isFile()) {
                    }
                }

                override fun onError() {
                    // runOnUiThread runs the block at once on the main thread, or posts it there
                    // from any other thread, so the view and Toast calls stay on the UI thread.
                    activity.runOnUiThread { showDownloadFailed(activity) }
                }
            })
    }

    public override fun onDestroy() {
        super.onDestroy()
        // super.onDestroy runs first, then the adapter's player is released.
        popularAdapter.releasePlayer()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_popular_recommend
    }

    override fun initViews() {
        super.initViews()
        val activity: PopularRecommendActivity = this
        val linearLayoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.popularRecyclerView).setLayoutManager(
            linearLayoutManager
        )
        // Removed again in showRecommendBean or handleError, whichever the load ends with.
        UserSessionManager.showProgress(activity = activity)
        // With the horizontal LinearLayoutManager, a fling settles on exactly one item per page.
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.popularRecyclerView))
        findViewById<ImageView>(R.id.popularRecommendClose).setOnClickListener(View.OnClickListener {
            closeByButton(activity, it)
        })
        findViewById<RecyclerView>(R.id.popularRecyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // Only logs each new scroll state; it does not change the list.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                Tag.logMessage(StringDecoder.decode("") + newState)
            }
        })
    }

    private fun closeByButton(activity: PopularRecommendActivity, view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.copy(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        // The event is tracked before finish, so it is recorded even though the activity closes.
        activity.finish()
    }

    private fun showDownloadFailed(activity: PopularRecommendActivity) {
        activity.findViewById<RelativeLayout>(R.id.detailProgress).visibility = View.GONE
        Toast.makeText(
            activity.applicationContext,
            StringDecoder.decode(""),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun initData() {
        presenter.loadPopularRecommend()
    }

    /**
     * Tracks the open event, stores false in preferences and registers this activity as the
     * presenter's listener before the adapter is attached.
     */
    override fun initBundle() {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.copy(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                action = StringDecoder.decode("")
            )
        )
        SPUtils.getInstance().put(StringDecoder.decode(""), false)
        presenter.setPopularListenerChecked(this)
        findViewById<RecyclerView>(R.id.popularRecyclerView).setAdapter(popularAdapter)
    }

    /**
     * The progress indicator is removed first on both branches. For a list of five wallpapers,
     * only element 0 is wrapped in a new one-item list, so the pager holds a single page. A null
     * or empty list shows the empty view instead.
     */
    override fun showRecommendBean(bean: PopularRecommendBean) {
        UserSessionManager.removeProgress(this)
        if (bean.wallpaperList != null
            && bean.wallpaperList!!.size > 0
        ) {
            val list: MutableList<WallPaperBean> = ArrayList<WallPaperBean>()
            list.add(bean.wallpaperList!!.get(0))
            popularAdapter.setList(list)
        } else {
            val emptyView: View =
                LayoutInflater.from(this).inflate(R.layout.layout_empty_for_wallpaper_list, null)
            emptyView.findViewById<TextView>(R.id.tvEmptyForWallpaperList).text =
                StringDecoder.decode("")
            popularAdapter.setEmptyView(emptyView)
        }
    }

    /**
     * The failure path shows the same empty layout as an empty result, with its own text.
     */
    override fun handleError() {
        UserSessionManager.removeProgress(this)
        val emptyView: View =
            LayoutInflater.from(this).inflate(R.layout.layout_empty_for_wallpaper_list, null)
        emptyView.findViewById<TextView>(R.id.tvEmptyForWallpaperList).text =
            StringDecoder.decode("")
        popularAdapter.setEmptyView(emptyView)
    }

    companion object {
        var hasLoadedFlag: Boolean = false
        var popularFlag: Boolean = false
        /**
         * 2 * 60 * 1000 = 120000 ms, two minutes; like the two flags, it lives in the companion
         * and is shared by every instance.
         */
        var delayMillis: Long = 2 * 60 * 1000L
    }
}
