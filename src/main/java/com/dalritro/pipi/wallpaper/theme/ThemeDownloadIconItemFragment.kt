/*
 * Shows a theme's apps in a four-column grid, lets the user pick some or all of them, and on save
 * asks for read/write permission before handing the picked apps to ThemeDownloadHelper. themeBean
 * must be set before initViews runs, because its apps fill the adapter. Each AppInfoBean's select
 * flag holds the selection: toggleSelectAll writes it and getSelectedApps reads it. allSelected
 * only remembers the state of the select-all control.
 */
package com.dalritro.pipi.wallpaper.theme

import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.expand.setOnClickListenerForGroup
import com.dalritro.pipi.wallpaper.base.utils.permission.PermissionHelper
import kotlinx.android.synthetic.main.fragment_theme_download_icon_item.*
import unnamed.Callback2
import unnamed.EventTracker
import unnamed.StringDecoder

class ThemeDownloadIconItemFragment : BaseFragment() {
    /**
     * If this is still null when initViews runs, the grid stays empty, and a later permission
     * grant starts no download.
     */
    var themeBean: ThemeBean? = null
    val adapter: DownLoadIconListAdapter by lazy {
        DownLoadIconListAdapter()
    }
    /**
     * Only toggleSelectAll changes this, so it follows the last press of the select-all group
     * rather than the items' actual flags.
     */
    private var allSelected: Boolean = false

    override fun onStart() {
        super.onStart()
    }
    override fun getLayoutId(): Int = R.layout.fragment_theme_download_icon_item

    override fun initViews() {
        super.initViews()
        themeBean?.apps?.also {
            adapter.setList(it)
        }
    }

    override fun initListeners() {
        super.initListeners()
        rcvList.layoutManager = GridLayoutManager(requireContext(), 4)
        rcvList.adapter = adapter
    }

    override fun initFirstTime() {
        super.initFirstTime()
        tvSave.setOnClickListener {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    themeId = themeBean?.id?.toString() ?: ""
                )
            )
            // The tracking event above fires on every tap, even when nothing is selected.
            startDownload()
        }
        gpAllSelect.setOnClickListenerForGroup {
            toggleSelectAll()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun startDownload() {
        val selectedApps = getSelectedApps()
        // With an empty selection, no permission is requested and only a toast is shown.
        if (selectedApps.isNotEmpty()) {
            PermissionHelper.requestPermission4RW(requireActivity(), object : PermissionHelper.PermissionResultCallback {
                override fun onGranted() {
                    themeBean?.also {
                        // The fragment may be detached by the time the permission result arrives,
                        // and then context is null and no download starts.
                        val context = context
                        if (context != null) {
                            ThemeDownloadHelper(
                                downloadTasks = ThemeDownloadHelper.buildAppTasks(context, selectedApps, it),
                                callback = Callback2<Int> {
                                    EventTracker.track(
                                        StringDecoder.decode(""),
                                        EventTracker.buildParams(
                                            StringDecoder.decode(""),
                                            StringDecoder.decode(""),
                                            StringDecoder.decode(""),
                                            StringDecoder.decode(""),
                                            themeId = themeBean?.id?.toString() ?: ""
                                        )
                                    )
                                    ToastUtils.showShort(StringDecoder.decode(""))
                                }
                            ).startDownload()
                        }
                    }
                }

                // Denial is silently ignored, so the user gets no feedback.
                override fun onDenied() {
                }
            })
        } else {
            ToastUtils.showShort(StringDecoder.decode(""))
        }
    }

    /**
     * Collects the flagged items in adapter order; for example, flags [true, false, true] return
     * the first and third apps.
     */
    private fun getSelectedApps(): ArrayList<AppInfoBean> {
        val arrayList = arrayListOf<AppInfoBean>()
        adapter.data.forEach {
            if (it.select) {
                arrayList.add(it)
            }
        }
        return arrayList
    }

    private fun toggleSelectAll() {
        // With no items, the call returns before the flag or the icon changes, so the control
        // stays in its old state.
        if (adapter.data.size <= 0) return

        if (allSelected) {
            allSelected = false
            tvAllSelectImage.setBackgroundResource(R.mipmap.ic_decorate_choose_no)
        } else {
            allSelected = true
            tvAllSelectImage.setBackgroundResource(R.mipmap.ic_decorate_choose_yes)
        }
        // Every item is overwritten with the new state, which discards individual picks, and the
        // full refresh redraws all the cells.
        adapter.data.forEach {
            it.select = allSelected
        }
        adapter.notifyDataSetChanged()
    }
}
