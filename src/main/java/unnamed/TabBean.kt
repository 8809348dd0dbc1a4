package unnamed

import androidx.fragment.app.Fragment

/** A tab of the main screen: its title, its icons (plain and selected) and the fragment it shows. */
class TabBean(
    private val title: String,
    private val icon: Int,
    private val selectedIcon: Int,
    private val fragment: Fragment?
) {
    fun getTitle(): String = title

    fun getIcon(): Int = icon

    fun getSelectedIcon(): Int = selectedIcon

    fun getFragment(): Fragment? = fragment
}
