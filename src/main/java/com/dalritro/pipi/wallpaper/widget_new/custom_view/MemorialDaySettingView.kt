package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig
import java.util.Calendar

/**
 * 纪念日设置：选择日期与重复周期（0 不重复，1 每年，2 每月）。
 */
class MemorialDaySettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    interface OnSettingChangedListener {
        fun onSettingChanged()
    }

    private var setting: EditConfig.MemorialDaySetting? = null
    private var listener: OnSettingChangedListener? = null

    fun setListener(listener: OnSettingChangedListener?) {
        this.listener = listener
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_detail_memorial_day_setting, this)
        findViewById<TextView>(R.id.tvMemorialDate)?.setOnClickListener { pickDate() }
        findViewById<TextView>(R.id.tvMemorialCycle)?.setOnClickListener {
            val s = setting ?: return@setOnClickListener
            s.cycleTime = (s.cycleTime + 1) % 3
            refresh()
            listener?.onSettingChanged()
        }
    }

    fun bindSetting(setting: EditConfig.MemorialDaySetting) {
        this.setting = setting
        refresh()
    }

    private fun pickDate() {
        val s = setting ?: return
        val calendar = Calendar.getInstance().apply { timeInMillis = s.time }
        DatePickerDialog(context, { _, year, month, day ->
            calendar.set(year, month, day)
            s.time = calendar.timeInMillis
            refresh()
            listener?.onSettingChanged()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun refresh() {
        val s = setting ?: return
        findViewById<TextView>(R.id.tvMemorialDate)?.text = TimeUtils.millis2String(s.time, TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
        findViewById<TextView>(R.id.tvMemorialCycle)?.text = s.cycleTime.toString()
    }
}
