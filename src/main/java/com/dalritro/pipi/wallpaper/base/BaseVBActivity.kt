/*
 * Base activity that creates its ViewBinding and ViewModel from the subclass's generic type
 * arguments by reflection. onCreate runs in a fixed order: lock portrait except on API 26, set the
 * binding root as content, call initView, style the status bar, then call onViewReady. The
 * reflection reads javaClass.genericSuperclass, so a subclass must extend this class directly with
 * concrete type arguments. It also offers a per-id view cache and a cached ViewModelProvider for
 * other ViewModel classes.
 */
package com.dalritro.pipi.wallpaper.base

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.BarUtils
import java.lang.reflect.ParameterizedType
import unnamed.AppConfig
import unnamed.StringDecoder

abstract class BaseVBActivity<VB : ViewBinding, VM : ViewModel> : AppCompatActivity() {

    // 通过泛型参数反射调用 ViewBinding 的静态创建方法
    val binding: VB by lazy {
        ((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>).getDeclaredMethod(
            StringDecoder.decode(""),
            LayoutInflater::class.java
        ).invoke(
            this, layoutInflater
        ) as VB
    }

    /**
     * NewInstanceFactory creates the instance by reflection, so VM needs a public no-argument
     * constructor.
     */
    val viewModel: VM by lazy {
        val type = javaClass.genericSuperclass as ParameterizedType
        val vmClass = type.actualTypeArguments[1] as Class<VM>
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(vmClass)
    }

    // 定义一个缓存 Map 存储已查找的 View
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    open fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only views that are found get cached, so a missing id is looked up again on every call.
     */
    open fun findView(resId: Int): View? {
        return viewCache[resId] ?: findViewById<View>(resId)?.also { viewCache[resId] = it }
    }

    /**
     * 获取状态栏颜色
     */
    open fun getStatusBarColor() = Color.TRANSPARENT

    /**
     * 是否浅色状态栏
     */
    open fun isStatusBarLightMode() = true

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Portrait is not requested on API 26, and any exception while setting the orientation
            // is ignored.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } catch (e: Exception) {
            // 忽略设置屏幕方向时的异常
        }

        // First access to binding, so the reflective inflate call runs here, before initView.
        setContentView(binding.root)
        initView(savedInstanceState)
        // Runs after initView, and the colour and light mode come from the overridable getters.
        initStatusBar()

        onViewReady()
    }

    private fun initStatusBar() {
        // 设置状态栏颜色及明暗模式
        BarUtils.setStatusBarColor(this, getStatusBarColor())
        BarUtils.setStatusBarLightMode(this, isStatusBarLightMode())
    }

    /**
     * 视图准备完毕时调用
     */
    open fun onViewReady() {}

    /**
     * 初始化视图
     */
    abstract fun initView(savedInstanceState: Bundle?)

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Called on every focus gain, not only the first one.
            AppConfig.onWindowFocused(this)
        }
    }

    private var viewModelProvider: ViewModelProvider? = null

    open fun <V : ViewModel> provideViewModel(viewModelClass: Class<V>): V {
        // 缓存 ViewModelProvider 实例，避免每次调用都创建
        if (viewModelProvider == null) {
            // Uses the default factory, unlike viewModel's NewInstanceFactory; both providers use
            // this activity's ViewModelStore.
            viewModelProvider = ViewModelProvider(this)
        }
        return viewModelProvider!!.get(viewModelClass)
    }
}
