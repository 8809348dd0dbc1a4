/*
 * A ConstraintLayout that records its first non-zero size as a base and then measures itself at
 * exactly base times scaleFactor. Setting scaleFactor requests a layout, and each measure pass
 * rescales every child's fixed size, margins, match-constraint bounds and TextView text size by
 * the ratio of scaleFactor to lastScaleFactor. lastScaleFactor is then updated, so each change is
 * applied once, on top of the last one. It also caches child lookups by id.
 */
package com.dalritro.pipi.wallpaper.qrcode.detail.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import unnamed.Logger
import unnamed.StringDecoder

/**
 * 可缩放约束布局类
 * 继承自 ConstraintLayout，扩展可缩放功能
 */
class ScalableConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // 日志标签
    private val tag = StringDecoder.decode("")

    // 基础宽度和高度
    private var baseWidth = 0
    /**
     * Zero means the base size is not known yet; onSizeChanged sets both once.
     */
    private var baseHeight = 0

    // 上一次缩放因子
    var lastScaleFactor: Float = 1.0f

    // 当前缩放因子
    var scaleFactor: Float = 1.0f
        set(value) {
            field = value
            // 缩放因子改变时，重新请求布局
            requestLayout()
        }

    /**
     * 缩放视图
     * @param view 待缩放的视图
     */
    private fun scaleView(view: View) {

        // Equal factors mean the params already match the current scale, so later measure passes
        // do not multiply them again.
        if (lastScaleFactor == scaleFactor) {
            return
        }

        // Throws ClassCastException if a child's params are not ConstraintLayout.LayoutParams.
        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        // 子视图已按上一次缩放因子缩放，只按两者之比再缩放
        val factor = scaleFactor / lastScaleFactor

        // 缩放宽度和高度
        layoutParams.run {
            // Only positive sizes scale, so MATCH_PARENT, WRAP_CONTENT and 0 stay as they are. For
            // example, going from 1.0 to 1.5 turns width 200 into 300. Going back to 1.2 uses a
            // ratio of 0.8, giving 240. toInt truncates, so repeated steps can drift by a pixel.
            if (this.width > 0) this.width = (layoutParams.width * factor).toInt()
            if (this.height > 0) this.height = (layoutParams.height * factor).toInt()
        }

        layoutParams.run {

            // 缩放边界
            leftMargin = (leftMargin * factor).toInt()
            topMargin = (topMargin * factor).toInt()
            rightMargin = (rightMargin * factor).toInt()
            bottomMargin = (bottomMargin * factor).toInt()

            // 缩放最大最小尺寸
            matchConstraintMaxWidth = (matchConstraintMaxWidth * factor).toInt()
            // Unset bounds of 0 stay 0.
            matchConstraintMaxHeight = (matchConstraintMaxHeight * factor).toInt()
            matchConstraintMinWidth = (matchConstraintMinWidth * factor).toInt()
            matchConstraintMinHeight = (matchConstraintMinHeight * factor).toInt()
        }

        // Reassigning the params makes the child pick up the changed values.
        view.layoutParams = layoutParams

        // 如果是 TextView，缩放文本大小
        if (view is TextView) {
            val s = view.text

            Logger.log(
                tag,
                StringDecoder.decode("") + s + StringDecoder.decode("") + layoutParams.width + StringDecoder.decode("") + layoutParams.height
            )
            // textSize is in pixels, so 30px with a ratio of 1.5 becomes 45px.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.textSize * factor)
        }
    }

    /**
     * 测量视图
     * @param widthMeasureSpec 宽度测量规格
     * @param heightMeasureSpec 高度测量规格
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Before the first size is known, the incoming specs are used unchanged and no child is
        // scaled. Any factor changes made meanwhile apply together later, because lastScaleFactor
        // keeps its old value.
        if (baseWidth > 0 && baseHeight > 0) {
            // 计算缩放后的宽度和高度
            val widthMeasureSpec =
                MeasureSpec.makeMeasureSpec((baseWidth * scaleFactor).toInt(), MeasureSpec.EXACTLY)
            val heightMeasureSpec =
                MeasureSpec.makeMeasureSpec((baseHeight * scaleFactor).toInt(), MeasureSpec.EXACTLY)

            // 如果有缩放的视图，对其进行缩放
            for (i in 0 until childCount) {
                // Children are scaled before super.onMeasure so they are measured with their new
                // params.
                scaleView(getChildAt(i))
            }

            //重置
            lastScaleFactor = scaleFactor

            // 调用父类的 onMeasure 方法
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 尺寸改变时调用
     * @param w 宽度
     * @param h 高度
     * @param oldw 旧宽度
     * @param oldh 旧高度
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 保存基础宽度和高度
        if (baseWidth == 0 || baseHeight == 0) {
            // Later size changes caused by scaling do not overwrite the base, which keeps the
            // scale from compounding.
            baseWidth = w
            baseHeight = h
        }
    }

    /*视图缓存*/
    private val viewCache by lazy { mutableMapOf<Int, View>() }
    fun findCachedView(mViewId: Int): View? {
        // The non-local return hands back null without caching it, so a missing id is looked up
        // again next time. Found views stay cached until clearViewCache.
        return viewCache.getOrPut(mViewId) { findViewById(mViewId) ?: return null }
    }
    fun clearViewCache() { viewCache.clear() }
}
