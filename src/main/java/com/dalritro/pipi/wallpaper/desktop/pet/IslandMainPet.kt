/*
 * Shows pets in a five-column grid inside petView, tracks the selected one, and reports selections
 * through listener. A tap, updateList and reset each set currentIndex and the adapter's highlight
 * together. The seeMore button expands the collapsed panel by hiding the mask and itself.
 */
package com.dalritro.pipi.wallpaper.desktop.pet

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R

class IslandMainPet (val activity: Activity, val petView: View) {
    val adapter = IslandMainPetAdapter()
    /**
     * Called with the position and true after a tap, or with the default position and false after
     * updateList.
     */
    var listener: (index: Int, click: Boolean) -> Unit = { _, _ -> }
    var currentIndex = 0

    init {
        setupRecycler()
        bindListeners()
    }

    private fun setupRecycler() {
        petView.findViewById<RecyclerView>(R.id.islandMainPetRecycler).apply {
            layoutManager = GridLayoutManager(petView.context, 5)
            adapter = this@IslandMainPet.adapter
        }
    }

    private fun bindListeners() {
        adapter.setOnItemClickListener { _, _, i ->
            if (adapter.data[i] != null) {
                currentIndex = i
                adapter.setSelectedPosition(i)
                listener.invoke(i, true)
            }
        }
        petView.findViewById<FrameLayout>(R.id.seeMore).setOnClickListener {
            petView.findViewById<ImageView>(R.id.masks).visibility = View.GONE
            petView.findViewById<FrameLayout>(R.id.seeMore).visibility = View.GONE
            petView.layoutParams.also { lp ->
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Assigning the params back, rather than only changing their fields, makes the
                // view lay out again at full width.
                petView.layoutParams = lp
            }
        }
    }

    /**
     * This is null when currentIndex is past the end of the list, for example after reset empties
     * it.
     */
    val currentPet: IslandPetBean? get() {
        if (currentIndex >= adapter.data.size) return null
        return adapter.data[currentIndex]
    }

    fun updateList(pets: ArrayList<IslandPetBean>, defaultCode: String) {
        // indexOfFirst gives -1 when no widgetCode matches, so the first pet at position 0 is
        // selected instead.
        val index = pets.indexOfFirst { it.pet.widgetCode == defaultCode }.coerceAtLeast(0)
        adapter.setList(pets)
        currentIndex = index
        adapter.setSelectedPosition(index)
        listener.invoke(index, false)
    }

    fun reset() {
        currentIndex = 0
        adapter.setList(arrayListOf())
        adapter.setSelectedPosition(0)
    }
}
