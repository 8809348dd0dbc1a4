package com.dalritro.pipi.wallpaper.widget_new

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.layOut
import com.dalritro.pipi.wallpaper.pointUtilcodeAtThisTestsApplication
import com.dalritro.pipi.wallpaper.widget_new.act.WoodenFishTappingAct
import com.dalritro.pipi.wallpaper.widget_new.bean.ClockCustomConfig
import com.dalritro.pipi.wallpaper.widget_new.bean.MemorialDayConfig
import com.dalritro.pipi.wallpaper.widget_new.bean.ShakeAvatarConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.CustomAvatarView
import com.dalritro.pipi.wallpaper.widget_new.widget_view.ClockVitalityEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.CreativityWoodenFishEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig
import com.dalritro.pipi.wallpaper.widget_new.widget_view.MemorialEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.PictureShakeAvatarEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.XPanelFatSharkEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.XPanelFatSharkLogic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.StorageState
import unnamed.WidgetItem
import java.util.Calendar
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.TimeZone

/** The widget detail page's previews, which its editors build (the page lists them, one a style). */
@RunWith(RobolectricTestRunner::class)
class WidgetPreviewsTest {

    @Before
    fun setUp() {
        pointUtilcodeAtThisTestsApplication()
    }

    /** Switching a vitality clock to 12 hours sets its preview's clock and keeps the choice in the saved config. */
    @Test
    fun theVitalityClocksTakeThe12HourFormat() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        for (type in listOf(WidgetType.Clock_Vitality_22, WidgetType.Clock_Vitality_42)) {
            val editor = ClockVitalityEditProvider(WidgetItem(code = type.code))
            editor.initView(page, null)
            editor.refreshView(page)
            editor.saveTimeFormat(false)

            assertFalse(type.code, editor.toWidgetItem().parseConfig(ClockCustomConfig::class.java)!!.is24HourFormat)
        }
    }

    /** Each wooden fish preview's enlarge button opens the full-screen tapping page. */
    @Test
    fun eachWoodenFishPreviewOpensTheTappingPage() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        for (type in listOf(WidgetType.Creativity_WoodenFish_22, WidgetType.Creativity_WoodenFish_42,
                WidgetType.Creativity_WoodenFish2_22, WidgetType.Creativity_WoodenFish2_42)) {
            val editor = CreativityWoodenFishEditProvider(WidgetItem(code = type.code))
            editor.initView(page, null)
            editor.rootView.findViewById<View>(R.id.ivEnlarge).performClick()

            assertEquals(type.code, WoodenFishTappingAct::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        }
    }

    /** Tapping an avatar in the shake avatar's avatar list (the picture, then the two avatars) puts it in the widget's config. */
    @Test
    fun aTappedAvatarGoesIntoTheShakeAvatarsConfig() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val editor = PictureShakeAvatarEditProvider(WidgetItem(code = WidgetType.Picture_Shake_Avatar_22.code))
        editor.initView(page, null)
        val avatars = CustomAvatarView(page)
        page.setContentView(avatars)
        avatars.setAvatar(editor.configs.filterIsInstance<EditConfig.CustomAvatar>().single(), editor.customAvatars)
        layOut(avatars)
        avatars.findViewById<RecyclerView>(R.id.rvAvatar).findViewHolderForAdapterPosition(2)!!
            .itemView.findViewById<View>(R.id.ivAvatar).performClick()

        assertEquals("shake_avatar_2", editor.toWidgetItem().parseConfig(ShakeAvatarConfig::class.java)!!.avatar.customAvatarBean.resName)
    }

    /** Runs [block] with today moved, by a default time zone whole days off UTC, to the day of the month that [day] picks from UTC's today (0: the last day of the month before). */
    private fun onDay(day: (Calendar) -> Int, block: () -> Unit) {
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        inZone(SimpleTimeZone((day(utc) - utc.get(Calendar.DAY_OF_MONTH)) * 86_400_000, "moved"), block)
    }

    /** Runs [block] with [zone] as the default time zone. */
    private fun inZone(zone: TimeZone, block: () -> Unit) {
        val default = TimeZone.getDefault()
        TimeZone.setDefault(zone)
        try {
            block()
        } finally {
            TimeZone.setDefault(default)
        }
    }

    /**
     * A monthly memorial counts down to its next day: next month's once this month's has passed, 0 on the day itself,
     * the month's last too, and past a month without that day; a yearly one shows 0 all its day, also after the hour it
     * was set at, and counts whole days across a change to summer time; a weekly one counts to its weekday in any locale.
     */
    @Test
    fun aRepeatingMemorialCountsDownToItsNextDay() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fun daysShown(memorial: Calendar, cycle: Int = 2): String {
            val config = MemorialDayConfig(memorialSetting = EditConfig.MemorialDaySetting(cycle, memorial.timeInMillis))
            val editor = MemorialEditProvider(WidgetItem(code = WidgetType.Memorial_Love_22.code, config = GsonUtils.toJson(config)))
            editor.initView(page, null)
            editor.refreshView(page)
            return editor.rootView.findViewById<TextView>(R.id.tvDayNumber).text.toString()
        }

        onDay({ 20 }) {
            val tenth = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 10) }
            assertEquals("${tenth.getActualMaximum(Calendar.DAY_OF_MONTH) - 20 + 10}", daysShown(tenth))
        }
        // today the month's last day, the memorial set on that day of a 31-day month other than this one
        onDay({ if (it.get(Calendar.DAY_OF_MONTH) <= 24) 0 else it.getActualMaximum(Calendar.DAY_OF_MONTH) }) {
            val today = Calendar.getInstance()
            val memorial = Calendar.getInstance().apply {
                set(Calendar.MONTH, if (today.get(Calendar.MONTH) == Calendar.JANUARY) Calendar.MARCH else Calendar.JANUARY)
                set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH))
            }
            assertEquals("0", daysShown(memorial))
        }
        val earlyToday = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0) }
        assertEquals("0", daysShown(earlyToday, cycle = 1))
        // today in a month without a 31st (the first such day within the 24 days a moved zone reaches; none from 25 July
        // to 7 August and from 25 December to 7 January): a monthly memorial on the 31st counts down to next month's 31st
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val shortMonth = (-24..24).firstOrNull { (utc.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, it) }.getActualMaximum(Calendar.DAY_OF_MONTH) < 31 }
        if (shortMonth != null) onDay({ it.get(Calendar.DAY_OF_MONTH) + shortMonth }) {
            val today = Calendar.getInstance()
            val thirtyFirst = Calendar.getInstance().apply { set(Calendar.MONTH, Calendar.JANUARY); set(Calendar.DAY_OF_MONTH, 31) }
            assertEquals("${today.getActualMaximum(Calendar.DAY_OF_MONTH) - today.get(Calendar.DAY_OF_MONTH) + 31}", daysShown(thirtyFirst))
        }
        // where weeks start on Monday, a weekly memorial counts down to the coming Sunday, or to tomorrow's Monday on a Sunday
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            val weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
            val ahead = if (weekDay == Calendar.SUNDAY) 1 else 8 - weekDay
            assertEquals("$ahead", daysShown(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, ahead) }, cycle = 3))
        } finally {
            Locale.setDefault(locale)
        }
        // summer time starts the day after tomorrow: a yearly memorial five days on is still five days on
        val start = (utc.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 2) }
        inZone(SimpleTimeZone(0, "summer", start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 0, 7_200_000,
            (start.get(Calendar.MONTH) + 6) % 12, 1, 0, 7_200_000)) {
            assertEquals("5", daysShown(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 5) }, cycle = 1))
        }
    }

    /** The fat shark panel's brightness icon is the open one while the brightness is up, the closed one at 0, as its other switches. */
    @Test
    fun theFatSharkBrightnessIconFollowsTheBrightness() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val item = WidgetItem(code = WidgetType.XPanel_Fat_Shark_42.code)
        val editor = XPanelFatSharkEditProvider(item)
        editor.initView(page, null)
        val icon = editor.rootView.findViewById<ImageView>(R.id.ivBrightness)
        // the preview's bind reads the device's state, whose monitor looks its maximum brightness up under a hidden name (""): the state is given here

        XPanelFatSharkLogic().updateBrightness(editor.rootView, item, StorageState(brightness = 60))
        assertEquals(R.mipmap.img_widget_xpanel_fat_shark_light_open, shadowOf(icon.drawable).createdFromResId)
        XPanelFatSharkLogic().updateBrightness(editor.rootView, item, StorageState(brightness = 0))
        assertEquals(R.mipmap.img_widget_xpanel_fat_shark_light, shadowOf(icon.drawable).createdFromResId)
    }
}
