/*
 * A bottom popup listing recommended wallpapers in a two-column grid with paged loading. onCreate
 * binds the grid and close button, then requests the first page. Each successful response is
 * parsed into WallPaperBean items, which showWallpapers either substitutes for the current list or
 * appends; pageNo advances only when a full page arrives. The adapter's load-more listener
 * reissues the same request with the current pageNo. Tapping an item's add button checks
 * MulticlassWallpaperAct.canAddWallpapers(1), posts that single wallpaper on EventBus, and shows a
 * progress indicator that is cleared with a toast after one second.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.detail.activity.MulticlassWallpaperAct
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import kotlinx.android.synthetic.main.dialog_remommend_wallpaper.view.*
import kotlinx.android.synthetic.main.layout_empty_for_wallpaper_list.view.tvEmptyForWallpaperList
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import unnamed.AnalyticsReporter
import unnamed.ApiCallback
import unnamed.EventTracker
import unnamed.ImageLoader2
import com.chad.library.adapter.base.module.LoadMoreModule
import unnamed.StringDecoder
import unnamed.UserSessionManager
import unnamed.WallPaperList

/**
 * 推荐多图墙纸dialog
 */

class RecommendWallpaperDialog : BaseBottomPopupView {
    /**
     * Starts as the view's own context and is then reassigned from the constructor argument.
     */
    var mContext: Context = context
    /**
     * A 1-based page index, incremented only by showWallpapers after a full page, so each
     * load-more request asks for the following page.
     */
    var pageNo = 1
    /**
     * Sent with every request and also used as the threshold for deciding whether more pages
     * exist.
     */
    var pageSize = 100
    /**
     * Created on first access in initRecyclerView; setupClickListeners then uses its load-more
     * module.
     */
    val adapter: Adapter by lazy { Adapter() }

    constructor(mContext: Context) : super(mContext) {
        this.mContext = mContext
    }

    override fun onCreate() {
        super.onCreate()
        initRecyclerView()
        setupClickListeners()
        // Runs after the adapter and listeners are attached, so the first response always has a
        // bound list to fill.
        requestWallpapers()
    }

    override fun onShow() {
        super.onShow()
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildRequest(
                actType = StringDecoder.decode(""),
                resType = StringDecoder.decode(""),
                execName = StringDecoder.decode("")
            )
        )
    }
    private fun initRecyclerView() {
        rcvList.layoutManager =
            GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        rcvList.adapter = adapter
    }

    private fun setupClickListeners() {
        imgClose.setOnClickListener {
        EventTracker.trackEvent(
                StringDecoder.decode(""),
                EventTracker.buildRequest(
                    actType = StringDecoder.decode(""),
                    resType = StringDecoder.decode(""),
                    actionName = StringDecoder.decode(""),
                    execName = StringDecoder.decode("")
                )
            )
            dismiss()
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            requestWallpapers()
        }
    }

    private fun requestWallpapers() {
        val url = StringDecoder.decode("")
        val map = JSONObject()
        // The request body carries the page number, the page size and a fixed 0.
        map.put(StringDecoder.decode(""), pageNo)
        map.put(StringDecoder.decode(""), pageSize)
        map.put(StringDecoder.decode(""), 0)
        // Only a non-null success payload is rendered; a failure or null payload leaves the list
        // and load-more state as they were.
        AnalyticsReporter().sendReportCK(map, url, object : ApiCallback.JsonCallback {
            override fun onSuccess(data: JSONObject?) {
                if (data != null) {
                    val list = GsonUtils.fromJson<ArrayList<WallPaperBean>>(
                        data.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(WallPaperBean::class.java)
                    )
                    showWallpapers(list)
                }
            }

            override fun onFailure(error: JSONObject?) {}

        })
    }

    private fun showWallpapers(list: ArrayList<WallPaperBean>) {
        // The first page substitutes the whole list and installs an empty view when nothing came
        // back; later pages append.
        if (pageNo == 1) {
            adapter.setList(list)
            if (list.size == 0) {
                val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_for_wallpaper_list, null)
                emptyView.tvEmptyForWallpaperList.text = StringDecoder.decode("")
                adapter.setEmptyView(emptyView)
            }
        } else {
            adapter.addData(list)
        }
        // With pageSize 100, a response of 100 items completes this load and moves pageNo from 1
        // to 2, while 37 items ends loading so the listener stops firing.
        if (list.size >= pageSize) {
            adapter.loadMoreModule.loadMoreComplete()
            ++pageNo
        } else {
            adapter.loadMoreModule.loadMoreEnd()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_remommend_wallpaper
    }


    /**
     * Implementing LoadMoreModule is what gives the adapter the loadMoreModule used by the popup.
     */
    class Adapter :
        BaseQuickAdapter<WallPaperBean, BaseViewHolder>(R.layout.item_recommend_mutil_wallpaper_list),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: WallPaperBean) {
            val imgCover = holder.itemView.findViewById<ImageView>(R.id.imgCover)
            ImageLoader2.with(context).load(item.reSizeImg).into(imgCover)

            holder.itemView.findViewById<TextView>(R.id.tvAdd).setOnClickListener {
                EventTracker.trackEvent(
                    StringDecoder.decode(""),
                    EventTracker.buildRequest(
                        execName = StringDecoder.decode(""),
                        execId = item.id.toString(),
                        resType = StringDecoder.decode(""),
                        actionName = StringDecoder.decode(""),
                        actType = StringDecoder.decode("")
                    )
                )
                // When no more wallpapers can be added, the tap ends here, after the click has
                // already been tracked.
                val meetCondition = MulticlassWallpaperAct.canAddWallpapers(1)
                if(meetCondition.not()){
                    return@setOnClickListener
                }
                UserSessionManager.showProgress(StringDecoder.decode(""))
                // The tapped item is wrapped in a one-element list and posted on the default
                // EventBus for subscribers.
                EventBus.getDefault().post(WallPaperList(ArrayList<WallPaperBean>().apply { add(item) }))

                // The progress indicator is removed after a fixed 1000 ms on the main thread,
                // regardless of when the posted event is handled.
                Handler(Looper.getMainLooper()).postDelayed({
                    ToastUtils.showShort(StringDecoder.decode(""))
                    UserSessionManager.removeProgress()
                }, 1000L)
            }
        }
    }
}
