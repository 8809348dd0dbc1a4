/*
 * Shows a bottom popup listing installed apps plus the quick-start apps in curAppList, so the user
 * can pick one and have it reported through listener. onCreate starts a background thread that
 * builds the list, keyed by package name, and sorts it by pinyin initial. It flags the first entry
 * of each initial and then hands the list to the adapter on the UI thread. Typing in the search
 * box filters by app name, and the fast index view smooth-scrolls to the first row whose initial
 * matches. Choosing a row reports it and dismisses the popup.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.github.stuxuhai.jpinyin.PinyinFormat
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.theme.AppInfoBean
import com.dalritro.pipi.wallpaper.theme.shortcuts.ShortcutsManager
import com.dalritro.pipi.wallpaper.theme.shortcuts.customize.CustomizeQuickAppChooseAdapter
import com.dalritro.pipi.wallpaper.theme.shortcuts.customize.CustomizeQuickBean
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartAppBean
import kotlinx.android.synthetic.main.dialog_customize_quick_choose_app.view.*
import com.github.stuxuhai.jpinyin.PinyinHelper
import unnamed.StringDecoder
import unnamed.StringUtils2
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern

/**
 * 功能描述:选择要启动的app
 */
class AppSelect4QuickStartDialog(var activity: Activity) : BaseBottomPopupView(activity) {


    /**
     * Receives the tapped bean and its position in the adapter's current list, which is the
     * filtered list while a search is active.
     */
    var listener: OnAppSelectedListener? = null
    /**
     * Full, sorted list. It is filled on the background thread and later read on the UI thread by
     * filterApps and updateAdapterData.
     */
    private val appList = ArrayList<CustomizeQuickBean>()

    /*快速启动的app，会加入到可选列表中*/
    var curAppList: ArrayList<QuickStartAppBean>? = null


    private val adapter = CustomizeQuickAppChooseAdapter()

    /**
     * 过滤后的列表
     */
    private val filteredAppList = ArrayList<CustomizeQuickBean>()


    /**
     * 获取app列表
     *
     */
    private fun getAppList(): ArrayList<CustomizeQuickBean> {
        // Quick-start apps are added after the installed apps, so an entry with the same package
        // name replaces the installed one.
        val systemAppMap: HashMap<String, CustomizeQuickBean> = getSystemAppMap()
        /*添加快速启动的app*/
        addQuickStartApps(systemAppMap)
        val beanList = ArrayList<CustomizeQuickBean>()
        beanList.addAll(systemAppMap.values)

        return beanList
    }

    private fun getSystemAppMap(): HashMap<String, CustomizeQuickBean> {
        val appList = HashMap<String, CustomizeQuickBean>()
        val appInfoBeans: List<AppInfoBean> = ShortcutsManager.queryInstalledApps(activity)
        for (bean in appInfoBeans) {
            val beanTemp = CustomizeQuickBean().apply {
                appIcon = bean.icon
                appName = bean.label
                appPackName = bean.packageName
                themeAppName = bean.label
            }
            // The label must be non-empty, because getPinyinInitial takes its first character with
            // substring(0, 1).
            beanTemp.pingYin = getPinyinInitial(bean.label)
            if (!TextUtils.isEmpty(beanTemp.appPackName)) {
                appList[beanTemp.appPackName!!] = beanTemp
            }
        }
        return appList
    }

    private fun getPinyinInitial(s: String): String {
        // Only the first character is converted. A label starting with a Latin letter such as
        // "maps" yields "M".
        var str = s.substring(0, 1)
        str = PinyinHelper.convertToPinyinString(str, "", PinyinFormat.WITHOUT_TONE)
        val pingYin = str.substring(0, 1).uppercase(Locale.getDefault())
        // Initials that fully match the decoded pattern are replaced by a decoded fallback, so
        // they sort and index together.
        return if (isInvalidInitial(pingYin)) StringDecoder.decode("")
        else pingYin
    }

    private fun isInvalidInitial(s: String): Boolean {
        // The pattern is compiled again on every call and has to match the whole one-character
        // initial.
        val p = Pattern.compile(StringDecoder.decode(""))
        return p.matcher(s).matches()
    }

    private fun setupRecyclerView() {
        chooseAppRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        chooseAppRecyclerView.adapter = adapter
    }

