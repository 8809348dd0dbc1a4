/*
 * Shows and edits the user's profile rows (avatar, name, gender and age) on one screen.
 * UserInfoActivity fills the row titles, shows the cached session's name and avatar or default
 * values, and asks HomePresenter for the profile, which comes back through the UserInfoListener
 * callbacks. Those callbacks keep the gender code and the age choices in two fields that the
 * companion's dialog helpers read and update. A LogoutEvent received over EventBus refreshes the
 * name and avatar after a login.
 */
package com.dalritro.pipi.wallpaper.mine.userinfo

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.UserInfoBean
import com.dalritro.pipi.wallpaper.mine.elment.LoginDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AgeSelectionListener
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.GenderSelectionListener
import unnamed.ImageLoader2
import unnamed.LogoutEvent
import unnamed.StringDecoder
import unnamed.StringUtils2
import unnamed.UserInfoListener
import unnamed.UserSessionManager

class UserInfoActivity : BaseActivity(), UserInfoListener {
    /**
     * Created with the activity; initData starts its load, and it reports back only after
     * initBundle registers this activity as its listener.
     */
    private val presenter = HomePresenter()


    override fun getLayoutId(): Int {
        return R.layout.layout_user_info_activity
    }

    override fun initViews() {
        super.initViews()
        // Each handler passes the clicked view along, but none of the three dialog helpers uses
        // it.
        findViewById<View>(R.id.userInfoGenderInclude).setOnClickListener {
            showGenderDialog(
                this@UserInfoActivity, it
            )
        }
        findViewById<View>(R.id.userInfoAgeInclude).setOnClickListener {
            showAgeDialog(
                this@UserInfoActivity, it
            )
        }
        findViewById<View>(R.id.userInfoNameInclude).setOnClickListener {
            showLoginDialog(
                this@UserInfoActivity, it
            )
        }
        // Must run after the listeners above, because setOnClickListener makes a view clickable
        // again and would undo the isClickable = false set for a logged-in user.
        initViews2()
    }

    /**
     * Sets the titles of the four rows and hides the avatar row's rulerId icon, then fills the
     * name and avatar from UserSessionManager's cached config if one exists.
     */
    private fun initViews2() {
        findViewById<TextView>(R.id.tvTitle).text = StringDecoder.decode("")
        findViewById<View>(R.id.userInfoAvatarInclude).findViewById<ImageView>(R.id.rulerId).visibility = View.GONE
        findViewById<View>(R.id.userInfoAvatarInclude).findViewById<TextView>(R.id.title).text = StringDecoder.decode("")
        findViewById<View>(R.id.userInfoAgeInclude).findViewById<TextView>(R.id.title).text = StringDecoder.decode("")
        findViewById<View>(R.id.userInfoGenderInclude).findViewById<TextView>(R.id.title).text = StringDecoder.decode("")
        findViewById<View>(R.id.userInfoNameInclude).findViewById<TextView>(R.id.title).text = StringDecoder.decode("")
        // With a cached config the name row stops responding to taps, so the login dialog cannot
        // be opened. Without one it stays tappable and the avatar falls back to the bundled
        // ic_head_w44 image.
        if (UserSessionManager.hasCachedConfig()){
            findViewById<View>(R.id.userInfoNameInclude).isClickable = false
            findViewById<View>(R.id.userInfoNameInclude).findViewById<TextView>(R.id.info).text = UserSessionManager.cachedConfig?.options?.host
            ImageLoader2.with(this).load(UserSessionManager.cachedConfig?.options?.user).into( findViewById<View>(R.id.userInfoAvatarInclude).findViewById(R.id.userInfoAvatar))
        }else{
            findViewById<View>(R.id.userInfoNameInclude).findViewById<TextView>(R.id.info).text = StringDecoder.decode("")
            findViewById<View>(R.id.userInfoNameInclude).isClickable = true
            ImageLoader2.with(this).loadResource(R.mipmap.ic_head_w44).into( findViewById<View>(R.id.userInfoAvatarInclude).findViewById(R.id.userInfoAvatar))
        }
    }

