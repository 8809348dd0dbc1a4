package com.dalritro.pipi.wallpaper.detail.activity

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.MinePresenter
import unnamed.StringDecoder
import unnamed.WallPaperListView

/**
 * Picks a wallpaper for the multi-wallpaper playlist from the user's collected, downloaded or
 * recently seen wallpapers ([PostType]); the chosen one opens in [MultiWallpaperDetailAct],
 * which adds it to the playlist.
 */
class MulticlassWallpaperListAct : BaseActivity(), WallPaperListView {

    /** Which of the user's lists is shown; [code] travels in the intent under [postTypeKey]. */
    enum class PostType(val code: Int) {
        COL(1),
        DOWNLOAD(2),
        HISTORY(3)
    }

    private val wallPapers = ArrayList<WallPaperBean>()

    private val adapter by lazy { WallPaperListAdapter(this, wallPapers, false) }

    private val presenter by lazy { MinePresenter(this) }

    private var postType = PostType.COL.code

    private var page = 1

    private val pageSize = 20

    override fun getLayoutId(): Int = R.layout.activity_multiclass_wallpaper_list

    override fun initBundle() {
        postType = intent.getIntExtra(postTypeKey, PostType.COL.code)
    }

    override fun initViews() {
        val list = findViewById<RecyclerView>(R.id.rcvMultiWallpaperList)
        list.layoutManager = GridLayoutManager(this, 2)
        list.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, MultiWallpaperDetailAct::class.java).apply {
                putExtra(MultiWallpaperDetailAct.extraKey, GsonUtils.toJson(wallPapers[position]))
                putExtra(postTypeKey, postType)
            })
        }
        adapter.loadMoreModule.setOnLoadMoreListener { loadPage() }
    }

    override fun initData() {
        loadPage()
    }

    private fun loadPage() {
        presenter.loadWallPaperList(page, postTypeName(postType), pageSize)
    }

    override fun onWallPapersLoaded(list: ArrayList<WallPaperBean>) {
        if (page == 1) adapter.setList(list) else adapter.addData(list)
        if (list.size < pageSize) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            page++
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun showDefault() {
        adapter.loadMoreModule.loadMoreComplete()
    }

    companion object {
        const val postTypeKey = "multiclass_post_type"

        /** The name of a list, as the server and the analytics events know it. */
        fun postTypeName(code: Int): String = when (code) {
            PostType.DOWNLOAD.code -> StringDecoder.decode("")
            PostType.HISTORY.code -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }
    }
}
