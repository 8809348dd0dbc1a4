package unnamed

import androidx.annotation.Keep

/** Ids of the legacy widgets placed on the desktop. */
@Keep
class WidgetIdStore {
    var ids: ArrayList<Int> = arrayListOf()
}
