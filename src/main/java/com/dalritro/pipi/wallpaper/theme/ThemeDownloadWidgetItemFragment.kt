/*
 * Shows preview images of a theme's wallpapers and widgets in a vertical list and downloads the
 * theme when the save button is tapped. A tap logs an event and then calls requestDownload, which
 * checks that the theme has content, asks for storage read/write permission and, once it is
 * granted, runs a ThemeDownloadHelper over tasks built from the theme. When the helper calls back,
 * a second event is logged and a toast is shown.
 */
package com.dalritro.pipi.wallpaper.theme

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.utils.permission.PermissionHelper
import kotlinx.android.synthetic.main.fragment_theme_download_widget_item.*
import unnamed.Callback2
import unnamed.DownloadPreviewItem
import unnamed.EventTracker
import unnamed.StringDecoder

class ThemeDownloadWidgetItemFragment : BaseFragment() {

    /**
     * Must be assigned before initViews runs, because the preview list is built from it only
     * there; a later assignment does not refresh the list.
     */
    var theme: ThemeBean? = null
    private val adapter = ThemeDownloadWidgetAdapter()

    private fun requestDownload() {
        // A null theme or null lists count as zero, so a missing theme reaches the early toast and
        // return; for example, 0 wallpapers and 2 widgets gives 2 and the download proceeds.
        val wpSize = theme?.wps?.size ?: 0
        val widgetSize = theme?.widgets?.size ?: 0
        if (wpSize + widgetSize <= 0) {
            ToastUtils.showShort(StringDecoder.decode(""))
            return
        }
        PermissionHelper.requestPermission4RW(requireActivity(),
            object : PermissionHelper.PermissionResultCallback {
                override fun onGranted() {
                    // If the theme or context has become null by the time permission is granted,
                    // nothing is downloaded and no message is shown.
                    theme?.let {
                        context?.let { ctx ->
                            ThemeDownloadHelper(
                                ThemeDownloadHelper.buildThemeTasks(ctx, it),
                                object : Callback2<Int> {
                                    override fun call(res: Int) = onDownloadDone((res as Number).toInt())
                                    fun onDownloadDone(res: Int) {
                                        EventTracker.track(
                                            StringDecoder.decode(""),
                                            EventTracker.buildParams(
                                                StringDecoder.decode(""),
                                                StringDecoder.decode(""),
                                                StringDecoder.decode(""),
                                                StringDecoder.decode(""),
                                                contentId = theme?.id?.toString() ?: ""
                                            )
                                        )
                                        ToastUtils.showShort(StringDecoder.decode(""))
                                    }
                                }).startDownload()
                        }
                    }
                }

                // Denial is ignored, with no message and no retry.
                override fun onDenied() {}
            })
    }

    override fun onStart() {
        super.onStart()
    }

    override fun getLayoutId() = R.layout.fragment_theme_download_widget_item

    override fun initViews() {
        // Preview images of every wallpaper and widget in the theme
        val list = ArrayList<DownloadPreviewItem>()
        theme?.wps?.forEach {
            list.add(DownloadPreviewItem(it.wpUrl))
        }
        theme?.widgets?.forEach {
            // Widgets without a cover URL are skipped, so 3 wallpapers and 2 widgets, one of them
            // lacking a cover, yield 4 previews.
            list.add(DownloadPreviewItem(it.coverUrl ?: return@forEach))
        }
        adapter.setList(list)
    }

    override fun initListeners() {
        widgetDownloadRecyclerView.layoutManager = LinearLayoutManager(context)
        widgetDownloadRecyclerView.adapter = adapter
    }

    override fun initFirstTime() {
        tvSave.setOnClickListener {
            // The event is logged on every tap, even when requestDownload then finds nothing to
            // download.
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    contentId = theme?.id?.toString() ?: ""
                )
            )
            requestDownload()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
