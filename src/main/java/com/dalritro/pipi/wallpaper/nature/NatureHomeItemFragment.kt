/*
 * Shows one category's wallpapers as a paged grid inside a home tab. Pages are requested through a
 * HomePresenter and come back through the WallpaperListView callbacks onWallPapersLoaded and
 * handleError. The adapter and presenter are created in onVisible, and initFirstTime,
 * initListeners, initData and initViews all dereference them, so those steps must run after
 * onVisible. The page field is the shared cursor: a refresh sets it to 1, a first-page result
 * replaces the list, a later page appends, and only a full page advances it. EventBus events keep
 * like and collect counts in step, taps open a detail or tag screen, and an optional header starts
 * local media picking for making a wallpaper.
 */
package com.dalritro.pipi.wallpaper.nature

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.pipi.wallpaper.base.DeviceInformation
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.yao.guang.pack.view.RoundImageView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.ListDataHelper
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.base.utils.permission.PermissionHelper
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.act.WallPaperListByTagActivity
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.home.bean.HomeDayRecommendInfo
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.make.MakeWallpaperParameters
import com.dalritro.pipi.wallpaper.make.picture.MakePictureActivity
import com.dalritro.pipi.wallpaper.make.video.MakeVideoActivity

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AppConfig2
import unnamed.Callback2
import unnamed.EventTracker
import unnamed.WallpaperListView
import unnamed.LoadMoreFooterAdapter
import unnamed.MediaTypes
import unnamed.NewUserGiftProxy
import unnamed.PictureHelper
import unnamed.StringDecoder
import unnamed.WallpaperStatusEvent
import unnamed.BeanListHolder

/**
 * Configured by chaining withCategory and withMediaType before it is shown; without a category,
 * loadPage sends no request at all.
 */
