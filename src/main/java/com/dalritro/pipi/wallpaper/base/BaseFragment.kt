package com.dalritro.pipi.wallpaper.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalritro.pipi.wallpaper.base.constants.Tag
import unnamed.StringDecoder

abstract class BaseFragment : Fragment() {

    var isInitialized = false
    var isVisibleState = false

    abstract fun getLayoutId(): Int


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context).inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isInitialized) onVisible()
        initListeners()
        initData()

        if (!isInitialized) {
            initFirstTime()
            initViews()
        }

        isInitialized = true
    }

    open fun logPageView() {
        Tag.logTag(StringDecoder.decode("") + this::class.java.simpleName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private val viewCache = HashMap<Int, View>()

    /** findViewById on the fragment's view, remembered per id (what the synthetic view properties use). */
    open fun findCachedView(id: Int): View? =
        viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }

    open fun clearViewCache() {
        viewCache.clear()
    }

    open fun onVisible() {}
    open fun onInvisible() {}
    open fun onLazyLoad() {}

    /** Its tab was selected on the main screen: the lazy load, once the view is made. */
    open fun onSelected() {
        if (view != null) onLazyLoad()
    }

    /** It is shown on the main screen (its tab selected, or the screen started again), once the view is made. */
    open fun onShow() {
        if (view != null) onInvisible()
    }

    open fun initViews() {}
    open fun initListeners() {}
    open fun initData() {}
    open fun initFirstTime() {}
}
