package unnamed

/** Presenter of the main screen's tabs; it holds the screen it works for. */
class MainPresenter {

    var view: MainView? = null
        private set

    fun attachView(view: MainView) {
        this.view = view
    }
}
