/*
 * Lists nine widget tiles and a tutorial entry. A tap on tile n sends a tracking event and then
 * opens WidgetDetailActivity with type n and a title chosen for that type.
 */
package com.dalritro.pipi.wallpaper.widget

import android.content.Intent
import android.widget.LinearLayout
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import unnamed.EventTracker
import unnamed.StringDecoder

class WidgetFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_widget
    }

    /**
     * requireView throws if the fragment's view does not exist yet. Tile numbers 1 to 9 here must
     * match the types WidgetDetailActivity maps to images and widget classes.
     */
    override fun initFirstTime() {
        super.initFirstTime()
        requireView().findViewById<LinearLayout>(R.id.ll1).setOnClickListener {
            openWidgetDetail(1)
        }
        requireView().findViewById<LinearLayout>(R.id.ll2).setOnClickListener {
            openWidgetDetail(2)
        }
        requireView().findViewById<LinearLayout>(R.id.ll3).setOnClickListener {
            openWidgetDetail(3)
        }
        requireView().findViewById<LinearLayout>(R.id.ll4).setOnClickListener {
            openWidgetDetail(4)
        }
        requireView().findViewById<LinearLayout>(R.id.ll5).setOnClickListener {
            openWidgetDetail(5)
        }
        requireView().findViewById<LinearLayout>(R.id.ll6).setOnClickListener {
            openWidgetDetail(6)
        }
        requireView().findViewById<LinearLayout>(R.id.ll7).setOnClickListener {
            openWidgetDetail(7)
        }
        requireView().findViewById<LinearLayout>(R.id.ll8).setOnClickListener {
            openWidgetDetail(8)
        }
        requireView().findViewById<LinearLayout>(R.id.ll9).setOnClickListener {
            openWidgetDetail(9)
        }
        requireView().findViewById<LinearLayout>(R.id.llCourse).setOnClickListener {
            startActivity(Intent(requireContext(), WidgetCourseAct::class.java))
        }
    }

    /**
     * Both extra keys must equal WidgetDetailActivity's extraWidgetType and extraTitle values;
     * otherwise the activity sees type 0 and its default title.
     */
    private fun openWidgetDetail(type: Int) {
        val intent = Intent(requireContext(), WidgetDetailActivity::class.java)
        intent.putExtra(StringDecoder.decode(""), type)
        // Types 1 and 2 share a title, as do 3 and 4, while 5 to 9 each have their own; any other
        // value gets the fallback.
        val title = when (type) {
            1, 2 -> StringDecoder.decode("")
            3, 4 -> StringDecoder.decode("")
            5 -> StringDecoder.decode("")
            6 -> StringDecoder.decode("")
            7 -> StringDecoder.decode("")
            8 -> StringDecoder.decode("")
            9 -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }
        // The same title goes both to the activity and into the last tracking parameter.
        intent.putExtra(StringDecoder.decode(""), title)
        /**************** buried points ****************/
        EventTracker.collectEvent(
            StringDecoder.decode(""),
            EventTracker.collectEventParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                title
            )
        )
        // Runs after the tracking call, so the tap is recorded before navigation starts.
        startActivity(intent)
    }
}
