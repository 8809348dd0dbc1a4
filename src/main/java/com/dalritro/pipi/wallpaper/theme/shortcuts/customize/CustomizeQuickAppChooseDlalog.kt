/*
 * Shows a bottom popup listing installed apps, lets the user search them by name or jump to an
 * initial letter, and hands the tapped app back through ChooseListener along with the
 * layoutPosition it was opened for. onCreate starts a background thread that builds allApps, tags
 * each app with an uppercase initial, sorts by that tag and flags the first app of each group,
 * then posts the list to the adapter on the UI thread. Typing swaps the adapter between allApps
 * and filteredApps. Apps whose package is in beenSelectedApp stay listed but cannot be chosen.
 */
package com.dalritro.pipi.wallpaper.theme.shortcuts.customize

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.github.stuxuhai.jpinyin.PinyinFormat
import com.github.stuxuhai.jpinyin.PinyinHelper
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.theme.shortcuts.ShortcutsManager
import kotlinx.android.synthetic.main.dialog_customize_quick_choose_app.view.*
import unnamed.EventTracker
import unnamed.StringDecoder
import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern

/**
 * des:应用选择弹框
 */
class CustomizeQuickAppChooseDlalog(
    val activity: Activity,
    val layoutPosition: Int,
    val beenSelectedApp: java.util.ArrayList<String>,
    val listener: ChooseListener
) : BaseBottomPopupView(activity) {

    //适配器
    private val adapter: CustomizeQuickAppChooseAdapter = CustomizeQuickAppChooseAdapter()

    //过滤后的app集合
    private val filteredApps: java.util.ArrayList<CustomizeQuickBean> = java.util.ArrayList()

    //所有的app集合
    private val allApps: java.util.ArrayList<CustomizeQuickBean> = java.util.ArrayList()

    /**
     * The adapter is filled later by a runOnUiThread post from the loader thread, which runs only
     * after this method returns, so the RecyclerView is always set up before data arrives.
     */
    override fun onCreate() {
        super.onCreate()
        //上报事件
        EventTracker.report(
            StringDecoder.decode(""),
            EventTracker.createEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                null,
                StringDecoder.decode("")
            )
        )

        //加载应用
        startLoadingApps()

        //设置点击事件
        setListeners()

        //设置recycleView相关属性
        setupRecyclerView()
    }

    // 布局 的 id
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_customize_quick_choose_app
    }

    // 选择app时，点击监听，回调给上层方法
    interface ChooseListener {
        fun onAppChosen(layoutPosition: Int, bean: CustomizeQuickBean)
    }

    // 关闭
    private fun setListeners() {
        // Closing reports an event and dismisses without calling the listener.
        chooseAppClose.setOnClickListener {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.createEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")
                )
            )
            dismiss()
        }

        // A click here only reports an event; the text box still handles focus and typing on its
        // own.
        chooseAppEditText.setOnClickListener {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.createEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")
                )
            )
        }

        chooseAppEditText.addTextChangedListener(object : TextWatcher {
            // Every keystroke triggers a fresh filter over allApps.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onSearchChanged()
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })

        // The lambda's adapter parameter shadows the field; its data is the list on screen, which
        // may be filteredApps, so position indexes that list.
        adapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as CustomizeQuickBean
            // Apps already chosen for another slot only show a toast and are not returned.
            if (bean.beenSelected) {
                ToastUtils.showShort(StringDecoder.decode(""))
                return@setOnItemClickListener
            }
            //上报事件
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.createEvent(
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    bean.appName.toString()
                )
            )
            // The popup is dismissed before the listener runs, passing back the same
            // layoutPosition given to the constructor.
            dismiss()
            listener.onAppChosen(layoutPosition, bean)
        }

        // The index view supplies a letter; the first app in the current list whose pingYin starts
        // with it is scrolled to, and if none matches nothing happens.
        chooseAppFastIndexView.setListener { word ->
            for ((i, bean) in adapter.data.withIndex()) {
                if (bean.pingYin?.startsWith(
                        word
                    ) == true
                ) {
                    // SNAP_TO_START puts the matched app, the head of its letter group, at the top
                    // of the list.
                    val scroller = object : LinearSmoothScroller(context) {
                        override fun getVerticalSnapPreference(): Int {
                            return SNAP_TO_START
                        }
                    }
                    scroller.targetPosition = i
                    val recyclerView: RecyclerView = chooseAppRecyclerView
                    // The layout manager is always set in setupRecyclerView, which onCreate calls.
                    recyclerView.getLayoutManager()!!.startSmoothScroll(scroller)
                    break
                }
            }
        }
    }

    /**
     * 刷新 adapter.
     */
    private fun refreshAdapter() {
        // loadInstalledApps runs off the main thread, so the adapter update has to be posted to
        // the UI thread.
        activity.runOnUiThread { updateAdapter() }
    }

    private fun updateAdapter() {
        // Always shows the full list, which is how an emptied search box restores it.
        adapter.setList(allApps)
        adapter.notifyDataSetChanged()
    }

    /**
     * 加载所有客户端应用.
     */
    private fun startLoadingApps() {
        // A new thread loads apps each time the popup is created; allApps is not cleared first.
        Thread { loadInstalledApps() }.start()
    }

    //加载所有app应用，并进行首字排序
    private fun loadInstalledApps() {
        //遍历本地应用
        for (i in ShortcutsManager.queryInstalledApps(activity)) {
            val cBean = CustomizeQuickBean()
            cBean.appIcon = i.icon
            cBean.appName = i.label
            cBean.appPackName = i.packageName
            cBean.themeAppName = i.label
            // beenSelectedApp holds package names, so matching is by packageName, not label.
            if (beenSelectedApp.contains(i.packageName)) {
                cBean.beenSelected = true
            }

            // 取名称首字的拼音首字母
            val pinyinTemp = PinyinHelper.convertToPinyinString(
                i.label.substring(0, 1),
                "",
                PinyinFormat.WITHOUT_TONE
            ).substring(0, 1).uppercase(Locale.getDefault())
            // pinyinTemp is the first character of the label turned into toneless pinyin, cut to
            // one character and uppercased. When it matches the grouping pattern, a fixed group
            // value replaces it; otherwise the letter itself becomes the group.
            if (isAlphabetic(pinyinTemp)) {
                cBean.pingYin = StringDecoder.decode("")
            } else {
                val pinyin: String = pinyinTemp
                cBean.pingYin = pinyin
            }
            allApps.add(cBean)
        }

        //根据app名称首字母进行排序
        Collections.sort(allApps, object : Comparator<CustomizeQuickBean> {
            override fun compare(o1: CustomizeQuickBean, o2: CustomizeQuickBean): Int {
                // A null pingYin counts as an empty string and so sorts before every letter.
                return (o1.pingYin ?: "").compareTo(o2.pingYin ?: "")
            }
        })

        //将各个首字母开头的 第一个app item 加上表明字段，用来描述
        if (allApps.size > 1) {
            // Each app is compared with the next, so the loop stops one short of the end. For tags
            // A, A, B, the flags come out true, false, true.
            for (i in 0 until allApps.size - 1) {
                if (i == 0) {
                    allApps[i].firstPingYin = true//第一个
                }
                if (allApps[i].pingYin != allApps[i + 1].pingYin) {
                    allApps[i + 1].firstPingYin = true//每个字母开头的第一个
                }
            }
        } else if (allApps.size == 1) {
            // A single app has no neighbour to compare with, so it heads its own group.
            allApps[0].firstPingYin = true
        }

        //更新recycleView
        refreshAdapter()
    }


    //设置recycleView相关属性
    private fun setupRecyclerView() {
        chooseAppRecyclerView.setLayoutManager(
            LinearLayoutManager(
                activity, LinearLayoutManager.VERTICAL, false
            )
        )
        chooseAppRecyclerView.setAdapter(adapter)
    }

    /**
     * 判断字符串是否匹配分组规则
     */
    private fun isAlphabetic(str: String?): Boolean {
        val pat: Pattern = Pattern.compile(StringDecoder.decode(""))
        return pat.matcher(str).matches()
    }

    //搜索到程序
    private fun onSearchChanged() {
        activity.runOnUiThread { filterApps() }
    }

    private fun filterApps() {
        val keyword: Editable = chooseAppEditText.getText()
        // Until loading finishes, allApps is empty and typing changes nothing.
        if (allApps.size <= 0) return
        if (TextUtils.isEmpty(keyword)) {
            //直接设置原始数据
            refreshAdapter()
        } else {
            filteredApps.clear()
            for (bean in allApps) {
                // The match is a case-sensitive substring test on appName.
                if (bean.appName!!.contains(keyword)) filteredApps.add(bean)
            }
            // A search with hits and one with no hits report different events, and both include
            // the keyword.
            if (filteredApps.size > 0) {
                EventTracker.report(
                    StringDecoder.decode(""),
                    EventTracker.createEvent(
                        StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        keyword.toString()
                    )
                )
            } else {
                EventTracker.report(
                    StringDecoder.decode(""),
                    EventTracker.createEvent(
                        StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                        keyword.toString()
                    )
                )
            }


            // filteredApps is one reused list, cleared and refilled on each search, and handed to
            // the adapter as is.
            adapter.setList(filteredApps)
            adapter.notifyDataSetChanged()
        }
    }
}
