/*
 * Shows the charging screen inside an activity and ties video playback to the fragment's pause and
 * resume. A ChargeEvent posted on EventBus finishes the hosting activity. A companion flag, shared
 * by every instance, records whether the screen is attached: initView sets it and onDetach clears
 * it.
 */
package com.dalritro.pipi.wallpaper.charge

import android.view.View
import android.view.ViewGroup
import com.yao.guang.base.BaseFragment
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.constants.Tag
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ChargeEvent
import unnamed.StringDecoder

/**
 * 充电界面的 Fragment，处理生命周期（Pause/Resume/Detach/Destroy），
 * 并将 ChargeManager 创建的视图加入 Activity 的 decorView。
 */
class ChargeFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_charge



    override fun registerEventBus() {
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        val contentView = requireActivity().window.decorView as ViewGroup
        contentView.addView(ChargeManager.createFloatView(requireContext()))
        ChargeManager.loadVideo(requireContext())
        sCharging = true
    }

    override fun onPause() {
        super.onPause()
        ChargeManager.pause()
    }

    override fun onResume() {
        super.onResume()
        ChargeManager.play()
    }

    /**
     * Undoes initView's flag and the registration made in registerEventBus; playback is only
     * paused here, not released.
     */
    override fun onDetach() {
        super.onDetach()
        Tag.logTag(StringDecoder.decode(""))
        ChargeManager.pause()
        sCharging = false
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChargeEvent) {
        Tag.logTag(StringDecoder.decode(""))
        requireActivity().finish()
    }

    companion object {
        /**
         * Static across instances; setCharging lets other code overwrite the value that initView
         * and onDetach maintain.
         */
        private var sCharging: Boolean = false
        fun setCharging(charging: Boolean) {
            sCharging = charging
        }

        fun isCharging(): Boolean = sCharging
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private var viewCache = mutableMapOf<Int, View>()

    fun getViewById(id: Int): View? {
        // A miss returns null from the whole method without storing anything, so a later call
        // repeats the lookup. Hits stay cached until onDestroyView clears them, which keeps views
        // from a destroyed hierarchy from being handed back.
        return viewCache.getOrPut(id) { view?.findViewById(id) ?: return null }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}
