package unnamed

import com.dalritro.pipi.wallpaper.base.bean.BaseBean

/** A recommended item was chosen after a successful set: [bean] is the item, [fromType] the tab (list source) it came from. */
fun interface SetSuccessRecommendClickCallback {
    fun onRecommendClick(bean: BaseBean, fromType: String)
}
