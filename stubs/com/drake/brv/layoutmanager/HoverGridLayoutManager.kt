// Stand-in for BRV's HoverGridLayoutManager (drake BRV, not served): a grid layout manager (no hovering items here).
package com.drake.brv.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

open class HoverGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
