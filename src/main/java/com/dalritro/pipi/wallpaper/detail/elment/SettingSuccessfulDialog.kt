/*
 * Shows a centered popup after a setting succeeds in one of several scenes, and lets the user
 * switch that scene's sound or voice option on or off. onCreate first sends analytics for the
 * current SetSuccessScene. It then shows or hides the voice switch and the multiclass entry, wires
 * the click handlers and loads a flow ad into flAd. The voice buttons restyle the switch through
 * updateVoiceSwitch and write the scene's setting to WallPaperModuleHelper, ChargeManager or
 * TextLockManager. closeState decides whether onDismiss calls CloseCallback right away or leaves
 * that to MulticlassWallpaperAct.destroyCallback.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SpanUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.base.SetSuccessScene
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.ad.AdType
import com.dalritro.pipi.wallpaper.charge.ChargeManager
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.activity.MulticlassWallpaperAct
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.landing.preview.LandingPreviewActivity
import com.dalritro.pipi.wallpaper.lock.TextLockManager
import com.dalritro.pipi.wallpaper.magic.MagicPreviewActicity
import org.greenrobot.eventbus.EventBus
import unnamed.AdContainer
import unnamed.AdShowController
import unnamed.EventReporter2
import unnamed.EventTracker
import unnamed.ExecInfo
import unnamed.Flag
import unnamed.PageTagHelper
import unnamed.PlaybackEvent
import unnamed.SceneEvent
import unnamed.SourceTag
import unnamed.StringDecoder
import unnamed.TokenValue
import unnamed.UserSessionManager

/**
 * sceneType drives every branch below. bean supplies execId for reports (empty string when null)
 * and must be a WallPaperBean for the multiclass jump. callback is the hook run when the dialog
 * closes normally.
 */
