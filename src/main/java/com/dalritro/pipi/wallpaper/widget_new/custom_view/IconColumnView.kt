/*
 * Shows a column count between minus and plus buttons and keeps it inside the bound bean's min and
 * max. The caller hands in a bean through bindIconColumnNum. Each accepted click then changes
 * curNum, writes it into that same bean, refreshes the number text and passes the bean to the
 * listener. Until a bean is bound, the default bean's bounds apply.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.constants.Tag

import unnamed.StringDecoder

class IconColumnView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    var iconColumnNum: IconColumnNumBean = IconColumnNumBean()
    var listener: OnNumChangeListener? = null
    /**
     * Working count that the clicks change; bindIconColumnNum overwrites it with the bean's value.
     */
    var curNum: Int = 4

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_detail_icon_column, this)
        updateNumView()
        bindClickListeners()

        initReserved()
    }

    private fun initReserved() {
    }

    private fun updateNumView() {
        findViewById<TextView>(R.id.tvNum).text = iconColumnNum.curNum.toString()
    }

    private fun bindClickListeners() {
        // 设置减号的点击事件
        findViewById<TextView>(R.id.tvSub).setOnClickListener(View.OnClickListener {
            // A step that would drop below min is ignored, so with min 3 and curNum 3 nothing
            // changes or is reported.
            if (curNum - 1 < iconColumnNum.min) return@OnClickListener
            curNum--
            findViewById<TextView>(R.id.tvNum).text = curNum.toString()
            iconColumnNum.curNum = curNum
            listener?.onNumChanged(iconColumnNum)
        })

        // 设置加号的点击事件
        findViewById<TextView>(R.id.tvAdd).setOnClickListener() {
            // Likewise a step above max is ignored: with max 6, a curNum of 6 stays 6.
            if (curNum + 1 > iconColumnNum.max) return@setOnClickListener
            curNum++
            findViewById<TextView>(R.id.tvNum).text = curNum.toString()
            iconColumnNum.curNum = curNum
            listener?.onNumChanged(iconColumnNum)
        }
    }

    fun bindIconColumnNum(bean: IconColumnNumBean) {
        Tag.logTag(StringDecoder.decode("") + bean)
        this.iconColumnNum = bean
        curNum = bean.curNum
        findViewById<TextView>(R.id.tvNum).text = curNum.toString()
    }

    interface OnNumChangeListener {

        /**
         * 变换监听回调
         */
        fun onNumChanged(bean: IconColumnNumBean)
    }

}
