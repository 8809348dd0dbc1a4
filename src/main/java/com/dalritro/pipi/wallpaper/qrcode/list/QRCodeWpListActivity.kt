/*
 * Shows a two-column grid of QR code wallpapers loaded page by page from a POST endpoint, and
 * reports user actions through EventTracker. onViewReady puts the refresh layout into its loading
 * state, and its onRefresh handler fetches the page selected by refreshLayout.index and appends it
 * with addData. That handler also sets isLastPage, which the scroll listener reads. Tapping a
 * cover logs the item id and opens QRCodeWpDetailActivity, while screen entry, back presses,
 * scroll stops and reaching the end of the final page each log an event.
 */
package com.dalritro.pipi.wallpaper.qrcode.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.layoutmanager.HoverGridLayoutManager
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.drake.net.Post
import com.drake.net.utils.scope
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseVBActivity
import com.dalritro.pipi.wallpaper.databinding.ActivityQrcodeWpListBinding
import com.dalritro.pipi.wallpaper.databinding.ItemActivityQrcodeWpListBinding
import com.dalritro.pipi.wallpaper.qrcode.detail.QRCodeWpDetailActivity
import com.dalritro.pipi.wallpaper.qrcode.list.bean.QRCodeWpBean
import unnamed.DensityUtil
import unnamed.EventTracker
import unnamed.ImageLoader
import unnamed.RequestParams
import unnamed.StringDecoder

/**
 * 二维码列表
 */
class QRCodeWpListActivity : BaseVBActivity<ActivityQrcodeWpListBinding, ViewModel>() {

    companion object Launcher {
        /**
         * Decides whether more pages exist; it matches the literal count of 20 sent in the request
         * body.
         */
        private const val PAGE_SIZE = 20

        fun start(context: Context) {
            Intent(context, QRCodeWpListActivity::class.java).let {
                context.startActivity(it)
            }
        }
    }

    /**
     * Makes no network call: it wraps its arguments into an EventTracker payload and logs one
     * event, with released2 left empty for events that carry no item id.
     */
    private fun sendRequest(sourcePosition: String, released1: String, released2: String = "") {
        EventTracker.instance.track(
            eventName = StringDecoder.decode(""),
            eventParam = EventTracker.instance.transferData(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                sourcePosition = sourcePosition,
                released1 = released1,
                released2 = released2
            )
        )
    }

    /**
     * Becomes true once a fetched page holds fewer than PAGE_SIZE items; only the refresh handler
     * writes it and only the scroll listener reads it.
     */
    private var isLastPage = false

    override fun initView(savedInstanceState: Bundle?) {
        sendRequest(sourcePosition = "", released1 = StringDecoder.decode(""))
        binding.back.setOnClickListener { onBackPressed() }
        initList()
    }

    private fun initList() {
        // Two columns with 8dp gaps in both directions, converted to pixels for this screen's
        // density.
        binding.recyclerView.grid(2).divider {
            orientation = DividerOrientation.VERTICAL
            setDivider(DensityUtil.dp2px(8, this@QRCodeWpListActivity))
        }.divider {
            orientation = DividerOrientation.HORIZONTAL
            setDivider(DensityUtil.dp2px(8, this@QRCodeWpListActivity))
        }.setup {
            addType<QRCodeWpBean>(R.layout.item_activity_qrcode_wp_list)
            onClick(R.id.iv_cover) {
                // The tapped row's model; its id goes into the event before the detail screen
                // opens.
                val bean = getModel<QRCodeWpBean>()
                sendRequest(
                    sourcePosition = StringDecoder.decode(""), released1 = StringDecoder.decode(""),
                    released2 = "${bean.id}"
                )
                QRCodeWpDetailActivity.start(context, bean)
            }
            onBind {
                val bean = getModel<QRCodeWpBean>()
                getBinding<ItemActivityQrcodeWpListBinding>().apply {
                    // The preview URL is trimmed before loading so surrounding whitespace does not
                    // reach the loader; the 8dp value is passed along to it too.
                    ImageLoader.load(ivCover, bean.previewImage.trim(), DensityUtil.dp2px(8, context))
                    tvName.text = bean.wallpaperName
                }
            }
        }

        // Handles the first load, pull-to-refresh and load-more alike; scope ties the coroutine to
        // the layout, and index chooses which page is requested.
        binding.refreshLayout.onRefresh {
            scope {
                val result = Post<List<QRCodeWpBean>>(StringDecoder.decode("")) {
                    json(
                        RequestParams(
                            StringDecoder.decode("") to StringDecoder.decode(""),
                            StringDecoder.decode("") to binding.refreshLayout.index,
                            StringDecoder.decode("") to 20,
                            StringDecoder.decode("") to 11
                        )
                    )
                }.await()
                // The block's result is hasMore: a full page of 20 keeps loading enabled, while a
                // page of 13 sets isLastPage to true and stops further loads.
                addData(result) {
                    isLastPage = result.size < PAGE_SIZE
                    result.size >= PAGE_SIZE
                }
            }
        }

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滑动状态停止了
                    sendRequest(sourcePosition = "", released1 = StringDecoder.decode(""))
                    // 获取最后一个完全显示的ItemPosition
                    val manager = binding.recyclerView.layoutManager as HoverGridLayoutManager
                    // The manager cast above relies on grid(2) having installed a
                    // HoverGridLayoutManager; any other layout manager would make that cast throw
                    // ClassCastException.
                    val lastVisibleItem: Int = manager.findLastCompletelyVisibleItemPosition()
                    val totalItemCount: Int = manager.itemCount
                    // Fires only when the very last item is fully shown and no further page
                    // exists; with 33 items loaded, position 32 must be completely visible.
                    if (lastVisibleItem == totalItemCount - 1 && isLastPage) {
                        sendRequest(
                            sourcePosition = StringDecoder.decode(""),
                            released1 = StringDecoder.decode("")
                        )
                    }
                }
            }
        })
    }

    override fun onBackPressed() {
        // The event is logged after the default back handling has already run.
        super.onBackPressed()
        sendRequest(sourcePosition = StringDecoder.decode(""), released1 = StringDecoder.decode(""))
    }

    override fun onViewReady() {
        // Starts the loading state, which with this refresh layout leads to the onRefresh handler
        // above fetching the first page once the view is ready.
        binding.refreshLayout.showLoading()
    }

}
