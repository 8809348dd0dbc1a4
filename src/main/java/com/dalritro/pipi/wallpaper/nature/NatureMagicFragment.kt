/*
 * Hosts a single NatureMagicItemFragment inside flContainer through the child fragment manager;
 * the other lifecycle hooks only defer to BaseFragment.
 */
package com.dalritro.pipi.wallpaper.nature

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import unnamed.StringDecoder

class NatureMagicFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_magic_nature
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onVisible() {
        super.onVisible()
    }

    override fun initViews() {
        super.initViews()

    }

    override fun initListeners() {
        super.initListeners()

        // The category passed in carries only a code taken from StringDecoder; all other fields
        // keep their CategoryBean defaults.
        val fragment = NatureMagicItemFragment.newInstance(CategoryBean().apply {
            code = StringDecoder.decode("")
        })
        // replace swaps out any fragment already in flContainer, so repeated initListeners calls
        // leave one child there.
        childFragmentManager.beginTransaction()
            .replace(R.id.flContainer, fragment)
            .commit()
    }

    override fun initData() {
        super.initData()
    }

    override fun initFirstTime() {
        super.initFirstTime()
    }

}
