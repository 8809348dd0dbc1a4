/*
 * A FrameLayout that scrolls user rows right to left across itself, each row starting once the one
 * before it has moved far enough left. setData appends entries and starts the chain at index 0.
 * showItem inflates a row through createItemView, puts it at the right edge and animates it. Each
 * row's update listener starts the next index once, wrapping to 0 past the end. A row removes
 * itself when its animation ends, which keeps the child count that gates new rows low.
 */
package com.dalritro.pipi.wallpaper.main.give.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.AttrRes

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.main.give.bean.UserInfo

import kotlin.jvm.internal.Ref

import unnamed.CircleCropTransform
import unnamed.ImageLoader2
import unnamed.StringDecoder

class BarrageView : FrameLayout {

    /**
     * Entries in display order; the list index of each row is stored as its view tag so the next
     * row can be found.
     */
    private var userInfos = ArrayList<UserInfo>()
    constructor(context: Context) : super(context)
    constructor(context: Context,attributeSet: AttributeSet?): super(context,attributeSet)
    constructor(context: Context,attributeSet: AttributeSet?,@AttrRes defStyleRes:Int): super(context,attributeSet,defStyleRes)

    /**
     * An empty list returns without adding a view, which also stops the chain after clearItems.
     * Index equal to the size wraps to 0: with 3 entries, the row tagged 2 calls showItem(3),
     * which shows entry 0.
     */
    private fun showItem(position: Int) {
        if (userInfos.size <= 0) {
            return
        }

        val itemView = createItemView(if (position >= userInfos.size) 0 else position)
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            context.resources.getDimensionPixelOffset(R.dimen.pipi_dp_32)
        )
        addView(itemView, layoutParams)
        // Starting at x = width places the row just past the right edge.
        itemView.x = width.toFloat()
        // With width 1080 the row moves from 1080 to -880.
        startScrollAnimation(itemView, itemView.x, -width.toFloat() + 200)
    }

    private fun startScrollAnimation(itemView: View, start: Float, end: Float) {
        val barrageView = this
        val valueAnimator = ValueAnimator.ofFloat(start, end)
        // The update listener fires every frame, so this one-shot flag lets each row start at most
        // one successor.
        val needStart = Ref.BooleanRef()
        needStart.element = true
        valueAnimator.addUpdateListener { animator ->
            val animatedValue = animator.animatedValue as Float
            itemView.x = animatedValue
            // With width 900 the next row starts once this one reaches x ≤ 300, and only while at
            // most 2 rows exist, so at most 3 are shown at once. If the count check fails, the
            // flag stays true and later frames try again.
            if (itemView.x <= (barrageView.width / 3.0f) && barrageView.childCount <= 2 && needStart.element) {
                needStart.element = false
                // The tag is the Int index set in createItemView.
                val tag = itemView.getTag() as Int
                barrageView.showItem(tag + 1)
            }
        }


        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Removing the finished row frees a slot for the childCount check in other rows'
                // listeners.
                removeView(itemView)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

        })
        valueAnimator.interpolator = LinearInterpolator()
        // The duration is fixed at 10 s with linear timing, so a wider view means faster rows.
        valueAnimator.setDuration(10000)
        valueAnimator.start()
    }

    /**
     * Entries are appended, not replaced, and each call starts another chain at index 0.
     */
    fun setData(arrayList: ArrayList<UserInfo>){
        userInfos.addAll(arrayList)
        showItem(0)
    }

    fun createItemView(position: Int):View {
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_barrage_item, null)

        val userInfo : UserInfo = userInfos[position]
        ImageLoader2.with(context).load(userInfo.iconUrl).apply(CircleCropTransform().circleCrop()).into(inflate.findViewById<ImageView>(R.id.userInfoIcon))
        var userName = userInfo.userName
        // Names are cut to 5 characters, for example "abcdefg" becomes "abcde".
        if(userName.length > 5)
            userName = userName.substring(0, 5)
        inflate.findViewById<TextView>(R.id.userName).text = userName + StringDecoder.decode("")
        // The update listener reads this tag to pick the next entry.
        inflate.tag = position
        return inflate
    }

    /**
     * Once the list is empty, any showItem call from a still-running listener returns early, and
     * every row view is removed.
     */
    fun clearItems(){
        userInfos.clear()
        clearAnimation()
        removeAllViews()
    }

}
