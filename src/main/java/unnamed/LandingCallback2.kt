/*
 * Callback, extending BaseCallback, that receives the list of LandingBean objects once landing
 * pages finish loading.
 */
package unnamed

import com.dalritro.pipi.wallpaper.home.bean.LandingBean

import java.util.ArrayList

interface LandingCallback2 : BaseCallback{
    /**
     * 落地页更新完成
     */
    fun onLandingsLoaded(landingBeans: ArrayList<LandingBean>)
}
