/*
 * Shrinks each child as it is drawn according to how far it sits from the horizontal center of the
 * list, then lets RecyclerView draw it. A child is full size when centered and shrinks toward
 * minScale as it moves to either edge. Separately, a map of views keyed by id is filled lazily by
 * getCachedView and emptied only by clearViewCache.
 */
package com.dalritro.pipi.wallpaper.base.custom

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import unnamed.StringDecoder

class GalleryRecyclerView : RecyclerView {
    /**
     * An entry is added only when a lookup finds a view, and it stays until clearViewCache runs,
     * so a view later replaced under the same id is still returned from here.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,attrs,defStyleAttr){
    }

    private val minScale = 0.5f;

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        // 缩放效果
        val childWidth = child.width - child.paddingLeft - child.paddingRight
        val childHeight = child.height - child.paddingTop - child.paddingBottom
        val parentWidth = this.width

        // 父布局宽度不大于子View宽度时,不处理
        if (parentWidth <= child.width) {
            return super.drawChild(canvas, child, drawingTime)
        }

        // 子View居中的左间距(也是子View左边在父布局的位置)
        val childXToParentCenter = (parentWidth - childWidth)/2
        val childLeft = child.left
        Log.d(StringDecoder.decode(""),StringDecoder.decode("")+child.hashCode()+StringDecoder.decode("")+childLeft)
        // 缩放比例
        var scale = 1f
        // 子View与居中位置的距离,结果未使用
        Math.abs(childLeft - childXToParentCenter)
        var diffStartPos = 0
        if (childLeft <= childXToParentCenter) {
            // 子View处于父布局中央左侧时
            // 距离启动位置间距 = 当前子View位置 + 子View宽度
            diffStartPos = childLeft + childWidth
        } else {
            // 子View处于父布局中央右侧时
            // 距离启动位置间距 = 父布局宽度 - 当前子View位置
            diffStartPos = parentWidth - childLeft
        }
        // diffStartPos peaks at (parentWidth + childWidth)/2 when the child is centered, which
        // gives a scale of 1. For example, with parent 1000, child 400 and childLeft 300,
        // diffStartPos is 700 and scale is 0.5 + 0.5*2*700/1400 = 1. With childLeft -400 or 1000,
        // diffStartPos is 0 and scale is 0.5.
        scale = minScale + (1 - minScale)*2*(diffStartPos)/(childWidth+parentWidth)

        // 缩放处理
        child.pivotX = (childWidth/2).toFloat()
        child.pivotY = (childHeight/2).toFloat()
        child.scaleX = scale
        child.scaleY = scale

        return super.drawChild(canvas, child, drawingTime)
    }

    fun clearViewCache(){
        viewCache.clear()
    }

    fun getCachedView(viewId : Int) : View?{
        var view = viewCache[viewId]
        if (view == null){
            view = this.findViewById(viewId)
            if (view == null){
                view = null
            }else{
                viewCache[viewId] = view
            }
        }
        return view
    }

}
