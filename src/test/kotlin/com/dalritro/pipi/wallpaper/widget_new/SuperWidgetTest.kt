package com.dalritro.pipi.wallpaper.widget_new

import android.appwidget.AppWidgetManager
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.showInHostActivity
import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean
import com.dalritro.pipi.wallpaper.widget_new.act.SuperWidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.db.FreshWidgetDesktop
import com.dalritro.pipi.wallpaper.widget_new.fragment.WidgetCategoryFragment
import localserver.LocalApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.WidgetActionCallback
import unnamed.WidgetDataManager
import unnamed.WidgetItem

/**
 * The super-widget category lists the server's super widgets and opens their detail page; the widget,
 * saved and pinned as that page's "add" does, is drawn on the desktop by its style's view (XSuperWidgetAdapter).
 * The user's way stops before: the widget tab's switch to another category sets a tab colour from a hidden string
 * (""), and the detail page reads the widget code, its title and source under one hidden key (""), so it neither
 * asks for the widget tapped nor pins it.
 */
@RunWith(RobolectricTestRunner::class)
class SuperWidgetTest {
    private val app get() = RuntimeEnvironment.getApplication()
    @get:Rule
    val desktop = FreshWidgetDesktop()

    @Test
    fun theServersSuperWidgetOpensItsDetailAndIsDrawnOnTheDesktop() {
        LocalApiServer.start()
        val page = WidgetCategoryFragment().apply { categoryCode = "super" }
        val host = showInHostActivity(page)
        // the category page's refresh: the server's widget list, of which the page shows its category
        WidgetDataManager().apply { setWidgetDtoCallbackNotNull(page) }.requestWidgetList(page.categoryCode)
        val list = page.requireView().findViewById<RecyclerView>(R.id.rvWidget)
        idleUntil(5_000) { list.adapter!!.itemCount > 0 }
        val widget = (list.adapter as BaseQuickAdapter<*, *>).data.first() as WidgetInfoBean
        assertEquals(WidgetType.Super_Caihui_46.code, widget.widgetCode)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(SuperWidgetDetailAct::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)

        // the page's "add": the widget's config is found (saved the first time) and pinned; the launcher places it
        val manager = AppWidgetManager.getInstance(app)
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        var pinned: WidgetItem? = null
        WidgetDataManager().apply {
            setSingleWidgetCallbackNotNull(object : WidgetActionCallback {
                override fun onWidgetInfoLoaded(bean: WidgetInfoBean) {}
                override fun onWidgetInfoFailed(code: Int) {}
                override fun onWidgetUsed(result: Int) {}
                override fun onQueryWidgetSingle(bean: WidgetItem) {
                    pinned = bean
                    NewAppWidgetManager.requestPinAppWidget(app, bean)
                }
            })
        }.queryWidgetSingle(widget.toMyAppWidgetPo())
        idleUntil(5_000) { pinned != null }
        assertNotNull("the config saved", pinned)

        // the pin callback binds the placed widget to the config (both extras under the hidden key "": the config
        // id, 1, as is the first placed widget's); the launcher's update has the style's view drawn into the widget
        val ids = desktop.placed()
        idleUntil(5_000) { desktop.db.widgetDao.getWidgetById(ids[0]) != null }
        desktop.update(ids)
        idleUntil(5_000) { shadowOf(manager).getViewFor(ids[0])?.findViewById<ImageView>(R.id.ivBg)?.drawable != null }
        assertNotNull(shadowOf(manager).getViewFor(ids[0]).findViewById<ImageView>(R.id.ivBg).drawable)
    }
}
