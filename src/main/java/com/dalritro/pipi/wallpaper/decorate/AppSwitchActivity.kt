/*
 * Lets the user switch the wallpaper and charging-sound options, the charging, lock-screen and
 * desktop features, and a percentage value. It also offers a confirmed clear of the system
 * wallpaper. Listeners installed in setupBackButton route each control to a companion handler.
 * Each handler updates the view and writes the new state to WallPaperModuleHelper, ChargeManager
 * or DecorateManager. On each resume, syncViewState reads those stores back into the views. The
 * percentage is kept in the progress field between a resume and the next pause, and is only saved
 * to DecorateManager in onPause.
 */
package com.dalritro.pipi.wallpaper.decorate

import android.app.WallpaperManager
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.custom.DragProgressBar
import com.dalritro.pipi.wallpaper.base.custom.HintDialog
import com.dalritro.pipi.wallpaper.base.custom.SelectTextView
import com.dalritro.pipi.wallpaper.base.utils.GeneralDialog
import com.dalritro.pipi.wallpaper.charge.ChargeManager
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper

import unnamed.DecorateManager
import unnamed.DialogBuilder
import unnamed.Callback2
import unnamed.StringDecoder

class AppSwitchActivity : BaseActivity() {

    /**
     * Besides the base behaviour, binds every control to its handler. The drag bar's callback
     * writes progress and also shows it as text, so 75 displays as "75%".
     */
    override fun setupBackButton() {
        super.setupBackButton()

        (findCachedView(R.id.imgBack) as ImageView)
            .setOnClickListener { view -> onBackClick(this, view) }
        (findCachedView(R.id.cbWallpaperVoice) as CheckBox)
            .setOnCheckedChangeListener { button, isChecked -> onWallpaperVoiceChecked(this, button, isChecked) }
        (findCachedView(R.id.cbChargeVoice) as CheckBox)
            .setOnCheckedChangeListener { button, isChecked -> onChargeVoiceChecked(this, button, isChecked) }
        (findCachedView(R.id.cbCharge) as SelectTextView)
            .setOnClickListener { view -> onChargeClick(this, view) }
        (findCachedView(R.id.btWallpaper) as TextView)
            .setOnClickListener { view -> onWallpaperClick(this, view) }
        (findCachedView(R.id.cbWx) as SelectTextView)
            .setOnClickListener { view -> onWxClick(this, view) }
        (findCachedView(R.id.cbQq) as SelectTextView)
            .setOnClickListener { view -> onQqClick(this, view) }
        (findCachedView(R.id.dragProgress) as DragProgressBar)
            .setProgressCallBack(object : DragProgressBar.ProgressCallback {
                override fun onProgress(progress: Int) {
                    this@AppSwitchActivity.progress = progress
                    val text = "$progress%"
                    // The label update goes through runOnUiThread, so it reaches the view on the
                    // UI thread whichever thread delivers the callback.
                    runOnUiThread {
                        (findCachedView(R.id.tvAlphaNum) as TextView).text = text
                    }
                }
            })
    }

    override fun initBundle() {
        super.initBundle()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_app_switch
    }

    /**
     * Holds the working percentage. It starts at 50 until syncViewState loads the stored value,
     * and it is written back to DecorateManager only on pause.
     */
    private var progress = 50

    override fun onResume() {
        super.onResume()
        // Posting defers the sync to the root view's message queue instead of running it inside
        // onResume.
        val ref = this
        (findCachedView(R.id.clRoot) as ConstraintLayout).post { syncViewState(ref) }
    }

    override fun onPause() {
        super.onPause()
        DecorateManager.setProgress(progress)
    }

    /**
     * The stored wallpaper switch is the inverse of the voice state: turning the voice on stores
     * false. syncViewState undoes this by negating isSwitchOn, so both sides must change together.
     */
    private fun updateWallpaperVoice(isOpen: Boolean) {
        if (isOpen) {
            (findCachedView(R.id.tvWallVoiceInfo) as TextView).text = StringDecoder.decode("")
            findCachedView(R.id.vBg1)!!.setBackgroundResource(R.drawable.bg_e9fafa_circle)

            WallPaperModuleHelper.setSwitchOn(false)
        } else {
            (findCachedView(R.id.tvWallVoiceInfo) as TextView).text = StringDecoder.decode("")
            findCachedView(R.id.vBg1)!!.setBackgroundResource(R.drawable.bg_f6f7f9_circle)

            WallPaperModuleHelper.setSwitchOn(true)
        }
    }

    /**
     * Unlike the wallpaper case, the charge voice state maps directly onto ChargeManager's mute
     * and unmute calls.
     */
    private fun updateChargeVoice(isOpen: Boolean) {
        if (isOpen) {
            (findCachedView(R.id.tvChargeVoice) as TextView).text = StringDecoder.decode("")
            findCachedView(R.id.vBg2)!!.setBackgroundResource(R.drawable.bg_e9fafa_circle)

            ChargeManager.unmuteVoice()
        } else {
            (findCachedView(R.id.tvChargeVoice) as TextView).text = StringDecoder.decode("")
            findCachedView(R.id.vBg2)!!.setBackgroundResource(R.drawable.bg_f6f7f9_circle)

            ChargeManager.muteVoice()
        }
    }

    override fun clearViewCache() = viewCache45.clear()

    /**
     * Views are looked up once per id and then served from viewCache45. A null lookup is not
     * cached, so a missing id is searched again on each call.
     */
    override fun findCachedView(id: Int): View? {
        val cache = viewCache45
        return cache[id]
            ?: findViewById<View?>(id)?.also { cache[id] = it }
    }

