/*
 * Base fragment that inflates a view binding supplied by the subclass and provides view models.
 * onCreateView stores the binding, then onViewCreated runs initView and initListener, so both can
 * use it. viewModel is resolved by reflection and scoped to this fragment, while the helper
 * methods return fragment- or activity-scoped view models through providers created on first use.
 */
package com.dalritro.pipi.wallpaper.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * 依赖库中的ViewModel
 * 创建时，必须使用ViewModelProvider的NewInstanceFactory
 * 它会根据类型，自动创建该对象
 */
abstract class BaseVBFragment<VB : ViewBinding, VM : ViewModel>:
    Fragment(),View.OnClickListener {

    /**
     * Set only in onCreateView; because it is lateinit, reading it before then throws.
     */
    lateinit var binding: VB

    private var fragmentProvider: ViewModelProvider? = null
    private var activityProvider: ViewModelProvider? = null

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = inflateBinding(inflater, container)
        return binding.root
    }

    abstract fun initView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }


    open fun initListener(){

    }


    /**
     * Reads the second generic argument of the direct superclass, so this works only when the
     * subclass extends BaseVBFragment with concrete types; NewInstanceFactory then builds that
     * class through its no-argument constructor.
     */
    private val viewModelLazy: VM by lazy {
        //找到class对象
        val cls = javaClass.genericSuperclass as ParameterizedType
        val type = cls.actualTypeArguments[1]
        val create = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
        create.get(type as Class<VM>)
    }

    val viewModel: VM
        get() = viewModelLazy

    /**
     * 获得ViewModel，生命周期和绑定的Activity一致
     */
    open fun <T : ViewModel> getActivityViewModel(cls: Class<T>): T {
        // requireActivity throws when the fragment is not attached, so the first call must happen
        // after attachment.
        if (activityProvider == null) {
            val requireActivity = requireActivity()
            activityProvider = ViewModelProvider(requireActivity)
        }
        return activityProvider!!.get(cls)
    }

    /**
     * 获得ViewModel，生命周期和当前Fragment一致
     */
    open fun <T : ViewModel> getFragmentViewModel(cls: Class<T>):T{
        if(fragmentProvider == null){
            fragmentProvider = ViewModelProvider(this)
        }
        return fragmentProvider!!.get(cls)
    }


    /**
     * 空方法，留给子类实现
     */
    override fun onClick(v: View?) {

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun isAutoLoad(): Boolean {
        return true
    }


}