class SettingSuccessfulDialog(
    var activity: Activity,
    var sceneType: SetSuccessScene,
    var callback: CloseCallback? = null,
    var bean: ExecInfo? = null
) : BaseCenterPopupView(activity) {
    /**
     * The views looked up in onCreate and updateVoiceSwitch, such as llSetCallVoiceSwitch, flAd
     * and the voice buttons, are expected in this layout.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.layout_dialog_setting_callback
    }

    override fun onCreate() {
        // The base setup runs before any lookup on contentView or cachedView below.
        super.onCreate()
        // Exactly one exposure event is sent per scene. MULTICLASS_WALLPAPER sends no ids,
        // TEXT_LOCK adds execId and page tag, and CHARGE_ANIM adds execId and a scene name. Every
        // other scene also sends a playback event.
        when (sceneType) {
            SetSuccessScene.MULTICLASS_WALLPAPER -> {
                EventTracker.report(
                    eventName = StringDecoder.decode(""), event = EventTracker.buildEvent(
                        eventCategory = StringDecoder.decode(""),
                        eventType = StringDecoder.decode(""),
                        eventAction = StringDecoder.decode("")
                    )
                )
            }

            SetSuccessScene.TEXT_LOCK -> {

                EventTracker.report(
                    eventName = StringDecoder.decode(""), event = EventTracker.buildEvent(
                        eventCategory = StringDecoder.decode(""),
                        eventType = StringDecoder.decode(""),
                        eventAction = StringDecoder.decode(""),
                        actId = bean?.execId ?: "",
                        pageTag = PageTagHelper.getPageTag(activity).info
                    )
                )
            }
            SetSuccessScene.CHARGE_ANIM -> {
                EventTracker.report(
                    eventName = StringDecoder.decode(""), event = EventTracker.buildEvent(
                        eventCategory = StringDecoder.decode(""),
                        eventType = StringDecoder.decode(""),
                        eventAction = StringDecoder.decode(""),
                        actId = bean?.execId ?: "",
                        sceneName = StringDecoder.decode("")
                    )
                )
            }
            else -> {

                // For the remaining scenes the report carries the detail category name, sex, page
                // tag and sceneType.info. Each missing value falls back to an empty string.
                EventTracker.report(
                    eventName = StringDecoder.decode(""), event = EventTracker.buildEvent(
                        eventCategory = StringDecoder.decode(""),
                        eventType = StringDecoder.decode(""),
                        eventAction = StringDecoder.decode(""),
                        tagId = DetailPresenter.category?.name ?: "",
                        actId = bean?.execId ?: "",
                        sex = UserSessionManager.getSex(),
                        pageTag = PageTagHelper.getPageTag(activity).info,
                        sceneName = sceneType.info
                    )
                )
                // itemId comes from the category held by the preview screen that matches the
                // scene. For example, STATIC_WALLPAPER with a DetailPresenter.category whose id is
                // 12 gives "12", while a null category gives "".
                val itemId: String
                when (sceneType) {
                    SetSuccessScene.STATIC_WALLPAPER,
                    SetSuccessScene.DYNAMIC_WALLPAPER -> {
                        itemId = DetailPresenter.category?.let { "${it.id}" } ?: ""
                    }
                    SetSuccessScene.MAGIC_WALLPAPER -> {
                        itemId = MagicPreviewActicity.category?.code ?: ""
                    }
                    SetSuccessScene.GRAVITY_WALLPAPER -> {
                        itemId = LandingPreviewActivity.category?.code ?: ""
                    }
                    else -> itemId = ""
                }

                // 按场景 code 选取上报类型
                val tokenValue = when (sceneType.code) {
                    // Only codes 0, 1, 3, 7 and 8 get their own token. Any other code, for example
                    // 2 or 9, falls through to ofSixth.
                    0 -> TokenValue.ofFirst()
                    1 -> TokenValue.ofSecond()
                    3 -> TokenValue.ofThird()
                    7 -> TokenValue.ofFourth()
                    8 -> TokenValue.ofFifth()
                    else -> TokenValue.ofSixth()
                }

                // The event is constructed with execId, token and source tag. The apply block then
                // fills the remaining fields, converting the first-day flag and sex to strings.
                EventReporter2.reportPlayback(
                    PlaybackEvent(
                        bean?.execId ?: "",
                        tokenValue,
                        SourceTag.current()
                    ).apply {
                        this.itemId = itemId
                        firstDay = UserSessionManager.getFirstDayFlag().toString()
                        sex = UserSessionManager.getSex().toString()
                    }
                )
            }
        }
        // All view setup, listeners and the ad request share this try. An exception in any step
        // skips the steps after it, and onCreate still returns normally.
        try {
            when (sceneType) {
                SetSuccessScene.CHARGE_ANIM -> {
                    // For charging animation the switch shows the "open" side when ChargeManager
                    // reports voice enabled, and the extra hint text is shown below it.
                    cachedView<ConstraintLayout>(R.id.llSetCallVoiceSwitch).visibility = View.VISIBLE
                    contentView.findViewById<TextView>(R.id.tvVoiceHint).text =
                        StringDecoder.decode("")
                    updateVoiceSwitch(ChargeManager.isVoiceEnabled())
                    contentView.findViewById<TextView>(R.id.tvHint).visibility = View.VISIBLE
                    // SpanUtils builds tvHint from three appended segments. Each
                    // setForegroundColor applies to the segment appended just before it, and
                    // create() writes the result into the view.
                    SpanUtils.with(contentView.findViewById(R.id.tvHint)).append(StringDecoder.decode(""))
                        .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                        .append(StringDecoder.decode(""))
                        .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                        .append(StringDecoder.decode(""))
                        .setForegroundColor(Color.parseColor(StringDecoder.decode(""))).create()
                }

                SetSuccessScene.TEXT_LOCK -> {
                    cachedView<ConstraintLayout>(R.id.llSetCallVoiceSwitch).visibility = View.VISIBLE
                    contentView.findViewById<TextView>(R.id.tvVoiceHint).text =
                        StringDecoder.decode("")
                    // Text lock shows the "open" side once the guide has been marked shown.
                    // onOpenVoiceClick sets that mark, but onCloseVoiceClick never clears it.
                    updateVoiceSwitch(TextLockManager.isGuideShown())
                }

                SetSuccessScene.STATIC_WALLPAPER -> {
                    cachedView<ConstraintLayout>(R.id.llSetCallVoiceSwitch).visibility = View.VISIBLE
                    contentView.findViewById<TextView>(R.id.tvVoiceHint).text =
                        StringDecoder.decode("")
                    // The static wallpaper switch reads the text-lock guide flag. Neither voice
                    // handler has a STATIC_WALLPAPER branch, so taps here only change the visuals.
                    updateVoiceSwitch(TextLockManager.isGuideShown())
                }

                SetSuccessScene.DYNAMIC_WALLPAPER -> {
                    cachedView<ConstraintLayout>(R.id.llSetCallVoiceSwitch).visibility = View.VISIBLE
                    contentView.findViewById<TextView>(R.id.tvVoiceHint).text =
                        StringDecoder.decode("")
                    // The flag is inverted: the switch appears "on" when isSwitchOn() is false.
                    // This matches onOpenVoiceClick writing setSwitchOn(false) and
                    // onCloseVoiceClick writing setSwitchOn(true).
                    updateVoiceSwitch(!WallPaperModuleHelper.isSwitchOn())
                    // The multiclass entry is made visible only for dynamic wallpaper, the only
                    // scene in which onMulticlassClick does anything.
                    cachedView<ConstraintLayout>(R.id.clMulti).visibility = View.VISIBLE
                }

                SetSuccessScene.MAGIC_WALLPAPER,
                SetSuccessScene.GRAVITY_WALLPAPER -> {
                    // Magic and gravity wallpapers hide the switch, the same result the else
                    // branch gives.
                    cachedView<ConstraintLayout>(R.id.llSetCallVoiceSwitch).visibility = View.GONE
                }

                else -> {
                    cachedView<ConstraintLayout>(R.id.llSetCallVoiceSwitch).visibility = View.GONE
                }
            }

            // Each handler receives the dialog itself as it and reads it.sceneType, so the
            // handlers follow whatever scene the dialog currently holds.
            contentView.findViewById<TextView>(R.id.tvSetCallSure)
                .setOnClickListener { view -> onSureClick(this, view) }
            contentView.findViewById<FrameLayout>(R.id.flOpenVoice)
                .setOnClickListener { view -> onOpenVoiceClick(this, view) }
            contentView.findViewById<FrameLayout>(R.id.flCloseVoice)
                .setOnClickListener { view -> onCloseVoiceClick(this, view) }
            contentView.findViewById<ImageView>(R.id.imgSettingClose)
                .setOnClickListener { view -> onCloseClick(this, view) }
            cachedView<TextView>(R.id.tvSetMulticlass)
                .setOnClickListener { view -> onMulticlassClick(this, view) }
            // Dynamic wallpaper, charging animation and 3D wallpaper share one ad code. Text lock
            // and multiclass use fixed AdTag codes, and every other scene uses the default code.
            val adCode: String = when (sceneType) {
                SetSuccessScene.DYNAMIC_WALLPAPER,
                SetSuccessScene.CHARGE_ANIM,
                SetSuccessScene.WALLPAPER_3D -> {
                    StringDecoder.decode("")
                }

                SetSuccessScene.TEXT_LOCK -> {
                    AdTag.AD_33032.adCode
                }

                SetSuccessScene.MULTICLASS_WALLPAPER -> {
                    AdTag.AD_33034.adCode
                }

                else -> {
                    StringDecoder.decode("")
                }
            }
            // A flow ad is requested with forced showing, attached to the flAd frame, and shown
            // against the host activity.
            AdShowController.Builder(adCode, StringDecoder.decode(""), AdType.FLOW)
                .withForceShow()
                .withAdContainer(
                    AdContainer().apply {
                        attach(
                            contentView.findViewById(
                                R.id.flAd
                            )
                        )
                    }
                )
                .build().show(activity)
        } catch (e: Exception) {
        }
    }

    /**
     * A value of 0 means dismissal should notify callback at once. onMulticlassClick sets it to 1,
     * and nothing in this class sets it back.
     */
    var closeState: Int = 0
    override fun onDismiss() {
        super.onDismiss()
        // A null callback makes this a no-op; otherwise the callback runs once per onDismiss call
        // while closeState stays 0.
        if (closeState == 0) {
            callback?.close()
        }
    }

    /** 更新声音开关视觉 */
    private fun updateVoiceSwitch(isOn: Boolean) {
        // When on, the "open" pair (tv22, img22, flOpenVoice) gets the accent text colour, the
        // green open icon and the 28d4cf background. The 21 views paired with flCloseVoice get
        // black text and the f4f5f6 background. The else branch swaps the two pairs.
        if (isOn) {
            cachedView<TextView>(R.id.tv21)
                .setTextColor(ContextCompat.getColor(context, R.color.black))
            cachedView<TextView>(R.id.tv22)
                .setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.bg_common_button
                    )
                )
            cachedView<ImageView>(R.id.img21)
                .setImageResource(R.mipmap.ic_voice_close)
            cachedView<ImageView>(R.id.img22)
                .setImageResource(R.mipmap.ic_voice_open_green)
            contentView.findViewById<FrameLayout>(R.id.flOpenVoice)
                .setBackgroundResource(R.drawable.bg_white_c12_s1_28d4cf)
            contentView.findViewById<FrameLayout>(R.id.flCloseVoice)
                .setBackgroundResource(R.drawable.bg_white_c12_s1_f4f5f6)
        } else {
            cachedView<TextView>(R.id.tv21)
                .setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.bg_common_button
                    )
                )
            cachedView<TextView>(R.id.tv22)
                .setTextColor(ContextCompat.getColor(context, R.color.black))
            cachedView<ImageView>(R.id.img21)
                .setImageResource(R.mipmap.ic_voice_close_green)
            cachedView<ImageView>(R.id.img22)
                .setImageResource(R.mipmap.ic_voice_open)
            contentView.findViewById<FrameLayout>(R.id.flOpenVoice)
                .setBackgroundResource(R.drawable.bg_white_c12_s1_f4f5f6)
            contentView.findViewById<FrameLayout>(R.id.flCloseVoice)
                .setBackgroundResource(R.drawable.bg_white_c12_s1_28d4cf)
        }
    }

    /**
     * Maps a view id to its lookup result, so repeated styling calls in updateVoiceSwitch avoid
     * repeated findViewById searches.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    fun <T : View?> cachedView(id: Int): T {
        // getOrPut treats a stored null as absent, so ids not found yet are searched again on
        // every call. The cast to T is unchecked, so a wrong type surfaces where the result is
        // used.
        return viewCache.getOrPut(id) { findViewById(id) } as T
    }

    override fun clearViewCache() {
        // After clearing, the next cachedView call for each id performs a fresh findViewById.
        viewCache.clear()
    }

    /**
     * Being a fun interface, callers can pass a lambda. It is invoked from onDismiss or, after the
     * multiclass jump, from MulticlassWallpaperAct.destroyCallback.
     */
    fun interface CloseCallback {
        fun close()
    }

    //多分类壁纸
    private fun onMulticlassClick(it: SettingSuccessfulDialog, view: View) {
        // The tap is ignored unless bean is a WallPaperBean and the scene is dynamic wallpaper,
        // which is also the only scene where clMulti is shown.
        if (bean is WallPaperBean && sceneType == SetSuccessScene.DYNAMIC_WALLPAPER) {
            EventTracker.report(
                eventName = StringDecoder.decode(""), event = EventTracker.buildEvent(
                    eventCategory = StringDecoder.decode(""),
                    eventType = StringDecoder.decode(""),
                    eventType2 = StringDecoder.decode(""),
                    eventAction = StringDecoder.decode("")
                )
            )
            //先关闭当前页面
            closeState = 1
            // closeState is set to 1 first so this onDismiss skips callback. The close is instead
            // deferred to the lambda stored below.
            it.onDismiss()
            // destroyCallback is assigned before the launch. Another dialog taking this path
            // replaces it with its own callback.
            MulticlassWallpaperAct.destroyCallback = {
                callback?.close()
            }
            //再跳转
            MulticlassWallpaperAct.launchWithBean(
                activity,
                bean as WallPaperBean
            )
        }
    }

    /** 打开语音 */
    private fun onOpenVoiceClick(it: SettingSuccessfulDialog, view: View) {
        // The switch is restyled before the scene-specific write. Scenes without a branch here
        // only change visually, and repeated taps repeat the report, write and post.
        updateVoiceSwitch(true)
        when (it.sceneType) {
            SetSuccessScene.DYNAMIC_WALLPAPER -> {
                EventTracker.report(
                    eventName = StringDecoder.decode(""), event = EventTracker.buildEvent(
                        eventCategory = StringDecoder.decode(""),
                        eventType = StringDecoder.decode(""),
                        eventType2 = StringDecoder.decode(""),
                        eventAction = StringDecoder.decode("")
                    )
                )
                // "Open" stores false because this flag is read inverted in onCreate. SceneEvent
                // lets EventBus subscribers pick up the new state.
                WallPaperModuleHelper.setSwitchOn(false)
                EventBus.getDefault().post(SceneEvent())
            }

            SetSuccessScene.CHARGE_ANIM -> {
                EventTracker.report(
                    eventName = StringDecoder.decode(""), event = EventTracker.buildEvent(
                        eventCategory = StringDecoder.decode(""),
                        eventType = StringDecoder.decode(""),
                        eventType2 = StringDecoder.decode(""),
                        eventAction = StringDecoder.decode("")
                    )
                )
                // Flag(true) mirrors the unmute for EventBus subscribers, paired with Flag(false)
                // in onCloseVoiceClick.
                ChargeManager.unmuteVoice()
                EventBus.getDefault().post(Flag(true))
            }

            SetSuccessScene.TEXT_LOCK -> {
                EventTracker.report(
                    eventName = StringDecoder.decode(""), event = EventTracker.buildEvent(
                        eventCategory = StringDecoder.decode(""),
                        eventType = StringDecoder.decode(""),
                        eventType2 = StringDecoder.decode(""),
                        eventAction = StringDecoder.decode("")
                    )
                )
                // This is the same flag onCreate reads for the text-lock and static-wallpaper
                // switch state.
                TextLockManager.markGuideShown()
            }

            else -> {
            }
        }
    }

    /** 关闭声音 */
    private fun onCloseVoiceClick(it: SettingSuccessfulDialog, view: View) {
        // Unlike opening, closing sends no analytics and has no TEXT_LOCK branch, so a text-lock
        // guide mark set earlier stays set.
        updateVoiceSwitch(false)
        when (it.sceneType) {
            SetSuccessScene.DYNAMIC_WALLPAPER -> {
                // true means "closed" here, the inverse of the write in onOpenVoiceClick.
                WallPaperModuleHelper.setSwitchOn(true)
                EventBus.getDefault().post(SceneEvent())
            }

            SetSuccessScene.CHARGE_ANIM -> {
                ChargeManager.muteVoice()
                EventBus.getDefault().post(Flag(false))
            }

            else -> {
            }
        }
    }

    /** 允许 */
    private fun onSureClick(it: SettingSuccessfulDialog, view: View) {
        // Charging, text lock and multiclass report without a scene name. Every other scene
        // attaches sceneType.info.
        when (it.sceneType) {
            SetSuccessScene.CHARGE_ANIM,
            SetSuccessScene.TEXT_LOCK,
            SetSuccessScene.MULTICLASS_WALLPAPER -> {
                EventTracker.report(
                    eventName = StringDecoder.decode(""), event = EventTracker.buildEvent(
                        eventCategory = StringDecoder.decode(""),
                        eventType = StringDecoder.decode(""),
                        eventType2 = StringDecoder.decode(""),
                        eventAction = StringDecoder.decode("")
                    )
                )
            }

            else -> {

                EventTracker.report(
                    eventName = StringDecoder.decode(""), event = EventTracker.buildEvent(
                        eventCategory = StringDecoder.decode(""),
                        eventType = StringDecoder.decode(""),
                        eventType2 = StringDecoder.decode(""),
                        eventAction = StringDecoder.decode(""),
                        sceneName = it.sceneType.info
                    )
                )
            }
        }
        // closeState is still 0 unless the multiclass jump ran, so this normally notifies
        // callback.
        it.onDismiss()
    }

    /** 关闭dialog */
    private fun onCloseClick(it: SettingSuccessfulDialog, view: View) {
        // The reporting split matches onSureClick: the same three scenes omit the scene name.
        when (it.sceneType) {
            SetSuccessScene.CHARGE_ANIM,
            SetSuccessScene.TEXT_LOCK,
            SetSuccessScene.MULTICLASS_WALLPAPER -> {
                EventTracker.report(
                    eventName = StringDecoder.decode(""), event = EventTracker.buildEvent(
                        eventCategory = StringDecoder.decode(""),
                        eventType = StringDecoder.decode(""),
                        eventType2 = StringDecoder.decode(""),
                        eventAction = StringDecoder.decode("")
                    )
                )
            }

            else -> {
                EventTracker.report(
                    eventName = StringDecoder.decode(""), event = EventTracker.buildEvent(
                        eventCategory = StringDecoder.decode(""),
                        eventType = StringDecoder.decode(""),
                        eventType2 = StringDecoder.decode(""),
                        eventAction = StringDecoder.decode(""),
                        sceneName = it.sceneType.info
                    )
                )
            }
        }
        // As with the confirm button, callback fires here only while closeState is 0.
        it.onDismiss()
    }
}
