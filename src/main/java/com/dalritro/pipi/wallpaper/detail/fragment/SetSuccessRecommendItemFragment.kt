/*
 * Shows one tab's recommendation feed as a two-column grid. When views are initialized, it asks
 * TabRepository for a list using the bean's execId, pageSource and a type chosen by scene, then
 * fills the adapter with the result. The bean, pageSource, listener and scene fields are meant to
 * be set before views are created. A tapped item is passed back to listener together with
 * pageSource.
 */
package com.dalritro.pipi.wallpaper.detail.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.SetSuccessScene
import com.dalritro.pipi.wallpaper.base.bean.BaseBean
import com.dalritro.pipi.wallpaper.detail.adapter.SetSuccessRecommendListAdapter
import kotlinx.android.synthetic.main.fragment_set_success_recommend_item.*
import unnamed.SetSuccessRecommendClickCallback
import unnamed.StringDecoder
import unnamed.TabRepository

/**
 * 单个tab的推荐信息流
 */
class SetSuccessRecommendItemFragment: BaseFragment() {
    private val repository = TabRepository()

    var bean: BaseBean? = null

    var pageSource: String = ""

    var listener: SetSuccessRecommendClickCallback? = null
    var scene: SetSuccessScene = SetSuccessScene.DYNAMIC_WALLPAPER

    /**
     * The adapter is built on first access, so it keeps whatever pageSource held at that moment,
     * and later changes to pageSource do not reach it.
     */
    private val adapter: SetSuccessRecommendListAdapter by lazy {
        SetSuccessRecommendListAdapter(pageSource)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_set_success_recommend_item
    }

    override fun initViews() {
        super.initViews()
        // With no bean, no request is made and the loading view stays visible.
        bean?.let {
            // Any scene outside the four listed cases sends an empty type.
            val type = when (scene) {
                SetSuccessScene.DYNAMIC_WALLPAPER -> StringDecoder.decode("")
                SetSuccessScene.TEXT_LOCK -> StringDecoder.decode("")
                SetSuccessScene.DECORATE_WALLPAPER -> StringDecoder.decode("")
                SetSuccessScene.DESKTOP_THEME -> StringDecoder.decode("")
                else -> ""
            }
            repository.requestRecommendList(
                it.execId,
                pageSource,
                type
            ) { list->
                if (list != null) {
                    showList(list)
                }
            }
        }
    }

    override fun initListeners() {
        super.initListeners()
        rcvList.layoutManager = GridLayoutManager(requireActivity(),2)

        rcvList.adapter = adapter

    }

    override fun initFirstTime() {
        super.initFirstTime()
        adapter.setOnItemClickListener { _, _, position ->
            val wallPaperBean = adapter.data[position] as BaseBean
            // With no listener set, the click is dropped.
            listener?.onRecommendClick(wallPaperBean,pageSource)
        }
    }

    private fun showList(list: List<BaseBean>){
        loading?.visibility = View.GONE
        adapter.setList(list)
    }
}
