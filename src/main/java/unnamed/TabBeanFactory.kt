package unnamed

import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.StringUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.fragment.InteractFragment
import com.dalritro.pipi.wallpaper.home.fragment.MainFragment
import com.dalritro.pipi.wallpaper.landing.NatureLandingWallpaperFragment
import com.dalritro.pipi.wallpaper.main.MainActivity
import com.dalritro.pipi.wallpaper.mine.MineFragment
import com.dalritro.pipi.wallpaper.nature.NatureAvatarFragment
import com.dalritro.pipi.wallpaper.nature.NatureGravityWallpaperFragment
import com.dalritro.pipi.wallpaper.nature.NatureHomeFragment
import com.dalritro.pipi.wallpaper.nature.NatureMagicFragment
import com.dalritro.pipi.wallpaper.nature.NatureMineFragment
import com.dalritro.pipi.wallpaper.nature.NatureThemeFragment
import com.dalritro.pipi.wallpaper.theme.ThemeFragment
import com.dalritro.pipi.wallpaper.widget_new.fragment.WidgetFragment

/**
 * The tabs of the main screen. The natural style (the one the main screen lays its tab bar out in
 * when [UserSessionManager.isLoggedIn]) has its own set of pages; otherwise the app's own set.
 */
object TabBeanFactory {

    fun createTabBeans(): List<TabBean> = if (UserSessionManager.isLoggedIn()) {
        listOf(
            tab(R.string.start_tab_wallpaper, R.mipmap.start_tab_home, R.mipmap.start_tab_home_selected, NatureHomeFragment()),
            tab(R.string.start_tab_magic, R.mipmap.start_tab_magic, R.mipmap.start_tab_magic_selected, NatureMagicFragment()),
            tab(R.string.start_tab_gravity, R.mipmap.start_tab_gravity, R.mipmap.start_tab_gravity_selected, NatureGravityWallpaperFragment()),
            tab(R.string.start_tab_landing, R.mipmap.start_tab_landing, R.mipmap.start_tab_landing_selected, NatureLandingWallpaperFragment()),
            tab(R.string.start_tab_theme, R.mipmap.start_tab_theme, R.mipmap.start_tab_theme_selected, NatureThemeFragment()),
            tab(R.string.start_tab_avatar, R.mipmap.start_tab_avatar, R.mipmap.start_tab_avatar_selected, NatureAvatarFragment()),
            tab(R.string.start_tab_mine, R.mipmap.start_tab_mine, R.mipmap.start_tab_mine_selected, NatureMineFragment())
        )
    } else {
        listOf(
            tab(R.string.start_tab_wallpaper, R.mipmap.start_tab_home, R.mipmap.start_tab_home_selected, MainFragment()),
            tab(R.string.start_tab_interact, R.mipmap.start_tab_interact, R.mipmap.start_tab_interact_selected, InteractFragment()),
            tab(R.string.start_tab_theme, R.mipmap.start_tab_theme, R.mipmap.start_tab_theme_selected, ThemeFragment()),
            tab(R.string.start_tab_widget, R.mipmap.start_tab_widget, R.mipmap.start_tab_widget_selected, WidgetFragment()),
            tab(R.string.start_tab_mine, R.mipmap.start_tab_mine, R.mipmap.start_tab_mine_selected, MineFragment())
        )
    }

    /** The tab the main screen opens on: the one last selected in this process (first: the home page). */
    fun getDefaultTabIndex(tabs: List<TabBean>): Int =
        if (MainActivity.currentTab in tabs.indices) MainActivity.currentTab else 0

    private fun tab(title: Int, icon: Int, selectedIcon: Int, fragment: Fragment) =
        TabBean(StringUtils.getString(title), icon, selectedIcon, fragment)
}