    override fun onCreate() {
        super.onCreate()
        // Loading starts before the RecyclerView is set up. That is fine because the adapter
        // refresh is posted to the UI thread and runs after onCreate returns.
        startLoadingApps()
        bindListeners()
        setupRecyclerView()
    }

    private fun startLoadingApps() {
        Thread { loadAllApps() }.start()
    }

    private fun bindListeners() {
        chooseAppClose.setOnClickListener { dismiss() }
        chooseAppEditText.setOnClickListener { }
        chooseAppEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                postFilterApps()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })
        adapter.setOnItemClickListener { quickAdapter, _, position ->
            val customizeQuickBean = quickAdapter.data[position] as CustomizeQuickBean
            listener?.onItemSelected(position, customizeQuickBean)
            dismiss()
        }
        // The search covers the adapter's current data, so while a filter is active only the
        // filtered rows can be reached. Only the first matching index is scrolled to.
        chooseAppFastIndexView.setListener { s ->
            val data = adapter.data

            data.forEachIndexed { index, customizeQuickBean ->
                if (StringUtils2.startsWith(customizeQuickBean.pingYin, s, false)) {
                    val scroller = object : LinearSmoothScroller(context) {
                        override fun getVerticalSnapPreference(): Int {
                            // SNAP_TO_START puts the matched row at the top of the list instead of
                            // just bringing it into view.
                            return SNAP_TO_START
                        }
                    }
                    scroller.targetPosition = index
                    chooseAppRecyclerView.layoutManager?.startSmoothScroll(scroller)
                    return@setListener
                }
            }
        }
    }

    private fun postFilterApps() {
        activity.runOnUiThread { filterApps() }
    }

    private fun filterApps() {
        var searchKey = chooseAppEditText.text

        // Until loading finishes, appList is empty and typing has no effect on the list.
        if (appList.size <= 0) {
            return
        }
        if (TextUtils.isEmpty(searchKey)) {
            // Clearing the search restores the full list through the same UI-thread path used
            // after loading.
            refreshAdapterOnUi()
        } else {
            /*进行搜索过滤*/
            filteredAppList.clear()
            appList.forEach {
                // The match is a case-sensitive substring test on appName, and beans with a null
                // name never match. The filtered beans keep the firstPingYin flags they were given
                // in the full list.
                if (it.appName?.contains(searchKey) == true) {
                    filteredAppList.add(it)
                }
            }
            adapter.setNewData(filteredAppList)
            adapter.notifyDataSetChanged()

        }
    }

    private fun loadAllApps() {
        appList.addAll(getAppList())
        sortAndMarkFirstLetter()
        refreshAdapterOnUi()
    }

    private fun refreshAdapterOnUi() {
        activity.runOnUiThread { updateAdapterData() }
    }

    private fun addQuickStartApps(map: HashMap<String, CustomizeQuickBean>) {
        // If curAppList is left null before onCreate, only installed apps are listed.
        if (curAppList == null) {
            return
        }
        curAppList?.forEach {
            val beanTemp = CustomizeQuickBean().apply {
                appIcon = ContextCompat.getDrawable(context, it.resId)
                appName = it.appName
                appPackName = it.appPackName
            }
            beanTemp.pingYin = getPinyinInitial(it.appName)
            if (!TextUtils.isEmpty(beanTemp.appPackName)) {
                map[beanTemp.appPackName!!] = beanTemp
            }
        }
    }

    private fun sortAndMarkFirstLetter() {
        // Sorting groups beans that share an initial, which the flag pass below relies on.
        Collections.sort(appList, Comparator { o1, o2 -> compareValues(o1.pingYin, o2.pingYin) })
        if (appList.size >= 2) {
            // Flags index 0 and every bean whose initial differs from the one before it. For
            // initials [A, A, B], indexes 0 and 2 are flagged.
            for (i in 0 until appList.size - 1) {
                if (i == 0) {
                    appList[i].firstPingYin = true
                }
                if (appList[i].pingYin != appList[i + 1].pingYin) {
                    appList[i + 1].firstPingYin = true
                }
            }
        } else if (appList.size == 1) {
            appList[0].firstPingYin = true
        }
    }

    private fun updateAdapterData() {
        // The adapter is given appList itself, so the full list shown is the same object that
        // filterApps later searches.
        adapter.setNewData(appList)
        adapter.notifyDataSetChanged()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_customize_quick_choose_app
    }


    interface OnAppSelectedListener {
        fun onItemSelected(position: Int, bean: CustomizeQuickBean)
    }


}