    @JvmField
    val viewCache45: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Handlers take the activity as ref and reach its views and state through it.
     */
    companion object {

        // Asks for confirmation before clearing the system wallpaper through WallpaperManager.
        // Cancelling does nothing.
        private fun onWallpaperClick(ref: AppSwitchActivity, view: View) {
            DialogBuilder.Builder(ref).asCustom(
                    GeneralDialog(ref).setTitle(StringDecoder.decode(""))
                        .setConfirmText(StringDecoder.decode(""))
                        .setCallback(object : GeneralDialog.ClickListener {
                            override fun onWallpaperClearConfirm() {
                                WallpaperManager.getInstance(ref).clear()
                                ToastUtils.showShort(StringDecoder.decode(""))
                            }

                            override fun onWallpaperClearCancel() {
                            }

                        })
            ).show()
        }

        private fun onChargeVoiceChecked(ref: AppSwitchActivity, button: CompoundButton, isChecked: Boolean) {
            ref.updateChargeVoice(isChecked)
        }

        private fun onBackClick(ref: AppSwitchActivity, view: View) {
            ref.finish()
        }

        // A checked lock-screen option is not disabled at once. A HintDialog must first report
        // code 1, and any other code leaves both the view and DecorateManager unchanged. An
        // unchecked option is enabled immediately without a dialog.
        private fun onWxClick(ref: AppSwitchActivity, view: View) {
            if ((ref.findCachedView(R.id.cbWx) as SelectTextView).isChecked()) {
                DialogBuilder.Builder(ref).asCustom(HintDialog(ref, 1, object : Callback2<Int> {
                    override fun call(obj: Int) {
                        onWxHintResult((obj as Number).toInt())
                    }
                    fun onWxHintResult(code: Int) {
                        if (code == 1) {
                            (ref.findCachedView(R.id.cbWx) as SelectTextView).setCheck(false)
                            DecorateManager.setLockScreen(false)
                        }
                    }
                })).show()
            } else {
                (ref.findCachedView(R.id.cbWx) as SelectTextView).setCheck(true)
                DecorateManager.setLockScreen(true)
            }
        }

        private fun onQqClick(ref: AppSwitchActivity, view: View) {
            // Follows the same confirm-to-disable, enable-at-once flow as onWxClick, for the
            // desktop option. In the enabling branch isChecked is already false, so the negation
            // checks the view.
            if ((ref.findCachedView(R.id.cbQq) as SelectTextView).isChecked()) {
                DialogBuilder.Builder(ref).asCustom(HintDialog(ref, 2, object : Callback2<Int> {
                    override fun call(obj: Int) {
                        onQqHintResult((obj as Number).toInt())
                    }
                    fun onQqHintResult(code: Int) {
                        if (code == 1) {
                            (ref.findCachedView(R.id.cbQq) as SelectTextView).setCheck(false)
                            DecorateManager.setDesktop(false)
                        }
                    }
                })).show()
            } else {
                (ref.findCachedView(R.id.cbQq) as SelectTextView)
                    .setCheck(!(ref.findCachedView(R.id.cbQq) as SelectTextView).isChecked())
                DecorateManager.setDesktop(true)
            }
        }

        private fun onWallpaperVoiceChecked(ref: AppSwitchActivity, button: CompoundButton, isChecked: Boolean) {
            ref.updateWallpaperVoice(isChecked)
        }

        // Rebuilds every control from the stored settings. setChecked on a CheckBox fires its
        // change listener only when the value changes. Because of that, the update methods are
        // also called directly, so labels and backgrounds are refreshed even when the box already
        // matches.
        private fun syncViewState(ref: AppSwitchActivity) {
            val wallVoice = WallPaperModuleHelper.isSwitchOn().not()
            (ref.findCachedView(R.id.cbWallpaperVoice) as CheckBox)
                .setChecked(wallVoice)
            ref.updateWallpaperVoice(wallVoice)

            val chargeVoice = ChargeManager.isVoiceEnabled()
            (ref.findCachedView(R.id.cbChargeVoice) as CheckBox)
                .setChecked(chargeVoice)
            ref.updateChargeVoice(chargeVoice)

            (ref.findCachedView(R.id.cbCharge) as SelectTextView).setCheck(ChargeManager.isSwitchEnabled())

            (ref.findCachedView(R.id.cbWx) as SelectTextView).setCheck(DecorateManager.isLockScreenEnabled())
            (ref.findCachedView(R.id.cbQq) as SelectTextView).setCheck(DecorateManager.isDesktopEnabled())

            // The bar takes a fraction rather than a percentage, so a stored 50 becomes 0.5.
            ref.progress = DecorateManager.getProgress()
            (ref.findCachedView(R.id.dragProgress) as DragProgressBar).setProgress(ref.progress.toFloat() / 100)
        }

        // Gates disabling of the charging feature behind a HintDialog in the same way as the
        // lock-screen and desktop options. Enabling calls ChargeManager.enableSwitch without
        // asking.
        private fun onChargeClick(ref: AppSwitchActivity, view: View) {
            if ((ref.findCachedView(R.id.cbCharge) as SelectTextView).isChecked()) {
                DialogBuilder.Builder(ref).asCustom(HintDialog(ref, 0, object : Callback2<Int> {
                    override fun call(obj: Int) {
                        onChargeHintResult((obj as Number).toInt())
                    }
                    fun onChargeHintResult(code: Int) {
                        if (code == 1) {
                            (ref.findCachedView(R.id.cbCharge) as SelectTextView).setCheck(false)
                            ChargeManager.disableSwitch()
                        }
                    }
                })).show()
            } else {
                (ref.findCachedView(R.id.cbCharge) as SelectTextView).setCheck(true)
                ChargeManager.enableSwitch()
            }
        }
    }
}
