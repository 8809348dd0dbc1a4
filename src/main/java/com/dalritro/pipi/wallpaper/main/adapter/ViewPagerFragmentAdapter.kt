package com.dalritro.pipi.wallpaper.main.adapter

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import java.util.ArrayList

class ViewPagerFragmentAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    // Fragments shown by the adapter
    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Construct the adapter with the Fragment as parent,
     * use childFragmentManager and lifecycle of the Fragment
     */
    constructor(fragment: Fragment) : this(
        fragment.childFragmentManager,
        fragment.lifecycle
    )

    /**
     * Construct the adapter with the activity,
     * use supportFragmentManager and lifecycle of the activity
     */
    constructor(fragmentActivity: FragmentActivity,) : this(
        fragmentActivity.supportFragmentManager,
        fragmentActivity.lifecycle
    )

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    /**
     * Replace the fragments in the adapter
     */
    @SuppressLint("NotifyDataSetChanged")
    fun replaceFragments(fragments: List<Fragment>): ViewPagerFragmentAdapter {
        this.fragments.clear()
        this.fragments.addAll(fragments)
        return this
    }

    /* Add a new Fragment in the adapter
    just append to the tail*/
    fun addFragment(fragment: Fragment): ViewPagerFragmentAdapter {
        this.fragments.add(fragment)
        return this
    }

}
