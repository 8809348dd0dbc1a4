/*
 * Shows a theme's apps in a four-column grid, lets the user pick the ones to install, and queues
 * shortcuts for the picked apps with their icons. When the view is set up, initViews sorts the
 * theme's apps against the device's installed packages in the background. It then hands the list
 * to the adapter on the main thread and calls toggleAllSelect, so every settable app starts
 * selected. The adapter's items hold the shared state: toggleAllSelect and the adapter's row
 * clicks both write each item's select flag. The install button reads that flag back, loads icons
 * into copies of the selected items, and passes the ones that got an icon to ShortcutsManager.
 */
package com.dalritro.pipi.wallpaper.assorted.theme

import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.expand.executeCached
import com.dalritro.pipi.wallpaper.base.expand.executeOnMain
import com.dalritro.pipi.wallpaper.base.expand.setOnClickListenerForGroup
import com.dalritro.pipi.wallpaper.theme.AppInfoBean
import com.dalritro.pipi.wallpaper.theme.RequestShortcutPermissionDialog
import com.dalritro.pipi.wallpaper.theme.ThemeBean
import com.dalritro.pipi.wallpaper.theme.shortcuts.ShortcutsManager
import kotlinx.android.synthetic.main.fragment_theme_set_icon_item.*
import unnamed.Callback2
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.ImageTarget
import unnamed.ImageTransition
import unnamed.StringDecoder

class AssortedThemeSetIconItemFragment : BaseFragment() {

    /**
     * Must be set through setTheme before initViews runs; a null theme gives an empty list because
     * sortApps treats null apps as none.
     */
    private var theme: ThemeBean? = null
    private val iconAdapter by lazy {
        IconListAdapter()
    }

    /**
     * Starts false, so the toggleAllSelect call after the first load flips it to true and selects
     * every settable app.
     */
    private var allSelected = false

    fun setTheme(bean: ThemeBean?) {
        this.theme = bean
    }

    fun getTheme() = theme

    override fun initViews() {
        super.initViews()
        // Sorting queries the package manager, so it runs through executeCached, and the adapter
        // is only touched back on the main thread inside executeOnMain.
        executeCached {
            val changeListState = sortApps(getTheme()?.apps)
            executeOnMain {
                getAdapter().setList(changeListState)
                toggleAllSelect()
            }
        }
    }

    fun getAdapter() = iconAdapter

    override fun initListeners() {
        super.initListeners()
        rcvList.layoutManager = GridLayoutManager(requireContext(), 4)
        rcvList.adapter = getAdapter()

        SpanUtils.with(tvGuide).append(StringDecoder.decode("")).setUnderline().create()
    }

    override fun initData() {
        super.initData()

        tvInstallIcon.setOnClickListener {
            EventTracker.trackEvent(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), null,
                    getTheme()?.id?.toString() ?: "", 0, null, null, null, null
                )
            )
            installSelected()
        }

        gpAllSelect.setOnClickListenerForGroup {
            EventTracker.trackEvent(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), null,
                    getTheme()?.id?.toString() ?: "", 0, null, null, null, null
                )
            )
            toggleAllSelect()
        }

        tvGuide.setOnClickListener {
            EventTracker.trackEvent(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), null,
                    getTheme()?.id?.toString() ?: "", 0, null, null, null, null
                )
            )
            DialogBuilder.Builder(requireContext()).asCustom(
                RequestShortcutPermissionDialog(requireContext())
            ).show()
        }
    }

    private fun getSelectedApps(): ArrayList<AppInfoBean> {
        val appList = ArrayList<AppInfoBean>()
        // Reads the select flags written by toggleAllSelect and by the adapter's row clicks.
        for (item in getAdapter().data) {
            if (!item.select) continue

            // The JSON round trip builds new AppInfoBean objects, so icons set during install land
            // on these copies rather than on the adapter's items.
            val data = GsonUtils.fromJson(GsonUtils.toJson(item), AppInfoBean::class.java)
            appList.add(data)
        }
        return appList
    }

    private fun installSelected() {
        val tempApps = getSelectedApps()
        // An empty selection shows a toast instead; loadIcons with zero apps would never reach its
        // callback.
        if (tempApps.size > 0) {
            loadIcons(tempApps) {
                // Drops apps whose icon stayed null, for example when their load failed and
                // onLoadFailed set nothing.
                ShortcutsManager.enqueueAll(tempApps.filter { it.icon != null })
            }
        } else {
            ToastUtils.showShort(StringDecoder.decode(""))
        }
    }

    // Loads every app's icon and reports once the last one has arrived or failed.
    private fun loadIcons(
        apps: List<AppInfoBean>,
        callback: Callback2<Int>
    ) {

        // The listeners share one counter, and both success and failure bump it, so the callback
        // fires once the last load ends. With three apps where one fails, count goes 1, 2, 3 and
        // the callback runs on the third. A cleared load does not count.
        var count = 0
        val total = apps.size
        apps.forEach { item ->
            ImageLoader2.with(requireContext())
                .asDrawable()
                .load(item.url)
                .into(object : ImageTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: ImageTransition<in Drawable>?) {
                        count++
                        item.icon = resource
                        if (count >= total)
                            callback.call(200)
                    }

                    override fun onLoadCleared(errorDrawable: Drawable?) {
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        count++
                        if (count >= total)
                            callback.call(200)
                    }
                })
        }
    }

    private fun toggleAllSelect() {
        // With no items it returns before flipping, so the flag and the image stay as they were.
        if (getAdapter().data.size <= 0) return

        if (allSelected) {
            allSelected = false
            tvAllSelectImage.setBackgroundResource(R.mipmap.ic_decorate_choose_no)
        } else {
            allSelected = true
            tvAllSelectImage.setBackgroundResource(R.mipmap.ic_decorate_choose_yes)

        }
        // Items that can't be set are forced to unselected in both directions, so they never reach
        // getSelectedApps.
        getAdapter().data.forEach { appBean ->
            if (appBean.enable2Set) {
                appBean.select = allSelected
            } else {
                appBean.select = false

            }
        }
        // A full refresh, since any row's mark may have changed.
        getAdapter().notifyDataSetChanged()
    }

    override fun initFirstTime() {
        super.initFirstTime()
    }

    override fun onDestroyView() = super.onDestroyView()

    // Installed apps first, then the ones that can't be set.
    private fun sortApps(apps: List<AppInfoBean>?): List<AppInfoBean> {
        val enablePackages = ArrayList<AppInfoBean>()
        val disablePackages = ArrayList<AppInfoBean>()

        val installedPackages = ArrayList<String>()
        // Installed package names are gathered once, and each app is then looked up in this list.
        ShortcutsManager.queryInstalledApps(requireContext()).forEach {
            installedPackages.add(it.packageName)
        }

        // This writes enable2Set on the beans themselves, which the adapter reads to decide a
        // row's clickability. Order within each group keeps the theme's order.
        apps?.forEach { appInfoBean ->
            if (installedPackages.contains(appInfoBean.packageName)) {
                appInfoBean.enable2Set = true
                enablePackages.add(appInfoBean)
            } else {
                appInfoBean.enable2Set = false
                disablePackages.add(appInfoBean)
            }
        }

        val finalApps = ArrayList<AppInfoBean>()
        finalApps.addAll(enablePackages)
        finalApps.addAll(disablePackages)
        return finalApps
    }

    override fun getLayoutId() = R.layout.fragment_theme_set_icon_item

}
