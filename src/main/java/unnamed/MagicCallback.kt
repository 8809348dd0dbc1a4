/*
 * Callback, extending BaseCallback, that delivers a ready list of MagicBean items.
 */
package unnamed

import com.dalritro.pipi.wallpaper.home.bean.MagicBean

import java.util.ArrayList

interface MagicCallback : BaseCallback {
    /**
     * @param magicBeans 魔法数据列表
     */
    fun onMagicBeansReady(magicBeans: ArrayList<MagicBean>)
}
