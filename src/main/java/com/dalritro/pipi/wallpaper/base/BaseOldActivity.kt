/*
 * Base for pages built directly on the platform Activity. onCreate adds the page to the shared
 * BaseActivity.activities list and inflates getLayoutResId(). It then calls onPreInit, initViews,
 * setupBackButton and onPostInit in that order, and onDestroy removes the page from the list
 * again. A resumed flag follows onResume and onPause, and the status bar is restyled on every
 * onStart.
 */
package com.dalritro.pipi.wallpaper.base

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.BarUtils
import com.dalritro.pipi.wallpaper.R

/**
 * 直接继承 Activity 的页面基类
 */
abstract class BaseOldActivity : Activity() {

    /**
     * Filled only by findViewCached; entries stay until clearViewCache is called, even if the
     * content view is later replaced.
     */
    val viewCache = mutableMapOf<Int, View>()
    private var _resumed = false

    abstract fun getLayoutResId(): Int

    open fun onPreInit() {}
    open fun onPostInit() {}

    open fun getStatusBarColor(): Int = 0

    open fun isStatusBarLightMode(): Boolean = true

    open fun isSwipeBackEnabled(): Boolean = true

    fun shouldRegisterActivity(): Boolean = true

    fun setPageResumed(resumed: Boolean) {
        _resumed = resumed
    }

    fun isPageResumed(): Boolean = _resumed

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (shouldRegisterActivity()) {
            BaseActivity.activities.add(this)
        }
        setContentView(getLayoutResId())

        // These hooks run after setContentView, so they can look up views; setupBackButton relies
        // on that to find llBackTitle.
        onPreInit()
        initViews()
        setupBackButton()
        onPostInit()
    }

    override fun onDestroy() {
        super.onDestroy()
        BaseActivity.activities.remove(this)
    }

    override fun onPause() {
        super.onPause()
        _resumed = false
    }

    override fun onResume() {
        super.onResume()
        _resumed = true
    }

    private fun applyStatusBarStyle() {
        BarUtils.setStatusBarColor(this, getStatusBarColor())
        BarUtils.setStatusBarLightMode(this, isStatusBarLightMode())
    }

    /**
     * Applied on every onStart rather than once, so the style is set again each time the page
     * becomes visible.
     */
    override fun onStart() {
        super.onStart()
        applyStatusBarStyle()
    }

    open fun setupBackButton() {
        (findViewCached(R.id.llBackTitle) as LinearLayout?)?.setOnClickListener {
            finish()
        }
    }

    open fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            // A missing id is not stored, so later calls try findViewById again.
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    open fun initViews() {}

    open fun clearViewCache() {
        viewCache.clear()
    }
}
