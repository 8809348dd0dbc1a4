/*
 * Shows a screen where the user turns on three permissions for the charge feature: drawing over
 * other apps, showing on the lock screen and popping up from the background. initViews marks each
 * row done from the saved charge config, or from the system check for overlays, and
 * updatePermissionUi flips a row's button to its tick and writes the matching flag back through
 * ChargeManager. The overlay row uses the system request flow with a callback. The other two rows
 * open the app's details settings and set permissionType, so that onStart, run when the user comes
 * back, shows a CheckPermissionDialog asking whether the permission was turned on. On destroy, the
 * ChargeManager listener is told only when all three are granted, and it is then cleared.
 */
package com.dalritro.pipi.wallpaper.charge

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.detail.elment.CheckPermissionDialog
import java.util.LinkedHashMap
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.ForegroundAdTracker
import unnamed.StringDecoder

class PermissionForChargeActivity : BaseActivity() {
    /**
     * Views found by id, filled lazily by findCachedView and emptied by clearViewCache.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Permission whose settings page was opened; -1 when no check dialog is pending
    var permissionType = -1

    /**
     * Records an analytics event through EventTracker each time the screen's bundle is set up.
     */
    override fun initBundle() {
        super.initBundle()
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                action = StringDecoder.decode("")
            )
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_permission_for_charge

    override fun initViews() {
        super.initViews()
        val config = ChargeManager.getConfig()
        // Below API 23 overlay drawing needs no runtime grant, so that row is shown as done. The
        // other two rows rely only on flags saved earlier, since no system check is made for them
        // here.
        if (Build.VERSION.SDK_INT < 23 || PermissionUtils.isGrantedDrawOverlays()) {
            updatePermissionUi(0)
        }
        if (config.isLockShowPermission) {
            updatePermissionUi(1)
        }
        if (config.isBackgroundPopPermission) {
            updatePermissionUi(2)
        }
    }

    override fun setupBackButton() {
        super.setupBackButton()
        (findCachedView(R.id.imgBack) as ImageView).setOnClickListener {
            finish()
        }
        (findCachedView(R.id.tvOpenFloatPermission) as TextView).setOnClickListener {
            // Clearing permissionType keeps onStart from showing the check dialog after the
            // overlay screen returns, because this row's result arrives through the callback
            // instead.
            permissionType = -1
            // Below API 23 the click does nothing, since initViews already showed this row as done
            // there.
            if (Build.VERSION.SDK_INT >= 23) {
                ForegroundAdTracker.enableAds()
                PermissionUtils.requestDrawOverlays(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        EventTracker.trackEvent(
                            StringDecoder.decode(""),
                            EventTracker.buildParams(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode("")
                            )
                        )
                        // Type 0 only changes the views; no config flag is set for overlays,
                        // though the config is still saved.
                        updatePermissionUi(0)
                    }

                    override fun onDenied() {
                        ToastUtils.showShort(StringDecoder.decode(""))
                    }
                })
            }
        }

        (findCachedView(R.id.tvOpenLockShow) as TextView).setOnClickListener {
            // Type 1 is remembered so that onStart can ask about it when the user comes back from
            // the settings page.
            permissionType = 1
            ForegroundAdTracker.enableAds()
            PermissionUtils.launchAppDetailsSettings()
        }
        (findCachedView(R.id.tvOpenPop) as TextView).setOnClickListener {
            permissionType = 2
            ForegroundAdTracker.enableAds()
            PermissionUtils.launchAppDetailsSettings()
        }
    }

    /**
     * Hides the row's open button and shows its tick; types 1 and 2 also set their config flag.
     * For example, type 2 sets isBackgroundPopPermission to true and saves it, so the next
     * initViews shows the pop row as done. Any other type changes nothing on screen but still
     * saves the config.
     */
    fun updatePermissionUi(type: Int) {
        val config = ChargeManager.getConfig()
        when (type) {
            0 -> {
                (findCachedView(R.id.tvOpenFloatPermission) as TextView).visibility = View.GONE
                (findCachedView(R.id.imgOpenFloatOk) as ImageView).visibility = View.VISIBLE
            }
            1 -> {
                (findCachedView(R.id.tvOpenLockShow) as TextView).visibility = View.GONE
                (findCachedView(R.id.imgOpenLockOk) as ImageView).visibility = View.VISIBLE
                config.isLockShowPermission = true
            }
            2 -> {
                (findCachedView(R.id.tvOpenPop) as TextView).visibility = View.GONE
                (findCachedView(R.id.imgOpenPopOk) as ImageView).visibility = View.VISIBLE
                config.isBackgroundPopPermission = true
            }
        }
        // Saved on every call, even when the type matched no branch.
        ChargeManager.saveConfig(config)
    }

    override fun onStart() {
        super.onStart()
        // Returns early on the first start and whenever no settings page was opened for rows 1 or
        // 2.
        if (permissionType == -1) return
        DialogBuilder.Builder(this)
            .asCustom(CheckPermissionDialog(this, permissionType).withCallBack(object : CheckPermissionDialog.PermissionCallback {
                override fun onPermissionChoice(type: Int, choice: Int) {
                    // choice 1: the user confirmed the permission was granted
                    if (choice == 1) {
                        when (type) {
                            1 -> EventTracker.trackEvent(
                                StringDecoder.decode(""),
                                EventTracker.buildParams(
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    StringDecoder.decode("")
                                )
                            )
                            2 -> EventTracker.trackEvent(
                                StringDecoder.decode(""),
                                EventTracker.buildParams(
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    StringDecoder.decode("")
                                )
                            )
                        }
                        // Only a confirmed choice marks the row done and saves it. Any other
                        // choice leaves both the row and the config as they were.
                        updatePermissionUi(type)
                    }
                }
            })).show()
        // Reset right after the dialog is shown so that it appears once per trip to settings, not
        // on every later onStart.
        permissionType = -1
    }

    override fun onDestroy() {
        super.onDestroy()
        if (Build.VERSION.SDK_INT >= 23) {
            val config = ChargeManager.getConfig()
            // The listener is told only when overlays are granted and both saved flags are true;
            // below API 23 it is never told.
            if (PermissionUtils.isGrantedDrawOverlays()
                && config.isBackgroundPopPermission
                && config.isLockShowPermission
            ) {
                if (ChargeManager.listener != null) {
                    ChargeManager.listener!!.onChargeUpdate()
                }
            }
        }
        // Dropped on every destroy, whether or not it was called, so it fires at most once per
        // time it is set.
        ChargeManager.listener = null
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view, or else looks it up with findViewById and caches it. A missing id
     * returns null and is not cached, so the lookup is repeated on the next call.
     */
    override fun findCachedView(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view == null) {
                return null
            }
            viewCache[id] = view
        }
        return view
    }
}
