/*
 * Shows a bottom popup that lists hot voice items and keeps each row's play state in step with
 * playback events. setAudioList wraps each DesktopAudioBean in an AudioSource and hands the list
 * to the inner adapter, whose rows all report to the shared playCallback. The dialog registers
 * with EventBus in onShow and unregisters in onDismiss, so the two subscriber methods update the
 * matching item's playing, loading and progress fields only during that window. Tapping Apply
 * locks every row until the owner calls unlockAdapter or resetAndReload.
 */
package com.dalritro.pipi.wallpaper.widget_new.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.bean.DesktopAudioBean
import com.dalritro.pipi.wallpaper.widget_new.custom_view.DesktopAudioPlayView
import kotlinx.android.synthetic.main.dialog_widget_desktop_hot_audio.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AudioSource
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.StringDecoder
import unnamed.VoiceProgress
import unnamed.VoicePlayEvent

/**
 * 热门语音列表弹窗。
 *
 * 展示时上报埋点并注册 EventBus，根据播放事件刷新列表；点击“应用”后把选中的语音交给回调。
 */
@SuppressLint("ViewConstructor")
class DesktopHotAudioDialog(
    context: Context,
    private val playCallback: DesktopAudioPlayView.PlayCallback
) : BaseBottomPopupView(context) {

    /**
     * Built together with the dialog, so setAudioList can fill it whether or not onCreate has
     * attached it to rvList yet.
     */
    private val adapter = HotAudioAdapter()

    // 热门语音列表适配器：点击“应用”后锁定点击，直到外部解锁
    inner class HotAudioAdapter :
        BaseQuickAdapter<AudioSource, BaseViewHolder>(R.layout.item_widget_desktop_hot_audio, null) {

        // One flag covers the whole adapter, not each row, so one Apply tap blocks Apply on every
        // row until unlockClicks runs.
        private var clickLocked = false
        override fun convert(holder: BaseViewHolder, item: AudioSource) {
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.source.voiceName.orEmpty()
            holder.itemView.findViewById<TextView>(R.id.tvSubTitle).text = item.source.voiceDesc.orEmpty()

            ImageLoader2.with(context)
                .load(item.source.iconUrl.orEmpty())
                .into(holder.itemView.findViewById<ImageView>(R.id.ivCover))

            // Every row's play view reports to the same dialog-level callback, so the owner sees
            // play and stop from all rows in one place.
            holder.itemView.findViewById<DesktopAudioPlayView>(R.id.desktopAudioPlayView).callback =
                this@DesktopHotAudioDialog.playCallback

            holder.itemView.findViewById<TextView>(R.id.tvApply).setOnClickListener {
                // The lock is set before the callback runs, so a second tap made while the
                // callback is still working is dropped.
                if (clickLocked) return@setOnClickListener
                lockClicks()
                this@DesktopHotAudioDialog.playCallback.onPlayStop(item.source)
            }

            holder.itemView.findViewById<DesktopAudioPlayView>(R.id.desktopAudioPlayView)
                .bindSource(item)
        }
        fun lockClicks() { clickLocked = true }
        fun unlockClicks() { clickLocked = false }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(voicePlayEvent: VoicePlayEvent) {
        // Events whose voice id is not in the current list are ignored, and if ids repeat, only
        // the first match is updated.
        val source = adapter.data.firstOrNull { it.source.voiceId == voicePlayEvent.voiceId } ?: return
        // State 3 sets playing and state 4 clears it. Any other state leaves the flag as it is,
        // but the list is still redrawn.
        when(voicePlayEvent.state) {
            3 -> source.playing = true
            4 -> source.playing = false
        }
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent2(voicePlayEvent: VoiceProgress) {
        val source = adapter.data.firstOrNull { it.source.voiceId == voicePlayEvent.voiceId } ?: return
        if (voicePlayEvent.error) {
            source.loading = false
        } else {
            // Loading stays true while progress is below 100. For example, 40 gives loading true
            // and 100 gives loading false.
            source.loading = voicePlayEvent.progress < 100
            source.progress = voicePlayEvent.progress
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreate() {
        super.onCreate()
        rvList.layoutManager = LinearLayoutManager(context)
        rvList.adapter = adapter
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_widget_desktop_hot_audio
    }

    override fun onShow() {
        super.onShow()
        // 上报埋点
        EventTracker.report(
            StringDecoder.decode(""), EventTracker.buildEvent(
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                source = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()?.getDisplayText().orEmpty(),
                sourceCode = WidgetDetailAct.currentUnlockInfo?.currentWidgetCode.orEmpty()
            )
        )
        // Paired with unregister in onDismiss, so these subscribers receive events only while the
        // popup is showing.
        EventBus.getDefault().register(this)
    }

    /**
     * 放开列表的点击锁并关闭弹窗。
     */
    fun resetAndReload() {
        // Unlocking before the dismiss means that if this same instance is shown again, Apply
        // responds again.
        adapter.unlockClicks()
        dismiss()
    }

    fun unlockAdapter() {
        adapter.unlockClicks()
    }

    fun setAudioList(list: ArrayList<DesktopAudioBean>) {
        // Replaces the whole list with new wrappers, and an empty input clears all rows.
        adapter.setList(ArrayList<AudioSource>().apply { list.forEach { add(AudioSource(it)) } })
    }

    override fun onDismiss() {
        super.onDismiss()
        EventBus.getDefault().unregister(this)
    }
}
