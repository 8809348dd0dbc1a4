package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.base.LinkType

/** Opens the app's community links: its QQ group and customer service, its Douyin and Kuaishou accounts. */
object GroupJumper {

    fun joinGroup(activity: Activity, type: LinkType) {
        val link = when (type) {
            LinkType.QQ_GROUP -> StringDecoder.decode("")
            LinkType.QQ_CUSTOMER_SERVICES -> StringDecoder.decode("")
            LinkType.DOU_YIN -> StringDecoder.decode("")
            LinkType.KUAI_SHOU -> StringDecoder.decode("")
        }
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: Exception) {
            // the app that opens the link is not installed
            ToastUtils.showShort(StringDecoder.decode(""))
        }
    }

    fun jump(activity: Activity, type: LinkType) = joinGroup(activity, type)

    fun 跳转群聊(activity: Activity, type: LinkType) = joinGroup(activity, type)
}
