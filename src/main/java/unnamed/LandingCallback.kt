/*
 * Extends BaseCallback with one method that delivers a LandingBean result.
 */
package unnamed

import com.dalritro.pipi.wallpaper.home.bean.LandingBean

interface LandingCallback : BaseCallback {
    fun onLandingResult(landingBean: LandingBean)
}
