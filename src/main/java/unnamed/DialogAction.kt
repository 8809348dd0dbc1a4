package unnamed

/** The set-up steps of a dialog; [execute] runs them in order for dialogs that don't call them themselves. */
interface DialogAction {
    fun initData() {}

    fun initView() {}

    fun initListener() {}

    fun initObserver() {}

    /** The dialog was dismissed (the pay-confirm dialog overrides it). */
    fun onDismissed() {}

    fun execute() {
        initData()
        initView()
        initListener()
        initObserver()
    }
}
