/*
 * Converts between activities, intents and page tags by integer id, falling back to UNKNOWN when
 * nothing matches.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.bean.PageTag

object PageTagHelper {

    fun getPageTag(activity: Activity?): PageTag {
        // Only BaseActivity instances carry a tag, so null and any other activity get UNKNOWN.
        return if (activity is BaseActivity) {
            activity.pageTag
        } else {
            PageTag.UNKNOWN
        }
    }

    fun putPageTag(intent: Intent, tag: PageTag) {
        intent.putExtra(StringDecoder.decode(""), tag.id)
    }

    fun fromId(id: Int): PageTag {
        if (id < 0) return PageTag.UNKNOWN
        return PageTag.values().firstOrNull { it.id == id } ?: PageTag.UNKNOWN
    }
}
