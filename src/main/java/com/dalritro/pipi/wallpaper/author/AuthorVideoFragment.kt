/*
 * Shows an author's videos by reusing the author picture page. It changes only two things: it
 * opens details with the AUTHOR_VIEW tag and type 0, and it loads its list with type 0.
 */
package com.dalritro.pipi.wallpaper.author

import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.BeanListHolder

class AuthorVideoFragment : AuthorPictureFragment {
    constructor() : super()

    constructor(authorName: String) : super(authorName)

    override fun openDetail(
        mWallPaperList: ArrayList<WallPaperBean>,
        mPosition: Int
    ) {
        DetailPresenter.startDetail(
            requireContext(), BeanListHolder(mWallPaperList, mPosition),
            pageTag = PageTag.AUTHOR_VIEW, wallpaperType = 0
        )
    }

    /**
     * 请求服务器获取数据
     */
    override fun initViews() {
        // page and authorName are inherited from AuthorPictureFragment, and the request passes
        // type 0.
        homePresenter.loadSearchWallpapers(page, authorName, 0)
    }
}
