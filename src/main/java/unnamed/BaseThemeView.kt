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

    abstract fun initData()
    abstract fun initView()
    abstract fun initListener()
    abstract fun initEvent()
}
