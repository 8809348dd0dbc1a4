package unnamed

import androidx.appcompat.app.AppCompatActivity

/**
 * The view of a detail page: bound to its activity, given its presenter, and told of the
 * activity's lifecycle.
 */
interface DetailContract {

    fun setPresenter(presenter: BasePresenter)

    fun bind(activity: AppCompatActivity)

    fun onStart()

    fun onResume()

    fun onStop()

    fun onDestroy()
}
