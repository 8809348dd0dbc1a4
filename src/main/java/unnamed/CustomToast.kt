package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.widget.Toast

/** A toast that shows the layout [layoutRes] instead of a text. */
class CustomToast(private val context: Context, private val layoutRes: Int) {

    @Suppress("DEPRECATION")
    fun show() {
        Toast(context).apply {
            view = LayoutInflater.from(context).inflate(layoutRes, null)
            duration = Toast.LENGTH_SHORT
        }.show()
    }
}
