/*
 * A ConstraintLayout that can pulse its own scale and remembers child lookups by id.
 * startPulseAnimation replaces any running animator, and detaching from the window cancels it.
 * findCachedViewById fills viewCache on the first successful lookup, and clearViewCache empties
 * it.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.jvm.JvmOverloads

class BoomConstraintLayout@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * Holds the current animator so a restart or a detach can cancel it.
     */
    var anim: ValueAnimator? = null
    
    // 视图缓存复用
    @JvmField
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Without this, the infinite animator would keep running and scaling a detached view.
        anim?.cancel()
    }

    fun startPulseAnimation() {
        anim?.cancel()
        // The values 100, 105, 100 divided by 100 give a scale of 1.0 to 1.05 and back over 1500
        // ms, repeating until cancelled.
        anim = ValueAnimator.ofFloat(100f, 105f, 100f).apply {
            addUpdateListener {
                val scale = it.animatedValue as Float / 100f
                this@BoomConstraintLayout.scaleX = scale
                this@BoomConstraintLayout.scaleY = scale
            }
            duration = 1500
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }
    
    // 视图缓存查找
    fun findCachedViewById(viewId: Int): View? {
        // Null results are not cached, so a missing id is searched again on each call. A cached
        // view stays in the map, even after it is removed, until clearViewCache runs.
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }
    
    // 清理视图缓存
    fun clearViewCache() {
        viewCache.clear()
    }
}
