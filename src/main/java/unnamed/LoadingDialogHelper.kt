package unnamed

import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.LoadingDialog

/** One loading dialog at a time, shown over the top activity while a page waits for data. */
object LoadingDialogHelper {

    private var dialog: LoadingDialog? = null

    /** Shows the loading dialog with [text] until [dismissLoading]; [type] is the kind of wait (the callers pass 1). */
    fun showLoading(text: String, type: Int) {
        val activity = BaseActivity.topActivity ?: return
        dismissLoading()
        dialog = DialogBuilder.Builder(activity)
            .setCancelable(false)
            .asCustom(LoadingDialog(activity, text))
        dialog?.show()
    }

    fun dismissLoading() {
        dialog?.dismiss()
        dialog = null
    }
}
