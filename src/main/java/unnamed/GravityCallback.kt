/*
 * Callback contract that receives the updated gravity bean list.
 */
package unnamed

import com.dalritro.pipi.wallpaper.home.bean.GravityBean
import java.util.ArrayList

interface GravityCallback : BaseCallback {
    fun onGravityListUpdated(gravityBeans: ArrayList<GravityBean>)
}
