/*
 * Shows one row of seven day numbers under seven title cells, colours the number equal to today's
 * day of month, and moves an arrow image under that column. The constructor inflates the layout
 * and reads optional XML attributes for colours, text sizes and the arrow's image and size. It
 * pushes those values through the public setters, then calls updateCalendar once. Only
 * weekDayColor and todayColor are kept as fields, because updateCalendar needs them again whenever
 * it is called later. Day-number cells use fixed ids, while title cells are found by resource name
 * at run time.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.expand.getDimenPx
import unnamed.StringDecoder
import unnamed.WidgetUtils
import java.util.Calendar

class OneWeekCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    /**
     * Colour for ordinary day numbers; updateCalendar resets every day cell to it before it
     * highlights today again.
     */
    private var weekDayColor = Color.BLACK
    /**
     * Colour for today's number. From XML it defaults to weekDayColor, so without that attribute
     * today is marked only by the arrow.
     */
    private var todayColor = Color.BLACK


    init {
        // Inflated first, because every setter below looks up children with findViewById on this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.view_widget_calendar_one_week, this)
        //如果自定义属性有用到就必须加这个
        if (attrs != null) {
            //自定义样式、属性
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OneWeekCalendarView)
            val weekDayTitleTextColor = typedArray.getColor(R.styleable.OneWeekCalendarView_weekDayTitleTextColor, Color.BLACK)
            weekDayColor = typedArray.getColor(R.styleable.OneWeekCalendarView_weekDayColor, Color.BLACK)
            todayColor = typedArray.getColor(R.styleable.OneWeekCalendarView_todayColor, weekDayColor)
            // Dimension attributes come back in pixels, which is why the size setters apply them
            // with COMPLEX_UNIT_PX.
            val weekDayTextSize = typedArray.getDimensionPixelSize(R.styleable.OneWeekCalendarView_weekDayTextSize, context.getDimenPx(R.dimen.pipi_dp_11))
            val weekDayTitleTextSize = typedArray.getDimensionPixelSize(R.styleable.OneWeekCalendarView_weekDayTitleTextSize, context.getDimenPx(R.dimen.pipi_dp_12))
            val arrow = typedArray.getResourceId(R.styleable.OneWeekCalendarView_arrow, R.mipmap.bg_super_widget_marquee_46_1_arrow)

            val arrowWidth = typedArray.getDimensionPixelSize(R.styleable.OneWeekCalendarView_arrowWidth, context.getDimenPx(R.dimen.pipi_dp_30))
            val arrowHeight = typedArray.getDimensionPixelSize(R.styleable.OneWeekCalendarView_arrowHeight, context.getDimenPx(R.dimen.pipi_dp_22))
            // The arrow's layout params are edited and then assigned back, since assigning
            // layoutParams is what makes the view lay itself out again at the new size.
            val params = findViewById<ImageView>(R.id.ivArrow).layoutParams
            params.width = arrowWidth
            params.height = arrowHeight
            findViewById<ImageView>(R.id.ivArrow).layoutParams = params

            setWeekDayTextColor(weekDayColor)
            setWeekDayTitleTextColor(weekDayTitleTextColor)
            setWeekDayTextSize(weekDayTextSize)
            setWeekDayTitleTextSize(weekDayTitleTextSize)
            setArrow(arrow)

            // Recycled only after every attribute has been read; the typed array must not be
            // touched afterwards.
            typedArray.recycle()
        }

        // Runs whether or not attrs were given, so a view built in code still shows the day
        // numbers, with both colours left at black.
        updateCalendar()
    }

    fun setArrow(resId: Int) {
        findViewById<ImageView>(R.id.ivArrow).setImageResource(resId)
    }

    fun setWeekDayTextColor(color:Int) {
        findViewById<TextView>(R.id.tvMonday).setTextColor(color)
        findViewById<TextView>(R.id.tvTuesday).setTextColor(color)
        findViewById<TextView>(R.id.tvWednesday).setTextColor(color)
        findViewById<TextView>(R.id.tvThursday).setTextColor(color)
        findViewById<TextView>(R.id.tvFirday).setTextColor(color)
        findViewById<TextView>(R.id.tvSaturday).setTextColor(color)
        findViewById<TextView>(R.id.tvSunday).setTextColor(color)
    }
    fun setWeekDayTextSize(size: Int) {
        findViewById<TextView>(R.id.tvMonday).setTextSize(TypedValue.COMPLEX_UNIT_PX,size.toFloat())
        findViewById<TextView>(R.id.tvTuesday).setTextSize(TypedValue.COMPLEX_UNIT_PX,size.toFloat())
        findViewById<TextView>(R.id.tvWednesday).setTextSize(TypedValue.COMPLEX_UNIT_PX,size.toFloat())
        findViewById<TextView>(R.id.tvThursday).setTextSize(TypedValue.COMPLEX_UNIT_PX,size.toFloat())
        findViewById<TextView>(R.id.tvFirday).setTextSize(TypedValue.COMPLEX_UNIT_PX,size.toFloat())
        findViewById<TextView>(R.id.tvSaturday).setTextSize(TypedValue.COMPLEX_UNIT_PX,size.toFloat())
        findViewById<TextView>(R.id.tvSunday).setTextSize(TypedValue.COMPLEX_UNIT_PX,size.toFloat())
    }

    fun setWeekDayTitleTextColor(color:Int) {
        (1..7).forEach {
            // The id is looked up by name: a decoded prefix followed by the number 1 to 7, of a
            // decoded resource type, in the app's own package.
            val textView      = findViewById<TextView>(context.resources.getIdentifier(StringDecoder.decode("") + it, StringDecoder.decode(""), context.packageName))
            textView.setTextColor(color)
        }

    }

    fun setWeekDayTitleTextSize(size: Int) {
        (1..7).forEach {
            // Same name-based lookup as the title colour setter, so both setters reach the same
            // seven title cells.
            val textView      = findViewById<TextView>(context.resources.getIdentifier(StringDecoder.decode("") + it, StringDecoder.decode(""), context.packageName))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size.toFloat())
        }

    }

    fun updateCalendar() {
        // Day of month as a string, for example "9" on the 9th, compared with each entry's
        // toString below.
        val today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString()
        val dayList = WidgetUtils.weekDays
        // Clears any earlier today colour, so a day highlighted on a previous call returns to the
        // normal colour.
        setWeekDayTextColor(weekDayColor)
        // The index picks the column: 0 is Sunday, 1 is Monday and so on up to 6 for Saturday; any
        // index past 6 falls back to the Sunday cell.
        dayList.forEachIndexed { index, day ->
            val textView: TextView = when (index) {
                0 -> findViewById(R.id.tvSunday)
                1 -> findViewById(R.id.tvMonday)
                2 -> findViewById(R.id.tvTuesday)
                3 -> findViewById(R.id.tvWednesday)
                4 -> findViewById(R.id.tvThursday)
                5 -> findViewById(R.id.tvFirday)
                6 -> findViewById(R.id.tvSaturday)
                else -> findViewById(R.id.tvSunday)
            }
            textView.text = day.toString()
            //判断today
            if (day.toString() == today) {
                textView.setTextColor(todayColor)
                // Title names are numbered from 1, so index 0 (Sunday) uses suffix 1 and index 6
                // uses suffix 7.
                val viewId = context.resources.getIdentifier(StringDecoder.decode("") + (index + 1), StringDecoder.decode(""), context.packageName)
                val constraintSet = ConstraintSet()
                val cl = findViewById<ConstraintLayout>(R.id.cl1)
                // Cloning copies the current constraints of cl1's children, so applying the set
                // changes only the arrow's start, end and top links.
                constraintSet.clone(cl)
                //把箭头对齐到今天所在的列下方
                constraintSet.connect(R.id.ivArrow, ConstraintSet.START, viewId, ConstraintSet.START)
                constraintSet.connect(R.id.ivArrow, ConstraintSet.END, viewId, ConstraintSet.END)
                // With start and end tied to the title's edges the arrow is centred on that
                // column, and tying its top to the title's bottom places it just below.
                constraintSet.connect(R.id.ivArrow,  ConstraintSet.TOP, viewId, ConstraintSet.BOTTOM)
                constraintSet.applyTo(cl)
            }

        }
    }



}
