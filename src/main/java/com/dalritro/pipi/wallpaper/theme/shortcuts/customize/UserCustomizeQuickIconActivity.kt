/*
 * Lets the user build a list of custom shortcut rows, each pairing an installed app with a themed
 * name and icon, shown in a vertical RecyclerView with a footer button that adds rows. The adapter
 * reports picks and removals through QuickItemListener, and these callbacks merge values into, or
 * clear, the adapter's own row beans. The confirm button turns every fully filled row into an
 * AppInfoBean and hands the batch to ShortcutsManager. The EventBus subscription, the
 * ShortcutsManager receiver and the footer view are all set up in initBundle, and the first two
 * are released in onDestroy.
 */
package com.dalritro.pipi.wallpaper.theme.shortcuts.customize

import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.theme.AppInfoBean
import com.dalritro.pipi.wallpaper.theme.RequestShortcutPermissionDialog
import com.dalritro.pipi.wallpaper.theme.guide.CustomizeIconDialog
import com.dalritro.pipi.wallpaper.theme.shortcuts.ShortcutsManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.CourseDialogHelper
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.QuickItemListener
import unnamed.StatusEvent
import unnamed.StringDecoder
import unnamed.TutorialState

class UserCustomizeQuickIconActivity : BaseActivity(), QuickItemListener {
    override fun getLayoutId() = R.layout.activity_user_customize_quick_icon

    override fun isSwipeBackEnabled() = false

    override fun initViews() {
        super.initViews()
        findViewById<RecyclerView>(R.id.customizeQuickIconRecyclerView).run {
            layoutManager = LinearLayoutManager(this@UserCustomizeQuickIconActivity, LinearLayoutManager.VERTICAL, false)
            // The adapter field is built when the activity is constructed, so it already exists
            // here, together with any footer that initBundle added.
            adapter = this@UserCustomizeQuickIconActivity.adapter
        }

        SpanUtils.with(findViewById<TextView>(R.id.hintTextView))
            .append(StringDecoder.decode(""))
            .setUnderline()
            .create()

        loadTutorial()
    }

    private fun loadTutorial() {
        // While the dialog is up, the tutorial entry frame stays hidden. setCancelable(false)
        // stops back presses and outside taps from closing the dialog, so the frame comes back
        // only through the callback.
        if (TutorialState.shouldShowTutorial()) {
            findViewById<FrameLayout>(R.id.customizeQuickIconTutorial).visibility = View.GONE
            DialogBuilder.Builder(this@UserCustomizeQuickIconActivity)
                .setCancelable(false)
                .asCustom(CustomizeIconDialog(this@UserCustomizeQuickIconActivity) { isCancel ->
                    // Either play the closing guide animation or show the tutorial entry again
                    if (isCancel) {
                        findViewById<LottieAnimationView>(R.id.guideEndAnimation).visibility = View.VISIBLE
                        findViewById<LottieAnimationView>(R.id.guideEndAnimation)
                            .addAnimatorListener(LoadTutorialListener(this))
                        findViewById<LottieAnimationView>(R.id.guideEndAnimation).playAnimation()
                    } else {
                        findViewById<FrameLayout>(R.id.customizeQuickIconTutorial).visibility = View.VISIBLE
                    }
                }).show()
        }
    }


