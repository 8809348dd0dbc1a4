/*
 * Hosts a single ThemeItemFragment inside flContainer, configured with a ThemeTabBean whose code
 * is a fixed decoded value. The child is placed in initListeners through childFragmentManager, and
 * the other overrides only call their super versions.
 */
package com.dalritro.pipi.wallpaper.nature

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.theme.ThemeItemFragment
import com.dalritro.pipi.wallpaper.theme.bean.ThemeTabBean

import unnamed.StringDecoder

class NatureThemeFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_theme_nature
    }

    override fun onVisible() {
        super.onVisible()
    }

    override fun initViews() {
        super.initViews()
    }

    override fun initData() {
        super.initData()
    }

    /**
     * replace, not add, so a repeated call swaps the child in flContainer instead of stacking a
     * second copy on top of it.
     */
    override fun initListeners() {
        super.initListeners()
        val manager = childFragmentManager
        val transaction = manager.beginTransaction()
        val themeFragment = ThemeItemFragment()
        val tabBean = ThemeTabBean().apply {
            code = StringDecoder.decode("")
        }
        // The tab is assigned before the transaction is committed, so the child already has it
        // when its own lifecycle begins.
        themeFragment.currentTab = tabBean
        val fragmentId = R.id.flContainer
        val commitResult = transaction.replace(fragmentId, themeFragment).commit()
    }
}