class NatureHomeItemFragment : BaseFragment(),
    WallpaperListView{
    /**
     * Assigned in onVisible; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: BaseQuickAdapter<WallPaperBean, BaseViewHolder>

    //0视频  1图片
    var mediaType = 0
    var category: CategoryBean? = null
    lateinit var presenter: HomePresenter
    /**
     * One-based number of the next page to request, advanced only in onWallPapersLoaded after a
     * full page arrives.
     */
    var page = 1
    /**
     * Used three ways: as the request size, as the load-more preload distance, and as the
     * full-page threshold, so a response with fewer than 26 items ends paging.
     */
    var pageSize = 26
    /**
     * Wraps each loaded page through handleAd and is reset whenever page 1 is loaded, so wrapping
     * state never carries over across a refresh.
     */
    var listDataHelper = ListDataHelper()
    /**
     * Stays 0 until the posted measurement runs, and while it is 0 any downward scroll shows the
     * back-to-top button, since the check is scrollY > 0.
     */
    var rootHeight: Int = 0
    private val wallPaperList = ArrayList<WallPaperBean>()
    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_home_tab_nature
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun withCategory(category: CategoryBean?): NatureHomeItemFragment {
        this.category = category
        return this
    }

    fun withMediaType(mediaType: Int): NatureHomeItemFragment {
        this.mediaType = mediaType
        return this
    }

    /**
     * Builds a fresh adapter over wallPaperList and a presenter that reports back to this
     * fragment; preLoadNumber equal to pageSize asks for the next page once the user is within 26
     * rows of the end.
     */
    override fun onVisible() {
        super.onVisible()
        adapter = WallPaperListAdapter(requireActivity(), wallPaperList)
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterAdapter(requireContext())
        adapter.loadMoreModule.preLoadNumber = pageSize

        presenter = HomePresenter(this).apply { setHotListenerAlt(this@NatureHomeItemFragment) }
        val root = requireView().findViewById<ConstraintLayout>(R.id.rootView)
        // Height is read in a posted task because it is 0 before the layout pass; the view is
        // looked up again since the task may run after the view is gone, in which case rootHeight
        // becomes 0.
        root?.let { rv ->
            rv.post {
                rootHeight = view?.findViewById<ConstraintLayout>(R.id.rootView)?.height ?: 0
            }
        }
    }

    /**
     * Load-more calls loadPage directly, so it requests whatever page the last full response
     * advanced to.
     */
    override fun initFirstTime() {
        super.initFirstTime()
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadPage()
        }

    }

    /**
     * The grid's column count comes from getSpanCount, and the header is added only after the
     * adapter is attached to the list.
     */
    override fun initListeners() {
        super.initListeners()
        requireView().findViewById<SmartRefreshLayout>(R.id.srlHomeTab)
            .setRefreshHeader(ClassicsHeader(context))
        val gridLayoutManager = GridLayoutManager(context, getSpanCount())

        requireView().findViewById<RecyclerView>(R.id.listHomeTab).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.listHomeTab).adapter =
            adapter

        addRecommendHeader()
    }

    // Two columns for the listed channels, three otherwise
    private fun getSpanCount(): Int {
        return when (AppConfig2.getChannel()) {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("") -> 2
            else -> 3
        }
    }

    /**
     * True only when the category is flagged defaultShow and mediaType is 0.
     */
    private fun isDefaultShowVideoTab(): Boolean {
        return category?.defaultShow == true && mediaType == 0
    }

    /**
     * Resetting page before loading makes onWallPapersLoaded replace the list instead of appending
     * to it.
     */
    private fun refreshData() {
        page = 1
        loadPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole lifetime rather than its view's, and paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The header appears only when both the channel and the category name equal fixed values;
     * tapping it goes through the storage permission request before any media is picked.
     */
    private fun addRecommendHeader() {
        if (AppConfig2.channel != StringDecoder.decode("")){
            return
        }
        if (category?.name != StringDecoder.decode("")){
            return
        }
        val headerView = LayoutInflater.from(requireContext())
            .inflate(R.layout.nature_header_home_list, null)
        headerView.findViewById<RoundImageView>(R.id.imgHeader).setOnClickListener {
            requestMediaPermission()
        }
        adapter.addHeaderView(headerView)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(wa: WallpaperStatusEvent) {
        // Only the first item whose id matches is changed; the return inside the inline forEach
        // leaves onMessageEvent itself. Exactly one branch applies, checked in the order
        // collected, liked, uncollected, unliked. For example, collectNum 10 with isCollected
        // becomes 11 with collectStatus true.
        val wallPapers = adapter.data as ArrayList<WallPaperBean>
        wallPapers.forEach { wp ->
            if (wp.id == wa.id) {
                if (wa.isCollected) {
                    wp.collectNum = wp.collectNum + 1
                    wp.collectStatus = true
                } else if (wa.isLiked) {
                    wp.likeNum = wp.likeNum + 1
                    wp.likeStatus = true
                } else if (wa.isUncollected) {
                    wp.collectNum = wp.collectNum - 1
                    wp.collectStatus = false
                } else if (wa.isUnliked) {
                    wp.likeNum = wp.likeNum - 1
                    wp.likeStatus = false
                }
                Tag.logTag(StringDecoder.decode("") + wp)
                return
            }
        }
    }

    override fun initData() {
        super.initData()
        // Pull-to-refresh restarts from page 1 through refreshData.
        requireView().findViewById<SmartRefreshLayout>(R.id.srlHomeTab).setOnRefreshListener {
            refreshData()
        }
        NewUserGiftProxy.attachRecyclerView(requireView().findViewById<RecyclerView>(R.id.listHomeTab))
        requireView().findViewById<RecyclerView>(R.id.listHomeTab).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // scrollY is a running sum of vertical deltas. With rootHeight 1000, the button
                // shows once the list has moved more than 2000 px down and hides again when the
                // sum falls back to 2000 or below.
                scrollY += dy
                scrollTotal += dy
                if (scrollY > rootHeight * 2){
                    requireView().findViewById<ImageView>(R.id.imgHomeListTop)?.let {
                        it.visibility = View.VISIBLE
                    }
                } else {
                    requireView().findViewById<ImageView>(R.id.imgHomeListTop)?.let {
                        it.visibility = View.GONE
                    }
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.imgHomeListTop).setOnClickListener {
            // Zeroing scrollY keeps the counter in line with the jump to the top, so the button
            // stays hidden until the user scrolls past the threshold again.
            scrollY = 0
            requireView().findViewById<RecyclerView>(R.id.listHomeTab).scrollToPosition(0)
            requireView().findViewById<ImageView>(R.id.imgHomeListTop)?.let {
                it.visibility = View.GONE
            }
        }
    }
    /**
     * Reset only by the back-to-top tap; scrollTotal accumulates the same deltas but is never
     * reset here.
     */
    var scrollY = 0
    var scrollTotal = 0

    override fun initViews() {
        super.initViews()
        // Starts the first request with page still 1.
        loadPage()
    }

    private fun loadPage() {
        category?.let {
            // Passes the category id for the query and its name alongside it; nothing happens when
            // category is null.
            presenter.loadHotWallpapers(it.id, page, pageSize, mediaType, category?.name)
        }
    }

    /**
     * On page 1 this stops the refresh indicator, resets the wrapper and replaces the adapter
     * data. An empty first page also installs an empty view with a message, and errors from
     * inflating it are swallowed. Later pages are appended. Paging is judged on the raw server
     * count, not the wrapped list. For example, 26 items on page 1 completes the load and moves
     * page to 2, while 10 items on page 2 ends load-more and leaves page at 2.
     */
    override fun onWallPapersLoaded(wallPapers: ArrayList<WallPaperBean>) {
        if (page == 1) {
            finishRefreshing()
            listDataHelper.reset()
            adapter.setNewData(listDataHelper.wrapList(wallPapers) { item, typeCode ->
                listDataHelper.handleAd(item, typeCode)
            })
            if (wallPapers.size == 0) {
                try {
                    val view = LayoutInflater.from(requireContext())
                        .inflate(R.layout.layout_empty_for_wallpaper_list, null)
                    view.findViewById<TextView>(R.id.tvEmptyForWallpaperList)
                        .setText(StringDecoder.decode(""))
                    adapter.setEmptyView(view)
                } catch (e: Exception) {
                }
            }

        } else {
            adapter.addData(listDataHelper.wrapList(wallPapers) { item, typeCode ->
                listDataHelper.handleAd(item, typeCode)
            })
        }
        if (wallPapers.size >= pageSize) {
            adapter.loadMoreModule.loadMoreComplete()
            page++
        } else {
            adapter.loadMoreModule.loadMoreEnd()
        }
    }

    private fun finishRefreshing() {
        // requireView throws IllegalStateException once the view is gone, which is why the call is
        // wrapped.
        try {
            requireView().findViewById<SmartRefreshLayout>(R.id.srlHomeTab).finishRefresh()
        } catch (e: Exception) {

        }
    }

    /**
     * Clears the spinners without changing page, so the next load-more retries the same page.
     */
    override fun handleError() {
        try {
            finishRefreshing()
            adapter.loadMoreModule.loadMoreComplete()
        } catch (e: Exception) {
        }
    }

    /**
     * Repeated taps on the same view within 1000 ms are ignored. Types 0, 1 and 2 open the detail
     * screen, type 6 opens the tag list, and any other type does nothing.
     */
    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        if (!DebouncingUtils.isValid(view, 1000)) {
            return
        }
        val data = adapter.data as ArrayList<WallPaperBean>
        val wallPaperBean = data[position]
        when (wallPaperBean.type) {
            0, 1, 2 -> {
                // beanList keeps only type 0, 1 and 2 rows, so tag or other rows never reach the
                // detail screen.
                val beanList = buildTypedList(data, position)
                EventTracker.report(StringDecoder.decode(""), EventTracker.buildParam(StringDecoder.decode(""), if (mediaType == 0) StringDecoder.decode("") else StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), category?.name?:"", null, 0, null, null, null, null,
                    0, null))
                DetailPresenter.openDetail(requireContext(), beanList, 0, PageTag.MAIN, category, mediaType)
                WallPaperModuleHelper.reportUsageStats(4, data[position].id)
            }
            6 -> {
                EventTracker.report(StringDecoder.decode(""), EventTracker.buildParam(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), wallPaperBean.tagName.toString(), null, 0, null,
                    if (mediaType == 0) StringDecoder.decode("") else if (mediaType == 1) StringDecoder.decode("") else "", null, null,
                    0, null))
                val intent = Intent(requireContext(), WallPaperListByTagActivity::class.java)
                // The tag screen receives the tapped row's id and tagName as extras.
                intent.putExtra(StringDecoder.decode(""), wallPaperBean.id)
                intent.putExtra(StringDecoder.decode(""), wallPaperBean.tagName)
                startActivity(intent)
            }
        }
    }

    /**
     * Filters to wallpaper types 0–2 and finds the clicked item's index in the filtered list.
     * Because forEachIndexed keeps overwriting, the last matching id wins. For example, rows [a
     * type 0, tag type 6, b type 1] clicked at 2 give list [a, b] and position 1.
     */
    private fun buildTypedList(list: ArrayList<WallPaperBean>, position: Int): BeanListHolder {
        val clickedWallPaper = list[position]
        var resultPosition = 0
        val resultList = ArrayList<WallPaperBean>()
        list.forEach { aItem ->
            if (aItem.type == 0 || aItem.type == 1 || aItem.type == 2) {
                resultList.add(aItem)
            }
        }
        resultList.forEachIndexed { index, aItem ->
            if (aItem.id == clickedWallPaper.id) {
                resultPosition = index
            }
        }
        return BeanListHolder(resultList, resultPosition)
    }

    /**
     * On grant, mediaType 0 picks through pickMediaWithType toward MakeVideoActivity and 1 through
     * pickAndReturn toward MakePictureActivity; other values and a denial do nothing. Both routes
     * deliver the selection to applyPickedMedia.
     */
    private fun requestMediaPermission() {
        PermissionHelper.requestPermission4RW(
            requireActivity(),
            object : PermissionHelper.PermissionResultCallback {
                override fun onGranted() {
                    val callback = object : Callback2<PictureHelper.MediaSelection> {
                        override fun call(data: PictureHelper.MediaSelection) {
                            applyPickedMedia(data.type, data.targetClass, data.items)
                        }
                    }
                    if (mediaType == 0) {
                        PictureHelper.pickMediaWithType(
                            StringDecoder.decode(
                                ""
                            ),
                            requireActivity(),
                            MakeVideoActivity::class.java,
                            callback
                        )
                    } else if (mediaType == 1) {
                        PictureHelper.pickAndReturn(
                            StringDecoder.decode(""),
                            requireActivity(),
                            MakePictureActivity::class.java,
                            callback
                        )
                    }
                }

                override fun onDenied() {
                }
            })
    }

    /**
     * Starts one targetClass activity for each selected item. Both branches build identical
     * parameters, and a type that is neither video nor picture starts nothing.
     */
    private fun applyPickedMedia(
        type: Int,
        targetClass: Class<*>,
        items: ArrayList<LocalMedia>
    ) {
        val currentActivity = activity
        if (type == MediaTypes.videoType()) {
            items.forEach { localMedia ->
                val parameters = MakeWallpaperParameters()
                parameters.id = localMedia.id.toString()
                parameters.path = localMedia.path
                // The generated name combines the media id, the device id and the current time, so
                // picking the same item twice yields different names.
                parameters.name = buildFileName(localMedia.id, localMedia.mimeType)
                parameters.size = localMedia.size
                parameters.mimeType = localMedia.mimeType

                val intent = Intent(currentActivity, targetClass)
                intent.putExtra(StringDecoder.decode(""), parameters)
                startActivity(intent)
            }
        } else if (type == MediaTypes.pictureType()) {
            items.forEach { localMedia ->
                val parameters = MakeWallpaperParameters()
                parameters.id = localMedia.id.toString()
                parameters.path = localMedia.path
                parameters.name = buildFileName(localMedia.id, localMedia.mimeType)
                parameters.size = localMedia.size
                parameters.mimeType = localMedia.mimeType

                val intent = Intent(currentActivity, targetClass)
                intent.putExtra(StringDecoder.decode(""), parameters)
                startActivity(intent)
            }
        }
    }

    /**
     * Builds the id, an underscore, the device id, a separator, the current millis, a separator
     * and the extension; for id 42 the name begins with "42_". When the MIME type is unknown,
     * getExtensionFromMimeType returns null and StringBuffer appends the text "null".
     */
    private fun buildFileName(id: Long, mime: String): String {
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
        val name = StringBuffer().append(id.toString() + "_")
            .append(DeviceInformation.deviceId()).append(StringDecoder.decode(""))
            .append(System.currentTimeMillis()).append(StringDecoder.decode("")).append(extension).toString()
        return name
    }

    fun showDayRecommendInfo(dayRecommendInfo: HomeDayRecommendInfo) {
    }
}
