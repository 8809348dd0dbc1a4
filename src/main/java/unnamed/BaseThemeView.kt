package unnamed

/**
 * A part of the theme detail screen bound to views the screen already has: [execute] fills it in
 * (data, views, listeners, events, in that order).
 */
abstract class BaseThemeView {

    fun execute() {
        initData()
        initView()
        initListener()
        initEvent()
    }

    open fun initData() = bindData()
    open fun initView() = initViews()
    open fun initListener() = addListeners()
    open fun initEvent() = onDetach()

    // The header view's names for the same steps.
    open fun bindData() {}
    open fun initViews() {}
    open fun addListeners() {}
    open fun onDetach() {}
}
