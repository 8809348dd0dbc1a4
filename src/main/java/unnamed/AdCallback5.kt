package unnamed

import com.dalritro.pipi.wallpaper.base.ad.AdStateEnum

/**
 * 插屏广告展示过程的回调：广告状态变了（展示失败、播放完、关闭……）。
 */
interface AdCallback5 {
    fun onStateChanged(state: AdStateEnum)
}
