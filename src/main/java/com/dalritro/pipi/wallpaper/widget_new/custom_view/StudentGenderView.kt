/*
 * Shows a two-button gender choice and reports user changes as 0 for rbBoy and 1 for the other
 * button. checkedId remembers the last accepted button, so setGender can check a button without
 * firing the listener, while taps that change the choice do fire it.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig

class StudentGenderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    /**
     * Lazy, so the lookup first runs in init after the layout is inflated.
     */
    private val radioGroup: RadioGroup by lazy { findViewById<RadioGroup>(R.id.radioGroup) }
    var listener: OnGenderSelectedListener? = null
    private var checkedId = R.id.rbBoy

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_detail_student_gender_select, this)

        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val id = group.checkedRadioButtonId
            // Skips the -1 sent by clearCheck and the repeat of the stored id that setGender's
            // check produces.
            if (id != -1 && id != this.checkedId) {
                this.checkedId = id
                listener?.onGenderSelected(if (id == R.id.rbBoy) 0 else 1)
            }
        }
    }

    fun setGender(studentGender: EditConfig.StudentGender) {
        radioGroup.clearCheck()
        // Any gender value other than 0 selects rbGril.
        checkedId = if (studentGender.gender == 0) R.id.rbBoy else R.id.rbGril
        radioGroup.check(checkedId)
    }

    interface OnGenderSelectedListener {
        fun onGenderSelected(newGenderValue: Int)
    }

    // 缓存 findViewById 的结果
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    fun clearCachedViews() = viewCache.clear()
    
    fun getCachedView(resId: Int): View? {
        return viewCache.getOrPut(resId) {
            findViewById(resId) ?: return null
        }
    }
}
