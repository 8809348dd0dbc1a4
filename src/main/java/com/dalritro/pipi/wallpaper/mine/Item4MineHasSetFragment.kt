/*
 * Shows a horizontal row of wallpapers for one position, loaded through MinePresenter, which
 * reports back through the MineView callbacks onListLoaded and onLoadError. An empty result or a
 * load error swaps in a placeholder layout as the adapter's empty view. Tapping any item opens
 * HasSetHistoryActivity with the same position. An EventBus subscription, registered in onVisible
 * and released in onDestroy, reloads the list when a HasSetRefreshEvent names this position.
 */
package com.dalritro.pipi.wallpaper.mine

import android.content.Intent
import android.view.LayoutInflater

import androidx.recyclerview.widget.LinearLayoutManager

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

import kotlinx.android.synthetic.main.fragment_item_4_mine_has_set.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.HasSetRefreshEvent
import unnamed.MinePresenter
import unnamed.MineView
import unnamed.StringDecoder

/**
 * <pre>
 *     desc   : 我的 -> 壁纸历史等的 子item 公共页面
 * </pre>
 */
class Item4MineHasSetFragment : BaseFragment(), MineView {

    /**
     * Chooses which list is loaded and passed on to the history screen. Set it with withPosition
     * or setPosition before initViews runs, because the load reads it.
     */
    private var position = 0
    private val presenter: MinePresenter by lazy {
        MinePresenter(this)
    }
    val adapter: HasSetListAdapter by lazy {
        HasSetListAdapter()
    }

    /**
     * Returns this so the position can be set in the same expression that creates the fragment.
     */
    fun withPosition(position: Int): Item4MineHasSetFragment {
        this.position = position
        return this}

    override fun getLayoutId(): Int {
        return R.layout.fragment_item_4_mine_has_set
    }

    override fun initViews() {
        super.initViews()
        // onMessageEvent also calls this method to reload the list after a refresh event.
        presenter.loadWallPapers(1, 3, position)
    }

    override fun initListeners() {
        super.initListeners()
        context?.apply {
            rcvList.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
            rcvList.adapter = adapter
        }
    }

    override fun initFirstTime() {
        super.initFirstTime()

        adapter.setOnItemClickListener { _, _, _ ->
            val intent = Intent(requireContext(), HasSetHistoryActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), position)
            startActivity(intent)
        }

    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun getPosition(): Int {
        return position
    }

    override fun onListLoaded(list: java.util.ArrayList<WallPaperBean>) {
        // An empty list never reaches setList; the placeholder is set as the adapter's empty view
        // instead.
        if(list.size==0){
            showEmptyView()
        }else{
            adapter.setList(list)
        }
    }

    override fun onLoadError(code: Int) {
        showEmptyView()
    }

    override fun onVisible() {
        super.onVisible()
        EventBus.getDefault().register(this)
    }

    private fun showEmptyView(){
        val emptyView = LayoutInflater.from(context).inflate(R.layout.empty_mine_set_wallpaper_history, null)
        adapter.setEmptyView(emptyView)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(refreshEvent: HasSetRefreshEvent) {
        // Events carrying a different position are ignored, so only the matching fragment reloads.
        if(refreshEvent.position == position){
            initViews()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onVisible.
        EventBus.getDefault().unregister(this)
    }
}
