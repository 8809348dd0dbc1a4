/*
 * Video variant of the make-history list: it reuses the picture fragment's flow, but loads the
 * default wallpaper list for the current page and opens the detail page with the whole result list
 * and the tapped position. Views that are found are kept by id in a map, which is emptied when the
 * view is destroyed.
 */
package com.dalritro.pipi.wallpaper.make.history

import android.view.View
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.BeanListHolder

/**
 * 视频制作历史Fragment
 */
class MakeHistoryVideoFragment : MakeHistoryPictureFragment() {

    val viewCache128: MutableMap<Int, View> = mutableMapOf()

    /**
     * The detail page gets the full list plus the start index, so the user can page through the
     * neighbours of the tapped item.
     */
    override fun openDetail(resultBean: ArrayList<WallPaperBean>, position: Int) {
        // 构建BeanListHolder并打开详情页
        val beanListHolder = BeanListHolder(resultBean, position)
        DetailPresenter.startDetail(
            requireContext(),
            beanListHolder,
            pageTag = PageTag.MAKE_FOR_MINE,
            wallpaperType = 0
        )
    }

    override fun initViews() {
        getPresenter().loadWallpaperListDefault(getPage())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache128.clear()
    }

    override fun findCachedView(id: Int): View? {
        var cached = viewCache128[id]
        if (cached == null) {
            // A miss falls back to the fragment's current view; a null result is not stored, so
            // later calls look it up again.
            cached = view?.findViewById<View>(id)?.also { viewCache128[id] = it }
        }

        return cached
    }
}