    override fun setupBackButton() {
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.customizeQuickIconConfirm).setOnClickListener {
            EventTracker.track(StringDecoder.decode(""), EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
            saveShortcuts()
        }

        // loadMoreView is assigned only in initBundle, so this !! requires initBundle to have run
        // before setupBackButton.
        loadMoreView!!.findViewById<ImageView>(R.id.addAppIconView).setOnClickListener {
            EventTracker.track(StringDecoder.decode(""), EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
            // Each tap appends more blank rows through initData, so the list grows with every
            // press.
            initData()
        }

        findViewById<TextView>(R.id.hintTextView).setOnClickListener {
            EventTracker.track(StringDecoder.decode(""), EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
            DialogBuilder.Builder(this)
                .asCustom(RequestShortcutPermissionDialog(this))
                .show()
        }

        findViewById<FrameLayout>(R.id.customizeQuickIconTutorial).setOnClickListener {
            EventTracker.track(StringDecoder.decode(""), EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
            // Tapping the tutorial entry opens the course dialog again, passing true.
            CourseDialogHelper.showDialog(this@UserCustomizeQuickIconActivity, true)
        }
    }


    override fun onStart() {
        super.onStart()
        EventTracker.track(StringDecoder.decode(""), EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), state = StringDecoder.decode("")))
    }

    override fun onDestroy() {
        // Undoes the two registrations made in initBundle before the base class tears down.
        EventBus.getDefault().unregister(this)
        ShortcutsManager.unregisterReceiver(this)
        super.onDestroy()
    }

    override fun initBundle() {
        super.initBundle()
        EventBus.getDefault().register(this)
        ShortcutsManager.registerReceiver(this)
        loadMoreView =
            LayoutInflater.from(this).inflate(R.layout.layout_user_customize_quick_icon_load_more, null)
        adapter.addFooterView(loadMoreView!!)
        adapter.setActivity(this)
    }

    override fun initData() {
        val data = ArrayList<CustomizeQuickBean>()
        // The first addition fills in two empty rows, later ones a single row
        if (adapter.data.size <= 1) {
            data.add(CustomizeQuickBean())
            data.add(CustomizeQuickBean())
            adapter.addData(data)
        } else {
            adapter.addData(CustomizeQuickBean())
        }
    }


    /**
     * Merges a partial update into the existing row. Only non-empty strings and non-null icons
     * overwrite, so picking an app and then picking a theme icon keeps both. beenSelected is left
     * as it is. The cast assumes every item at position is a CustomizeQuickBean.
     */
    override fun onQuickItemUpdated(position: Int, bean: CustomizeQuickBean) {
        val itemBean = adapter.data[position] as CustomizeQuickBean
        if (!TextUtils.isEmpty(bean.appPackName)) {
            itemBean.appPackName = bean.appPackName
        }
        if (bean.themeAppIcon != null) {
            itemBean.themeAppIcon = bean.themeAppIcon
        }
        if (!TextUtils.isEmpty(bean.themeAppName)) {
            itemBean.themeAppName = bean.themeAppName
        }
        if (!TextUtils.isEmpty(bean.appName)) {
            itemBean.appName = bean.appName
        }
        if (bean.appIcon != null) {
            itemBean.appIcon = bean.appIcon
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Clears the row in place instead of removing it, so the list keeps its size and its
     * positions, and the row counts as incomplete when the list is saved.
     */
    override fun onQuickItemRemoved(position: Int) {
        val bean = adapter.data[position] as CustomizeQuickBean
        bean.appPackName = null
        bean.appIcon = null
        bean.appName = StringDecoder.decode("")
        bean.beenSelected = false
        bean.themeAppIcon = null
        bean.themeAppName = StringDecoder.decode("")

        // Redraws the whole list rather than just one row, which matches how onQuickItemUpdated
        // refreshes.
        adapter.notifyDataSetChanged()
    }

    private var loadMoreView: View? = null
    private val adapter = CustomizeQuickIconAdapter(this)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: StatusEvent) {
        EventTracker.track(StringDecoder.decode(""), EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
    }

    private fun saveShortcuts() {
        val need = ArrayList<AppInfoBean>()
        // For example, with three rows where one has no themeAppIcon, two AppInfoBeans are queued.
        // With no complete rows, a toast is shown and nothing is queued.
        adapter.data.forEach { bean ->
            if (isBeanComplete(bean)) {
                val appInfo = AppInfoBean()
                appInfo.themeId = System.currentTimeMillis()
                // The !! here rely on isBeanComplete having already rejected empty or null values.
                appInfo.label = bean.themeAppName!!
                appInfo.packageName = bean.appPackName!!
                // Wraps the stored bitmap in a drawable that uses this activity's resources for
                // density.
                appInfo.icon = BitmapDrawable(resources, bean.themeAppIcon)
                need.add(appInfo)
            }
        }
        if (need.size < 1) {
            ToastUtils.showShort(StringDecoder.decode(""))
        } else {
            ShortcutsManager.enqueueAll(need)
        }
    }

    /**
     * A row counts only when all five fields are set. appName and appIcon must be present even
     * though saveShortcuts copies neither of them.
     */
    private fun isBeanComplete(bean: CustomizeQuickBean): Boolean {
        if (TextUtils.isEmpty(bean.appPackName)) return false
        if (TextUtils.isEmpty(bean.themeAppName)) return false
        if (TextUtils.isEmpty(bean.appName)) return false
        if (bean.themeAppIcon == null) return false
        if (bean.appIcon == null) return false
        return true
    }
}
