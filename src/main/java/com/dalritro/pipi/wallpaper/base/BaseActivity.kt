/*
 * Base screen for the app's activities, run by a fixed onCreate sequence. It inflates the layout,
 * then runs initBundle, initViews, setupBackButton, initData and bindData in that order. Every
 * instance is kept in a static list from onCreate to onDestroy, so topActivity can report the
 * newest live one. The status bar is re-applied on every onStart. Pressing back on a page opened
 * from a notification also starts MainActivity.
 */
package com.dalritro.pipi.wallpaper.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.main.MainActivity
import unnamed.PageIntentFactory
import unnamed.PageTagHelper
import unnamed.StringDecoder

abstract class BaseActivity : AppCompatActivity() {

    var pageTag: PageTag = PageTag.UNKNOWN
    abstract fun getLayoutId(): Int

    var resumed = false
    open fun isSwipeBackEnabled(): Boolean = true

    open val statusBarColor: Int
        get() = 0

    open val isStatusBarLightMode: Boolean
        get() = true

    /**
     * Not open, so every BaseActivity joins the activities list.
     */
    fun shouldAddToStack(): Boolean = true

    /** Whether a full-screen ad may show over this page when the app comes back to the foreground. */
    open fun isAdAllowed(): Boolean = true
    open fun initViews() = Unit
    open fun initData() = Unit
    open fun initBundle() = Unit
    open fun bindData() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (shouldAddToStack()) {
            activities.add(this)
        }
        // Read from the intent extra, which falls back to -1 when it is absent.
        pageTag = PageTagHelper.fromId(extraInt)
        setContentView(getLayoutId())
        // Extras are read before views are set up, so initViews may use them.
        initBundle()
        initViews()
        setupBackButton()
        initData()
        bindData()
    }

    /**
     * Called from onStart, so the colours are restored each time the page becomes visible again.
     */
    private fun applyStatusBar() {
        BarUtils.setStatusBarColor(this, statusBarColor)
        BarUtils.setStatusBarLightMode(this, isStatusBarLightMode)
    }

    private val extraInt: Int
        get() = intent.getIntExtra(StringDecoder.decode(""), -1)


    override fun onBackPressed() {
        super.onBackPressed()
        val intent = intent
        val isFromNotification = PageIntentFactory.isFromNotification(intent)
        // After the normal back handling finishes this page, a page opened from a notification
        // opens MainActivity instead of leaving the app.
        if (isFromNotification) {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        activities.remove(this)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStart() {
        super.onStart()
        applyStatusBar()
    }

    open fun setupBackButton() {
        // Layouts without llBackTitle are skipped silently. The click goes through onBackPressed,
        // so the notification rule above still applies.
        findViewById<LinearLayout?>(R.id.llBackTitle)?.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Only found views are stored, so a missing id is looked up again on each call.
     */
    private val viewCache = HashMap<Int, View>()

    /** findViewById, remembered per id (what the synthetic view properties use). */
    open fun findCachedView(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }

    open fun clearViewCache() {
        viewCache.clear()
    }

    companion object {
        /**
         * Holds strong references until each activity's onDestroy runs.
         */
        var activities: ArrayList<Activity> = ArrayList()
        /**
         * Last added means most recently created and still alive, which is not necessarily the
         * page in front.
         */
        val topActivity: Activity?
            get() = activities.takeIf { it.isNotEmpty() }?.last()
    }


}
