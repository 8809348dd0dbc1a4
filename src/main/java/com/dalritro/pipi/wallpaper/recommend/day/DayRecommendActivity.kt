/*
 * Shows a paged, pull-to-refresh list of daily recommendations, with the data fetched through
 * HomePresenter. initBundle registers this activity as the presenter's listener, sets up load-more
 * on the adapter and attaches it to the list; initData asks for the current page. Results come
 * back through onDayRecommendLoaded, or through handleError on failure. The page field is shared
 * by all of these: a refresh resets it to 1, and each non-empty result moves it forward by one.
 */
package com.dalritro.pipi.wallpaper.recommend.day

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.DayRecommendListBean
import org.json.JSONObject
import unnamed.DayRecommendListener
import unnamed.EventTracker
import unnamed.LoadMoreFooter
import unnamed.StringDecoder
import unnamed.UserSessionManager

class DayRecommendActivity : BaseActivity(), DayRecommendListener {
    private val timeAdapter = RecommendTimeAdapter()
    /**
     * Next page to request. A value of 1 means the result replaces the list instead of being
     * appended to it.
     */
    private var page = 1
    private var presenter = HomePresenter()
    private fun getEmptyHint(): String {
        return StringDecoder.decode("")
    }

    private fun getPageName(): String {
        return StringDecoder.decode("")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_day_recommend
    }

    override fun initViews() {
        super.initViews()
        findViewById<RecyclerView>(R.id.timeRecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // This progress indicator is removed in onDayRecommendLoaded, or in handleError when the
        // first page fails.
        UserSessionManager.showProgress(activity = this)
        findViewById<SmartRefreshLayout>(R.id.refreshDayRecommend).setRefreshHeader(ClassicsHeader(this))
        findViewById<SmartRefreshLayout>(R.id.refreshDayRecommend).setOnRefreshListener {
            // Resetting page before loading makes the callback replace the whole list instead of
            // appending to it.
            page = 1
            initData()
        }
    }

    override fun onDayRecommendLoaded(bean: DayRecommendListBean) {
        // Adapter and view work is posted to the UI thread, so the callback may be delivered on
        // any thread.
        runOnUiThread {
            UserSessionManager.removeProgress(this)
            // A null list returns here after only the progress has been removed.
            bean.list ?: return@runOnUiThread
            if (page == 1) {
                finishRefreshing()
                bean.list?.let {
                    if (it.isNotEmpty()) {
                        // Setting the first entry's type to 1 makes RecommendTimeAdapter bind it
                        // with the current-day layout, while the other entries keep their own
                        // type.
                        it[0].type = 1
                    }
                }
                timeAdapter.setList(bean.list)
            }else{
                timeAdapter.addData(bean.list!!)
            }
            // An empty page ends load-more. Otherwise page advances: for example, page 1 with 5
            // entries sets page to 2, so the next load-more asks for page 2.
            if (bean.list!!.size == 0){
                timeAdapter.loadMoreModule.loadMoreEnd()
            }else{
                page++
                timeAdapter.loadMoreModule.loadMoreComplete()
            }
        }
    }

    override fun setupBackButton() {

        findViewById<ImageView>(R.id.imgBack)?.run {
            setOnClickListener {
                onBackPressed()
            }
        }
    }

    override fun initData() {
        presenter.loadDayRecommendList(page)
    }

    override fun handleError() {
        // On the first page, an error shows the empty view with a hint. On later pages it only
        // completes load-more, and since page stays unchanged, the next load-more retries the same
        // page.
        if (page == 1){
            UserSessionManager.removeProgress(this)
            finishRefreshing()
            val view = LayoutInflater.from(this).inflate(R.layout.layout_empty_for_wallpaper_list, null)
            view.findViewById<TextView>(R.id.tvEmptyForWallpaperList).text = getEmptyHint()
            timeAdapter.setEmptyView(view)
        }else{
            finishRefreshing()
            timeAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun initBundle() {
        super.initBundle()
        EventTracker.report(
            StringDecoder.decode(""),
            EventTracker.buildEvent(StringDecoder.decode(""), StringDecoder.decode(""), action = StringDecoder.decode(""))
        )
        presenter.setDayRecommendListenerChecked(this)
        // With a preload count of 1, the next page is requested just before the end of the list is
        // reached.
        timeAdapter.loadMoreModule.loadMoreView = LoadMoreFooter(this, getPageName())
        timeAdapter.loadMoreModule.preLoadNumber = 1
        timeAdapter.loadMoreModule.setOnLoadMoreListener {
            initData()
        }
        findViewById<RecyclerView>(R.id.timeRecyclerView).adapter = timeAdapter
    }

    private fun finishRefreshing() {
        // Any exception from finishRefresh is swallowed, so the load and error paths always carry
        // on.
        try {
            findViewById<SmartRefreshLayout>(R.id.refreshDayRecommend).finishRefresh()
        } catch (e: Exception) {
        }
    }

 companion object {
     fun start(context: Context, isFromPush: Boolean = false) {
         val intent = Intent(context, DayRecommendActivity::class.java)
         intent.putExtra(StringDecoder.decode(""), isFromPush)
         context.startActivity(intent)
     }
     /**
      * Reads JSON from the intent's data string, or from a string extra when that is empty.
      * Returns true only when a nested object holds a true flag. A missing key or an empty input
      * gives false, and malformed JSON throws JSONException.
      */
     fun isFromPush(intent: Intent) : Boolean{
         var data: String? = intent.dataString
         if (TextUtils.isEmpty(data)) {
             if (intent.extras != null) {
                 data = intent.extras?.getString(StringDecoder.decode(""))
             }
         }
         if (!TextUtils.isEmpty(data)) {
             val root = JSONObject(data!!)
             if (root.has(StringDecoder.decode(""))) {
                 val connection = root.getJSONObject(StringDecoder.decode(""))
                 if (connection != null) {
                     if (connection.optBoolean(StringDecoder.decode(""), false)) {
                         return true
                     } else {
                         return false
                     }
                 }
             }
         }
         return false
     }
 }
}
