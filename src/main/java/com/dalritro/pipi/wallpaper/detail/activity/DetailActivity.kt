package com.dalritro.pipi.wallpaper.detail.activity

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.detail.view.DetailView

/**
 * The wallpaper detail page: pages through the wallpapers it was opened on
 * ([DetailPresenter.startDetail]) and lets the user set, download, like and share them; the
 * page itself is drawn by [DetailView].
 */
class DetailActivity : BaseActivity() {

    private val presenter = DetailPresenter()

    private val detailView = DetailView()

    /** Actions that need no ad or VIP check on this page (0 set, 1 text lock). */
    val extraIds: IntArray?
        get() = presenter.unlockedActions()

    fun getUnlockedActions(): IntArray? = extraIds

    override fun getLayoutId(): Int = R.layout.activity_detail

    override fun initViews() {
        holder.opened()
        detailView.setPresenter(presenter)
        detailView.bind(this)
    }

    override fun onStart() {
        super.onStart()
        detailView.onStart()
    }

    override fun onResume() {
        super.onResume()
        detailView.onResume()
    }

    override fun onStop() {
        super.onStop()
        detailView.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        holder.closed()
        detailView.onDestroy()
    }

    /** How many detail pages are open. */
    class OpenPages {
        private var count = 0

        fun opened() {
            count++
        }

        fun closed() {
            if (count > 0) count--
        }

        fun isActive(): Boolean = count > 0
    }

    companion object {
        @JvmField
        val holder = OpenPages()
    }
}
