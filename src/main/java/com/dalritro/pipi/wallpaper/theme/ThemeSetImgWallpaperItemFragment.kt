/*
 * Shows a theme's first wallpaper as a preview image and reacts to a wallpaper-set event by
 * showing a toast and moving the host activity's pager to its second page. Each time the fragment
 * becomes visible, it registers with the default EventBus and takes the first entry of the theme's
 * wps list as wallpaperBean. initListeners loads that bean's wpUrl into the preview ImageView, so
 * a preview appears only if a bean is set when it runs. Tapping the set-wallpaper text records a
 * tracking event, and registration is undone in onDestroy.
 */
package com.dalritro.pipi.wallpaper.theme

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.StringDecoder
import unnamed.WallpaperSetEvent

/**
 * <pre>
 *     desc   : 主题壁纸详情 图片
 * </pre>
 */
class ThemeSetImgWallpaperItemFragment : BaseFragment() {

    /**
     * Public, so the caller may assign it, but onVisible replaces it with the theme's first
     * wallpaper when one exists; while it is null, no preview is loaded.
     */
    var wallpaperBean: ThemeWallpaperBean? = null//壁纸信息
    var themeBean: ThemeBean? = null

    var wallpaperName: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_theme_set_img_wallpaper_item
    }

    override fun initFirstTime() {
        super.initFirstTime()

        requireView().findViewById<TextView>(R.id.tvSetWallpaper)
            .setOnClickListener { onSetWallpaperClick(it) }

    }

    override fun onVisible() {
        super.onVisible()

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)


        // Only index 0 of wps is used, so a theme with three wallpapers previews the first; a null
        // or empty list leaves wallpaperBean unchanged.
        if (themeBean != null) {
            if (themeBean!!.wps != null && themeBean!!.wps!!.size > 0) {

                wallpaperBean = themeBean!!.wps!![0]//选项壁纸信息

            }
        }


    }

    private fun onSetWallpaperClick(view: View) {


        // Tracks every tap before checking themeBean or wallpaperBean, so the event is sent even
        // when both are null.
        EventTracker.track(StringDecoder.decode(""),
            EventTracker.buildEvent(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")
            ))

        if (themeBean != null) {


            if (wallpaperBean != null) {


            }
        }
    }

    override fun initListeners() {
        super.initListeners()



        if (wallpaperBean != null) {

            // The layout must contain imgPre; wpUrl is non-null and defaults to an empty string.
            ImageLoader2.with(requireContext()).load(wallpaperBean!!.wpUrl).into(requireView().findViewById<ImageView>(R.id.imgPre))


        }

    }

    override fun onDestroyView() {
        super.onDestroyView()


    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * MAIN delivery means the toast and pager change run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WallpaperSetEvent) {

        ToastUtils.showShort(StringDecoder.decode(""))

        try {
            // The pager lives in the host activity, so activity?. skips the change when the
            // fragment is detached. Index 1 is the pager's second page, and any exception is
            // swallowed so the event cannot crash.
            activity?.findViewById<ViewPager2>(R.id.vpThemeSet)?.setCurrentItem(1, true)
        } catch (e: Exception) {
        }
    }


}
