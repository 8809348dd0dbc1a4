/*
 * Forwards each gift-related call unchanged to NewUserGiftManage, so callers reach it through this
 * one object. It keeps no state of its own and adds no checks or ordering.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.main.give.NewUserGiftManage

object NewUserGiftProxy {
    fun attachRecyclerView(rv: RecyclerView) {
        NewUserGiftManage.attachScrollListener(rv)
    }

    fun clearGift() {
        NewUserGiftManage.dismissRewardView()
    }

    fun resetGift() {
        NewUserGiftManage.animateRewardIfShown()
    }

    fun bindView(root: View) {
        NewUserGiftManage.showRewardEntry(root)
    }

    fun release() {
        NewUserGiftManage.onDismiss()
    }
}
