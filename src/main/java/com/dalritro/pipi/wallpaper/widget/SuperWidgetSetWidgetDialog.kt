/*
 * A bottom popup that lists the sub-widgets of one WidgetInfoBean in a vertical RecyclerView. It
 * also shows an underlined guide link that opens a course dialog. A tracking event is sent when
 * the popup is created, when it is closed and when the guide is tapped, each tagged with the
 * parent widget code. The adapter is built from the same bean when the popup is constructed.
 * initView later fills it with the converted sub-widget list.
 */
package com.dalritro.pipi.wallpaper.widget

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SpanUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean
import unnamed.CourseDialogHelper
import unnamed.DialogAction
import unnamed.EventTracker
import unnamed.StringDecoder

/**
 * 超级组件设置桌面组件的弹窗
 * layout：dialog_super_widget_set_widget
 */
@SuppressLint("ViewConstructor")
class SuperWidgetSetWidgetDialog(context: Context, val widgetInfoBean: WidgetInfoBean) : BaseBottomPopupView(context),
    DialogAction {
    override fun getImplLayoutId(): Int = R.layout.dialog_super_widget_set_widget

    override fun onCreate() {
        super<BaseBottomPopupView>.onCreate()
        initData()
        initView()
        initListener()
        initObserver()
    }

    /**
     * Initialised at construction, before onCreate runs, so initView can attach it directly; it
     * receives the bean as well as the list set in initView.
     */
    val adapter = WidgetListAdapter(widgetInfo = widgetInfoBean)
    /**
     * The open event also carries all sub-widget codes joined by a decoded separator. A sub-widget
     * with a null code adds an empty entry, and a null subWidgets list sends an empty string.
     */
    override fun initData() {
        EventTracker.instance.track(
            StringDecoder.decode(""),
            EventTracker.instance.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                widgetInfoBean.subWidgets?.joinToString(StringDecoder.decode("")) { it.widgetCode ?: "" } ?: "",
                widgetCode = widgetInfoBean.widgetCode ?: ""
            )
        )
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rvWidget).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvWidget).adapter = adapter
        // Each sub-widget becomes one row through toWidgetBean, so three sub-widgets give three
        // rows; a null subWidgets gives an empty list rather than null.
        val list = widgetInfoBean.subWidgets?.map { it.toWidgetBean() }?.toMutableList() ?: mutableListOf()
        adapter.setList(list)

        // Builds the guide text as a single underlined span; create() writes it into tvGuide.
        SpanUtils.with(findViewById<TextView>(R.id.tvGuide))
            .append(StringDecoder.decode(""))
            .setUnderline()
            .create()
    }

    override fun initListener() {
        // The close event carries only the parent widget code and is sent before the popup is
        // dismissed.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            EventTracker.instance.track(
                StringDecoder.decode(""),
                EventTracker.instance.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    widgetCode = widgetInfoBean.widgetCode ?: ""
                )
            )
            dismiss()
        }
        // Shows the course dialog on top without dismissing this popup.
        findViewById<TextView>(R.id.tvGuide).setOnClickListener {
            EventTracker.instance.track(
                StringDecoder.decode(""),
                EventTracker.instance.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    widgetCode = widgetInfoBean.widgetCode ?: ""
                )
            )
            CourseDialogHelper.show(context)
        }
    }

    override fun initObserver() {

    }

}