    /**
     * Runs on the main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(w: LogoutEvent) {
        // Only a login is handled: the name and avatar are reloaded from the cached config and the
        // name row is locked, as in initViews2. An event whose isLogin is false changes nothing.
        if (w.isLogin){
            findViewById<View>(R.id.userInfoNameInclude).findViewById<TextView>(R.id.info).text = UserSessionManager.cachedConfig?.options?.host
            ImageLoader2.with(this).load(UserSessionManager.cachedConfig?.options?.user).into(
                findViewById<View>(R.id.userInfoAvatarInclude).findViewById(R.id.userInfoAvatar)
            )
            findViewById<View>(R.id.userInfoNameInclude).isClickable = false
        }
    }

    override fun initData() {
        presenter.loadUserInfo()
    }

    /**
     * Besides filling the two text rows, stores the age choices that make the age dialog usable
     * and derives the gender code that GenderDialog opens with.
     */
    override fun onUserInfoChanged(bean: UserInfoBean) {
        findViewById<View>(R.id.userInfoGenderInclude).findViewById<TextView>(R.id.info).text = bean.sexDesc
        findViewById<View>(R.id.userInfoAgeInclude).findViewById<TextView>(R.id.info).text = bean.ageDesc
        ageDescList = bean.ageDescList
        // For example, a sexDesc that does not contain the decoded text gives 1, and one that
        // contains it gives 2.
        gender = if (!StringUtils2.contains(bean.sexDesc, StringDecoder.decode(""))){
            1
        }else{
            2
        }
    }



    /**
     * Only the gender and age rows are reset. ageDescList keeps its last value, so the age dialog
     * still runs the reload path while it is null.
     */
    override fun handleError() {
        findViewById<View>(R.id.userInfoGenderInclude).findViewById<TextView>(R.id.info).text = StringDecoder.decode("")
        findViewById<View>(R.id.userInfoAgeInclude).findViewById<TextView>(R.id.info).text = StringDecoder.decode("")
    }

    companion object {
        private fun showGenderDialog(activity: UserInfoActivity, view: View) {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    page_title = StringDecoder.decode(""),
                    page_level_one = StringDecoder.decode(""),
                    page_level_two = StringDecoder.decode(""),
                    page_level_three = StringDecoder.decode("")
                )
            )
            DialogBuilder.Builder(activity)
                .asCustom(GenderDialog(activity, activity.gender, object : GenderSelectionListener {
                    override fun onSelected(selectedGender: String?) {
                        // A null choice closes without touching the row or the gender code.
                        if (selectedGender == null) {
                            return
                        }
                        // A choice matching the first text stores 2 and one matching the second
                        // stores 1. Any other text leaves the code as it was, but the row still
                        // shows it.
                        if (selectedGender == StringDecoder.decode("")) {
                            activity.gender = 2
                        } else if (selectedGender == StringDecoder.decode("")) {
                            activity.gender = 1
                        }
                        activity.findViewById<View>(R.id.userInfoGenderInclude)
                            .findViewById<TextView>(R.id.info)
                            .setText(selectedGender)
                    }
                }))
                .show()
        }

        private fun showAgeDialog(activity: UserInfoActivity, view: View) {
            // ageDescList stays null until the first onUserInfoChanged. Until then a tap shows a
            // toast and calls initData to request the profile again instead of opening the dialog.
            if (activity.ageDescList == null){
                Toast.makeText(activity.applicationContext, StringDecoder.decode(""), Toast.LENGTH_SHORT).show()
                activity.initData()
                return
            }
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    page_title = StringDecoder.decode(""),
                    page_level_one = StringDecoder.decode(""),
                    page_level_two = StringDecoder.decode(""),
                    page_level_three = StringDecoder.decode("")
                )
            )
            DialogBuilder.Builder(activity)
                .asCustom(AgeDialog(activity, activity.ageDescList!!, object : AgeSelectionListener {
                    override fun onSelected(selectedAge: String?) {
                        if (selectedAge == null) {
                            return
                        }
                        activity.findViewById<View>(R.id.userInfoAgeInclude)
                            .findViewById<TextView>(R.id.info)
                            .setText(selectedAge)
                    }
                }))
                .show()
        }

        /**
         * Only reachable while the name row is clickable, meaning no cached config was present or
         * no login event has arrived yet.
         */
        private fun showLoginDialog(activity: UserInfoActivity, view: View) {
            DialogBuilder.Builder(activity)
                .asCustom(LoginDialog(activity))
                .show()
        }
    }

    /**
     * 0 until onUserInfoChanged or a gender choice sets it to 1 or 2. GenderDialog receives the
     * current value when it opens.
     */
    private var gender = 0
    override fun initBundle() {
        super.initBundle()
        // Registers for the LogoutEvent handled by onMessageEvent.
        EventBus.getDefault().register(this)
        // Routes the presenter's results to onUserInfoChanged and handleError.
        presenter.setUserInfoListenerChecked(this)
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                page_title = StringDecoder.decode(""),
                page_level_one = StringDecoder.decode(""),
                page_level_three = StringDecoder.decode("")
            )
        )
    }

    /**
     * Age labels for AgeDialog, copied from the last UserInfoBean. A null value means the profile
     * has not loaded yet.
     */
    private var ageDescList: ArrayList<String>? = null
}
