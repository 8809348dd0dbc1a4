/*
 * Shows community videos in a vertical list that snaps to one item per page, and plays one video
 * at a time. A caller passes the list and the starting index through the shared companion field
 * pendingData by calling start. initBundle copies these into videoList and mCurrentPosition.
 * initViews then binds them to the adapter, shows the current item's cover and starts playback
 * after a short delay. Lifecycle callbacks resume, pause and release the adapter's playback, and
 * each time scrolling settles, reportPlayStatus sends tracking events and moves playback to the
 * item that is now fully visible.
 */
package com.dalritro.pipi.wallpaper.video_community

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.constants.Tag
import kotlinx.android.synthetic.main.activity_layout_video_community.*
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.StringDecoder

class VideoCommunityDetailAct : BaseActivity() {

    var videoList: ArrayList<VideoCommunityBean> = arrayListOf()

    var adapter: VideoCommunityDetailListAdapter = VideoCommunityDetailListAdapter(this)

    /**
     * Index into videoList of the item being played. It must be a valid index when initViews runs,
     * or the cover lookup throws.
     */
    var mCurrentPosition = 0

    override fun getLayoutId(): Int = R.layout.activity_layout_video_community

    override fun initViews() {
        super.initViews()
        LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false).also {
            rcvList.layoutManager = it
        }
        rcvList.adapter = adapter
        // The snap helper makes every fling settle on a single item, so one video fills the screen
        // at a time.
        PagerSnapHelper().attachToRecyclerView(rcvList)
        adapter.setList(videoList)
        // An empty list has no item to show or index into, so the screen closes at once.
        if (videoList.isEmpty()) { finish(); return }
        ImageLoader2.with(this@VideoCommunityDetailAct).load(videoList[mCurrentPosition].thumbUrl).into(imgPreView)
        rcvList?.scrollToPosition(mCurrentPosition)
        // Keep the cover visible briefly, then start playback of the current item
        rcvList?.postDelayed({
            imgPreView.isVisible = false
            adapter.playCurrent()
        }, 300)
    }

    override fun onStart() {
        super.onStart()
        // Playback follows visibility: it resumes here, pauses in onStop and is released in
        // onDestroy.
        adapter.play()
    }

    override fun onStop() {
        super.onStop()
        adapter.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.release()
    }

    override fun setupBackButton() {
        super.setupBackButton()
        imgClose.let { iv ->
            iv.setOnClickListener {
                // The current item, if there is one, is tracked before the screen closes.
                adapter.currentBean()?.let {
                    EventTracker.track(
                        StringDecoder.decode(""),
                        EventTracker.buildParams(
                            page = StringDecoder.decode(""),
                            module = StringDecoder.decode(""),
                            element = StringDecoder.decode(""),
                            action = StringDecoder.decode(""),
                            contentId = it.videoId ?: "",
                            title = adapter.getVideoTitle(it),
                            coverUrl = adapter.getVideoCover(it)
                        )
                    )
                }

                finish()
            }
        }
        rcvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // Reporting waits until the snap has finished, so the fully visible item is
                    // the settled one.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        reportPlayStatus()
                    }
                }
            }
        })
    }

    override fun initData() {
        super.initData()

    }

    override fun initBundle() {
        super.initBundle()
        // If no data was handed over, this falls back to index 0 and an empty list, which
        // initViews then closes on.
        mCurrentPosition = pendingData?.pos ?: 0
        videoList = pendingData?.list ?: arrayListOf()
    }

    private fun reportPlayStatus() {
        adapter.currentBean()?.let {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    page = StringDecoder.decode(""),
                    module = StringDecoder.decode(""),
                    action = StringDecoder.decode(""),
                    contentId = it.videoId ?: "",
                    title = adapter.getVideoTitle(it),
                    coverUrl = adapter.getVideoCover(it)
                )
            )
        }


        adapter.selectedBean?.let {
            val second = it.startTime
            val end = System.currentTimeMillis()
            Tag.logTag(
                StringDecoder.decode("") + it.videoId +
                    StringDecoder.decode("") + TimeUtils.millis2String(end) +
                    StringDecoder.decode("") + TimeUtils.millis2String(second)
            )
            // A start time of zero means no start was recorded, and the end must be later than the
            // start. The duration is in whole seconds, truncated: a start of 10000 ms and an end
            // of 25500 ms give 15.
            if (second != 0L && end > second) {
                EventTracker.track(
                    StringDecoder.decode(""),
                    EventTracker.buildParams(
                        page = StringDecoder.decode(""),
                        module = StringDecoder.decode(""),
                        element = StringDecoder.decode(""),
                        action = StringDecoder.decode(""),
                        contentId = it.videoId ?: "",
                        duration = ((end - second) / 1000).toString(),
                        title = adapter.getVideoTitle(it),
                        coverUrl = adapter.getVideoCover(it)
                    )
                )
            }
        }
        var layout = rcvList.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layout.findFirstCompletelyVisibleItemPosition()
        // A value of -1 means no item is fully visible yet, so the position and playback stay
        // unchanged.
        if (firstVisibleItemPosition == -1) return
        mCurrentPosition = firstVisibleItemPosition
        Tag.logTag(StringDecoder.decode("") + firstVisibleItemPosition)
        // This runs only after the previous item's watch time has been reported above.
        adapter.playCurrent()
    }

    @Keep
    data class DataBean(
        var pos: Int = 0,
        var list: ArrayList<VideoCommunityBean>
    )

    companion object {
        /**
         * Written by start and read by initBundle. It is not cleared after being read.
         */
        var pendingData: DataBean? = null

        fun start(context: Context, data: DataBean) {
            pendingData = data
            context.startActivity(Intent(context, VideoCommunityDetailAct::class.java))
        }
    }
}
