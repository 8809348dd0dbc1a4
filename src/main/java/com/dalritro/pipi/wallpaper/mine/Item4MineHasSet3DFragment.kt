/*
 * Shows a horizontal list of gravity wallpaper entries, loaded as page 1 with size 3 through
 * MinePresenter. The same empty layout appears on an empty result or a load error. Every
 * ValueHolder3 event on the main thread reloads the list. Tapping any item opens
 * HasSetHistoryActivity with an int extra of 3.
 */
package com.dalritro.pipi.wallpaper.mine

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.home.bean.GravityBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.MineHasSet3DView
import unnamed.MinePresenter
import unnamed.StringDecoder
import unnamed.ValueHolder3

class Item4MineHasSet3DFragment : BaseFragment(),
    MineHasSet3DView {
    var position = 0

    private val minePresenter: MinePresenter by lazy {
        MinePresenter(this)
    }

    /**
     * Lazy, so the adapter already exists when initListeners and initFirstTime use it.
     */
    val adapter: HasSet3DListAdapter by lazy {
        HasSet3DListAdapter()
    }

    /**
     * Shared by the empty-result path and the error path.
     */
    private fun showEmptyView() {
        val cardImage = LayoutInflater.from(context).inflate(
            R.layout.empty_mine_set_wallpaper_history, null)
        adapter.setEmptyView(cardImage)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ValueHolder3) {
        // The event's contents are ignored; any such event triggers a full reload.
        initViews()
    }

    override fun onVisible() {
        super.onVisible()
        EventBus.getDefault().register(this)
    }

    fun withPosition(position: Int): Item4MineHasSet3DFragment {
        this.position = position
        return this
    }

    override fun initViews() {
        super.initViews()
        // Always the first page of three items. No later pages are requested.
        minePresenter.loadGravities(1, 3)
    }

    override fun initListeners() {
        super.initListeners()
        // Skips the RecyclerView setup when there is no context.
        context?.let {
            (findCachedView(R.id.rcvList) as RecyclerView).layoutManager = LinearLayoutManager(it, RecyclerView.HORIZONTAL, false)
            (findCachedView(R.id.rcvList) as RecyclerView).adapter = adapter
        }
    }

    override fun onLoadError(errorCode: Int) {
        showEmptyView()
    }

    override fun onGravityListLoaded(list: ArrayList<GravityBean>) {
        // An empty result only sets the empty view, and setList is not called.
        if (list.size == 0) {
            showEmptyView()
        } else {
            adapter.setList(list)
        }
    }

    override fun initFirstTime() {
        super.initFirstTime()
        // The tapped position is not used, so every item opens the same screen with the same
        // extra.
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(
                requireContext(),
                HasSetHistoryActivity::class.java
            )
            intent.putExtra(StringDecoder.decode(""), 3)
            startActivity(intent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears cached views so that views from the destroyed hierarchy are not reused.
        clearViewCache()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_item_4_mine_has_set
    }

    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    override fun clearViewCache() {
        viewCache.clear()
    }

    // Looks a view up by id once and keeps it until the cache is cleared
    override fun findCachedView(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            // Returns null without caching when the root view or id is missing, so a later call
            // retries the lookup.
            cachedView = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cachedView
        }
        return cachedView
    }
}
