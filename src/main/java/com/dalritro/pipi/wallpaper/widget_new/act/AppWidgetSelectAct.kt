/*
 * Shows a widget-picking screen for one widget slot: the intent carries a target widget id and a
 * title, and handleIntent picks either a WidgetCategoryFragment in preview mode or a
 * MyWidgetFragment in selection mode, replacing any earlier fragment. initBundle registers with
 * EventBus and onDestroy unregisters. When a WidgetAddedEvent arrives whose widgetId equals the
 * stored targetId, the activity starts an intent built from a fixed action and category and then
 * finishes. onNewIntent reruns handleIntent, so a reused instance switches to the new slot.
 */
package com.dalritro.pipi.wallpaper.widget_new.act

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.widget_new.fragment.MyWidgetFragment
import com.dalritro.pipi.wallpaper.widget_new.fragment.WidgetCategoryFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.CourseDialogHelper
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.SizeResolver
import unnamed.WidgetAddedEvent

class AppWidgetSelectAct : BaseActivity() {

    companion object {
        @JvmField
        val EXTRA_TITLE = StringDecoder.decode("")

        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
         * Activity.
         */
        fun newIntent(context: Context,targetId:Int,mTitle:String) : Intent {
            val intent = Intent(context, AppWidgetSelectAct::class.java)
            intent.putExtra(StringDecoder.decode(""),targetId)
            intent.putExtra(StringDecoder.decode(""),mTitle)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }


    /**
     * Stays -1 until handleIntent copies in the intent's id; onMessageEvent compares every
     * incoming event against it.
     */
    private var targetId = -1
    //当前显示的Fragment
    private var currentFragment: BaseFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_app_widget_select
    }

    /**
     * 处理Intent中的小部件ID和类型参数，初始化页面内容
     * 该方法根据Intent中携带的数据，设置目标小部件ID和页面标题，
     * 并根据小部件类型加载相应的Fragment作为页面内容
     *
     * @param intent 包含小部件ID(targetId)和小部件类型(title)的启动Intent
     */
    private fun handleIntent(intent: Intent) {
        EventTracker.trackEvent(StringDecoder.decode(""),
            EventTracker.buildEventParams(StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("")))


        // 获取目标小部件ID，默认值为0
        val widgetId = intent.getIntExtra(StringDecoder.decode(""), 0)
        // Kept in a field so onMessageEvent can match later events; a missing extra gives 0, not
        // -1.
        targetId = widgetId
        // 获取页面标题
        val title = intent.getStringExtra(EXTRA_TITLE)?: StringDecoder.decode("")

        // 设置页面标题文本
        val tvTitle: TextView = findCachedView(R.id.tvTitle) as TextView
        // Only the displayed text goes through SizeResolver; the raw title is still what decides
        // which fragment is built below.
        tvTitle.text = SizeResolver.getBackgroundName(title)
        // 获取Fragment事务管理器
        val transaction = supportFragmentManager.beginTransaction()


        // 如果存在旧的Fragment，先移除它
        currentFragment?.let {
            // Removing and adding in one transaction keeps a single fragment in flContainer when
            // onNewIntent calls this again.
            transaction.remove(it)
        }

        // 根据小部件类型创建相应的Fragment
        currentFragment = if (title == StringDecoder.decode("")) {
            // Properties are set inside apply before the fragment is added, so they are already in
            // place when it attaches.
            WidgetCategoryFragment().apply {
                categoryCode = StringDecoder.decode("")
                superWidgetPreview = true
                superWidgetPosition = widgetId
            }
        } else {
            // 其他类型时创建我的小部件Fragment
            MyWidgetFragment().apply {
                eventTag = title
                this.widgetId = widgetId
                enterSelectionMode()
            }
        }

        // 将新的Fragment添加到容器中并提交事务
        currentFragment?.let {
            transaction.add(R.id.flContainer, it)
        }
        // Commits the remove and add together, so the old fragment is not removed without a new
        // one taking its place.
        transaction.commit()
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WidgetAddedEvent) {
        // Events for any other widget id are ignored and the screen stays open.
        if (event.widgetId == targetId) {
            val intent = Intent(StringDecoder.decode(""))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory(StringDecoder.decode(""))
            startActivity(intent)
            // Finishes after starting the intent, so this picker closes once its target widget has
            // been added.
            finish()
        }
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if(intent == null){
            return
        }

        handleIntent(intent)
    }

    override fun initViews() {
        super.initViews()

        // Returns without building content if there is no launch intent.
        val intent = getIntent()?:return
        handleIntent(intent)
    }

    override fun setupBackButton() {
        super.setupBackButton()
        val ivClose : ImageView = findCachedView(R.id.close) as ImageView
        ivClose.setOnClickListener {
            EventTracker.trackEvent(StringDecoder.decode(""),
                EventTracker.buildEventParams(StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode("")))
            // The event is logged before finish, so closing the screen is always tracked.
            finish()
        }

        // 设置新手引导按钮点击事件
        val tvGuide: TextView = findCachedView(R.id.tvGuide) as TextView
        tvGuide.setOnClickListener {
            EventTracker.trackEvent(StringDecoder.decode(""),
                EventTracker.buildEventParams(StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode("")))
            CourseDialogHelper.show(this)
        }

    }

    override fun initBundle() {
        super.initBundle()
        // Registered here and unregistered in onDestroy; onMessageEvent receives nothing before
        // initBundle runs.
        EventBus.getDefault().register(this)
    }

}
