/*
 * Builds the editor panel for one widget: it inflates a layout of editor child views and shows
 * only the editors that match the configs of the bound BaseEditProvider. Construction posts the
 * inflation and listener wiring, and bindProvider later posts hideAllConfigViews. View.post runs
 * queued actions in the order they were posted, so the children exist before they are shown or
 * hidden. When a user edits a value, the editor's listener saves it through the provider and
 * records the edited config's title, keyed by widget code. submitConfigs reports the shown titles
 * and the edited titles together, then asks the provider to submit.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.bean.LocationBean
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartAppBean
import com.dalritro.pipi.wallpaper.widget_new.custom_enum.WidgetTheme
import com.dalritro.pipi.wallpaper.widget_new.custom_view.air_conditioner.AirConditionerEditView
import com.dalritro.pipi.wallpaper.widget_new.utils.SpecialEffects
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig
import org.greenrobot.eventbus.EventBus
import unnamed.BaseEditProvider
import unnamed.EffectName
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.WidgetDataBean

/**
 * Implements WidgetDataBean, which gives it onAppSelected, so outside code can push a chosen app
 * into the visible editors; each state map below is keyed by the provider's widget code, or by ""
 * when no provider or widget item is set.
 */
class WidgetDetailConfigLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs), WidgetDataBean {

    /**
     * Maps a child view id to the view found for it, filled lazily by findCachedView so repeated
     * casts in the bind and listener code do not search the hierarchy again.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * 配置的标题
     */
    private val configTitles = mutableMapOf<String, HashSet<String>>()

    /**
     * 已修改的配置标题
     */
    private val extraConfigTitles = mutableMapOf<String, HashSet<String>>()

    /**
     * Set by bindProvider; every read goes through ?. so saves, title lookups and submits are
     * silently skipped while it is null.
     */
    var baseAppWidgetEditProvider: BaseEditProvider? = null
    /**
     * Becomes true on any recorded edit and is reset to false by each hideAllConfigViews run, so
     * after a rebind it tells whether the user edited anything since the configs were last shown.
     */
    private var change: Boolean = false

    /**
     * Both steps are deferred with post because the children only exist after inflateLayout runs;
     * listeners set before that would be attached to nothing.
     */
    init {
        post {
            inflateLayout()
            setupListeners()
        }
    }

    /**
     * Marks the panel changed and adds one title to the widget's set of edited titles; a HashSet
     * keeps the same title from being counted twice, so editing background colour three times
     * still leaves one entry.
     */
    private fun <T : EditConfig> recordConfigChange(classValue: Class<T>, configTitle: String = "") {
        change = true
        // Without a provider or widget item, the edit is filed under the "" key, the same key
        // submitConfigs reads in that case.
        val widgetCode = baseAppWidgetEditProvider?.widgetItem?.code ?: ""
        val titles = extraConfigTitles[widgetCode] ?: HashSet()
        // An explicit title wins over the class mapping; for example, a CustomText titled
        // "Greeting" records "Greeting", while an empty title falls back to the description mapped
        // to the config class, and a class with no mapping adds nothing.
        if (configTitle.isNotEmpty()) {
            titles.add(configTitle)
        } else {
            EditConfig.getDescMapping()[classValue]?.let { titles.add(it) }
        }
        // The set is stored back because a new HashSet was created when the key was missing;
        // without this line a first edit would be lost.
        extraConfigTitles[widgetCode] = titles
    }

    /**
     * Requires the layout to be inflated, since each `as` cast to a non-null type throws if
     * findCachedView returns null; bindProvider posts this call so that it runs after the
     * inflation posted from init.
     */
    private fun hideAllConfigViews() {
        // Resetting here means showing configs never counts as an edit, even though binding values
        // into editors may go through the same views the listeners watch.
        change = false
        (findCachedView(R.id.backgroundAlphaView) as BackgroundAlphaView).isVisible = false
        (findCachedView(R.id.backgroundColorView) as BackgroundColorView).isVisible = false
        (findCachedView(R.id.textColorView) as TextColorView).isVisible = false
        (findCachedView(R.id.studentGenderView) as StudentGenderView).isVisible = false
        (findCachedView(R.id.timeFormatView) as ClockTimeFormatView).isVisible = false
        (findCachedView(R.id.photoSelectView) as PhotoSelectView).isVisible = false

        (findCachedView(R.id.iconColumView) as IconColumnView).isVisible = false
        (findCachedView(R.id.iconColumView) as IconColumnView).isVisible = false
        (findCachedView(R.id.iconCornerView) as IconCornerView).isVisible = false
        (findCachedView(R.id.curAppView) as CurAppView).isVisible = false
        (findCachedView(R.id.multiPhotoSelectView) as MultiPhotoSelectView).isVisible = false
        (findCachedView(R.id.picturePollingIntervalView) as PicturePollingIntervalView).isVisible = false
        (findCachedView(R.id.pictureBorderSelectView) as PictureBorderSelectView).isVisible = false
        (findCachedView(R.id.customTextInputView) as CustomTextInputView).isVisible = false
        (findCachedView(R.id.specialEffectsSelectView) as SpecialEffectsSelectView).isVisible = false
        (findCachedView(R.id.woodenFishSoundList) as WoodenFishSoundListView).isVisible = false
        (findCachedView(R.id.woodenFishTappingView) as WoodenFishTappingView).isVisible = false
        (findCachedView(R.id.memorialDaySettingView) as MemorialDaySettingView).isVisible = false
        (findCachedView(R.id.desktopAudioSettingView) as DesktopAudioSettingView).isVisible = false
        (findCachedView(R.id.customAvatarView) as CustomAvatarView).isVisible = false
        (findCachedView(R.id.airConditionerView) as AirConditionerEditView).isVisible = false
        (findCachedView(R.id.customAreaView) as CustomAreaView).isVisible = false

        // Each config in the provider's list makes its matching editor visible and fills it with
        // the current value; editors with no matching config stay hidden from the reset above.
        val configs = baseAppWidgetEditProvider?.configs ?: emptyList()
        val code = baseAppWidgetEditProvider?.widgetItem?.code ?: ""
        // The existing set is reused, so titles from an earlier bind of the same widget code stay
        // and new ones are added to them.
        val widgetTitleSet = configTitles[code] ?: HashSet()
        configs.forEach { config ->
            when (config) {
                is EditConfig.BackgroundColor -> {
                    (findCachedView(R.id.backgroundColorView) as BackgroundColorView).isVisible = true
                    (findCachedView(R.id.backgroundColorView) as BackgroundColorView).applyBackgroundColor(config)
                    (findCachedView(R.id.backgroundColorView) as BackgroundColorView).updateAspectRatio(
                        baseAppWidgetEditProvider?.backgroundAspectRatio
                    )
                }
                is EditConfig.TextColor -> {
                    (findCachedView(R.id.textColorView) as TextColorView).isVisible = true
                    (findCachedView(R.id.textColorView) as TextColorView).selectColor(config)
                }
                is EditConfig.Alpha -> {
                    (findCachedView(R.id.backgroundAlphaView) as BackgroundAlphaView).isVisible = true
                    (findCachedView(R.id.backgroundAlphaView) as BackgroundAlphaView).applyAlpha(config)
                }
                is EditConfig.StudentGender -> {
                    (findCachedView(R.id.studentGenderView) as StudentGenderView).isVisible = true
                    (findCachedView(R.id.studentGenderView) as StudentGenderView).setGender(config)
                }
                is EditConfig.TimeFormat -> {
                    (findCachedView(R.id.timeFormatView) as ClockTimeFormatView).isVisible = true
                    (findCachedView(R.id.timeFormatView) as ClockTimeFormatView).applyTimeFormat(config)
                }
                is EditConfig.PhotoSelect -> {
                    (findCachedView(R.id.photoSelectView) as PhotoSelectView).isVisible = true
                    // The photo editor gets only the provider's aspect ratio here, not a config
                    // value.
                    val photoSelectView = findCachedView(R.id.photoSelectView) as PhotoSelectView
                    photoSelectView.applyAspectRatio(baseAppWidgetEditProvider?.photoAspectRatio)
                }
                is EditConfig.IconColumnNum -> {
                    (findCachedView(R.id.iconColumView) as IconColumnView).isVisible = true
                    (findCachedView(R.id.iconColumView) as IconColumnView).bindIconColumnNum(config.iconColumnNumBean)
                }
                is EditConfig.IconCorner -> {
                    (findCachedView(R.id.iconCornerView) as IconCornerView).isVisible = true
                    (findCachedView(R.id.iconCornerView) as IconCornerView).bindIconCorner(config)
                }
                is EditConfig.AppSelect -> {
                    (findCachedView(R.id.curAppView) as CurAppView).visibility = View.VISIBLE
                    // When the config has no quickBean, the app editor is shown but neither
                    // rebound nor given the local app list.
                    config.quickBean?.let {
                        (findCachedView(R.id.curAppView) as CurAppView).bindAppBean(it)
                        (findCachedView(R.id.curAppView) as CurAppView).localAppList = baseAppWidgetEditProvider?.localApps
                    }
                }

                is EditConfig.MultiPhotoSelect -> {
                    (findCachedView(R.id.multiPhotoSelectView) as MultiPhotoSelectView).isVisible = true
                    (findCachedView(R.id.multiPhotoSelectView) as MultiPhotoSelectView).bindConfig(config)
                    // A missing provider or ratio list becomes an empty list, so the multi-photo
                    // editor always receives a list.
                    val aspectRatios = baseAppWidgetEditProvider?.aspectRatios ?: emptyList()
                    (findCachedView(R.id.multiPhotoSelectView) as MultiPhotoSelectView).updateAspectRatios(aspectRatios)
                }
                is EditConfig.PicturePollingInterval -> {
                    (findCachedView(R.id.picturePollingIntervalView) as PicturePollingIntervalView).isVisible =
                        true
                    (findCachedView(R.id.picturePollingIntervalView) as PicturePollingIntervalView).setInterval(
                        config
                    )
                }
                is EditConfig.PictureBorder -> {
                    (findCachedView(R.id.pictureBorderSelectView) as PictureBorderSelectView).isVisible = true
                    (findCachedView(R.id.pictureBorderSelectView) as PictureBorderSelectView).selectBorder(
                        config
                    )
                }
                is EditConfig.CustomText -> {
                    (findCachedView(R.id.customTextInputView) as CustomTextInputView).isVisible = true
                    (findCachedView(R.id.customTextInputView) as CustomTextInputView).bind(config)
                }
                is EditConfig.SpecialEffects -> {
                    (findCachedView(R.id.specialEffectsSelectView) as SpecialEffectsSelectView).isVisible = true
                    (findCachedView(R.id.specialEffectsSelectView) as SpecialEffectsSelectView).setSelectedEffect(
                        config
                    )
                }
                is EditConfig.WoodenFishSound -> {
                    (findCachedView(R.id.woodenFishSoundList) as WoodenFishSoundListView).isVisible = true
                    (findCachedView(R.id.woodenFishSoundList) as WoodenFishSoundListView).selectSound(config)
                }
                is EditConfig.WoodenFishTappingMethod -> {
                    (findCachedView(R.id.woodenFishTappingView) as WoodenFishTappingView).isVisible = true
                    (findCachedView(R.id.woodenFishTappingView) as WoodenFishTappingView).setTappingMethod(config)
                }
                is EditConfig.MemorialDaySetting -> {
                    (findCachedView(R.id.memorialDaySettingView) as MemorialDaySettingView).isVisible = true
                    (findCachedView(R.id.memorialDaySettingView) as MemorialDaySettingView).bindSetting(config)
                }
                is EditConfig.DesktopAudioSetting -> {
                    (findCachedView(R.id.desktopAudioSettingView) as DesktopAudioSettingView).isVisible = true
                    (findCachedView(R.id.desktopAudioSettingView) as DesktopAudioSettingView).bindAudioSetting(config)
                }
                is EditConfig.CustomAvatar -> {
                    (findCachedView(R.id.customAvatarView) as CustomAvatarView).isVisible = true
                    (findCachedView(R.id.customAvatarView) as CustomAvatarView).setAvatar(
                        config, baseAppWidgetEditProvider?.customAvatars ?: arrayListOf()
                    )
                    // Falls back to a single 4:3 size when the provider or its ratio list is null;
                    // an empty list from the provider leaves the avatar size unchanged, because
                    // only the first entry is ever used.
                    val aspectRatios = baseAppWidgetEditProvider?.aspectRatios
                        ?: listOf(Size(4, 3))
                    if (aspectRatios.isNotEmpty()) {
                        (findCachedView(R.id.customAvatarView) as CustomAvatarView).size = aspectRatios[0]
                    }
                }
                is EditConfig.AirConditioner -> {
                    (findCachedView(R.id.airConditionerView) as AirConditionerEditView).isVisible = true
                    (findCachedView(R.id.airConditionerView) as AirConditionerEditView).updateConditioner(config)
                }
                is EditConfig.CustomAreaWeather -> {
                    (findCachedView(R.id.customAreaView) as CustomAreaView).isVisible = true
                    (findCachedView(R.id.customAreaView) as CustomAreaView).bindWeather(config)
                }
            }

            // Collects the titles of every shown config for reporting: custom text uses its own
            // title, the desktop audio setting adds four fixed decoded strings, and any other
            // config uses its class's mapped description, if it has one.
            if (config is EditConfig.CustomText) {
                widgetTitleSet.add(config.title)
            } else if (config is EditConfig.DesktopAudioSetting) {
                widgetTitleSet.addAll(
                    listOf(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                    )
                )
            } else {
                // config::class.java is the runtime subclass, which is the key type the
                // description mapping is looked up by, the same as the explicit classes passed to
                // recordConfigChange.
                EditConfig.getDescMapping()[config::class.java]?.let {
                    widgetTitleSet.add(it)
                }
            }
        }
        // Stored back so a newly created set for a first-seen code is kept for submitConfigs.
        configTitles[code] = widgetTitleSet
    }

    /**
     * Each editor's callback follows one pattern: save the new value through the provider, then
     * record the edit's title; a few callbacks do only one of the two, as noted on them.
     */
    private fun setupListeners() {
        (findCachedView(R.id.themeStyleView) as ThemeStyleView).setListeners(object : ThemeStyleView.ThemeSelectListener {
            override fun onThemeSelected(theme: WidgetTheme) {
            }
        })
        (findCachedView(R.id.backgroundColorView) as BackgroundColorView).setListeners(object : BackgroundColorView.ColorChangeListener {
            // Both steps are no-ops on the provider while it is null, but the edit is still
            // recorded under the "" code.
            override fun onColorSelected(choose: BackgroundColorChoose) {
                baseAppWidgetEditProvider?.saveBackgroundColor(choose)
                recordConfigChange(EditConfig.BackgroundColor::class.java)
            }
        })
        (findCachedView(R.id.backgroundAlphaView) as BackgroundAlphaView).setListeners(object : BackgroundAlphaView.ProgressListener {
            override fun onProgress(alpha: Int) {
                baseAppWidgetEditProvider?.saveAlpha(alpha)
                recordConfigChange(EditConfig.Alpha::class.java)
            }
        })
        (findCachedView(R.id.textColorView) as TextColorView).setListeners(object : TextColorView.ColorSelectListener {
            override fun onColorSelected(bean: ColorBean) {
                baseAppWidgetEditProvider?.saveTextColor(bean)
                recordConfigChange(EditConfig.TextColor::class.java)
            }
        })
        (findCachedView(R.id.studentGenderView) as StudentGenderView).listener = object : StudentGenderView.OnGenderSelectedListener {
            override fun onGenderSelected(gender: Int) {
                baseAppWidgetEditProvider?.saveGender(gender)
                recordConfigChange(EditConfig.StudentGender::class.java)
            }
        }
        (findCachedView(R.id.timeFormatView) as ClockTimeFormatView).listener = object : ClockTimeFormatView.FormatListener {
            override fun onHourFormatChanged(hour24: Boolean) {
                change = true
                baseAppWidgetEditProvider?.saveTimeFormat(hour24)
                recordConfigChange(EditConfig.TimeFormat::class.java)
            }
        }
        (findCachedView(R.id.photoSelectView) as PhotoSelectView).listener = object : PhotoSelectView.OnPhotoSelectListener {
            // The selected photo arrives as a string and is passed unchanged to the provider.
            override fun onPhotoSelected(s: String) {
                baseAppWidgetEditProvider?.savePhoto(s)
                recordConfigChange(EditConfig.PhotoSelect::class.java)
            }
        }


        (findCachedView(R.id.iconColumView) as IconColumnView).listener = object : IconColumnView.OnNumChangeListener {
            override fun onNumChanged(bean: IconColumnNumBean) {
                baseAppWidgetEditProvider?.saveIconColumn(bean)
                recordConfigChange(EditConfig.IconColumnNum::class.java)
            }
        }

        (findCachedView(R.id.iconCornerView) as IconCornerView).listener = object : IconCornerView.OnCornerChangeListener {
            // The editor hands back a whole IconCorner config, which the provider saves as is.
            override fun onCornerChanged(corner: EditConfig.IconCorner) {
                baseAppWidgetEditProvider?.saveIconCorner(corner)
                recordConfigChange(EditConfig.IconCorner::class.java)
            }
        }
        (findCachedView(R.id.curAppView) as CurAppView?)?.listener = object : CurAppView.AppSelectListener {
            override fun onAppSelected(bean: QuickStartAppBean) {
                baseAppWidgetEditProvider?.saveApp(bean)
                recordConfigChange(EditConfig.AppSelect::class.java)
            }
        }
        (findCachedView(R.id.multiPhotoSelectView) as MultiPhotoSelectView?)?.selectedListener = object :
            MultiPhotoSelectView.SelectedListener {
            // A reorder from one position to another is saved but not recorded, so on its own it
            // neither sets change nor adds a title.
            override fun onPhotoSelected(from: Int, to: Int) {
                baseAppWidgetEditProvider?.savePhotoSelected(from, to)
            }

            override fun onPhotoRemoved(position: Int) {
                baseAppWidgetEditProvider?.savePhotoRemoved(position)
                recordConfigChange(EditConfig.MultiPhotoSelect::class.java)
            }
        }
        (findCachedView(R.id.picturePollingIntervalView) as PicturePollingIntervalView?)?.listener = object :
            PicturePollingIntervalView.OnIntervalChangedListener {
            // Only records the edit; this callback does not save anything through the provider.
            override fun onIntervalChanged() {
                recordConfigChange(EditConfig.PicturePollingInterval::class.java)
            }
        }
        (findCachedView(R.id.pictureBorderSelectView) as PictureBorderSelectView?)?.listener = object :
            PictureBorderSelectView.OnBorderSelectListener {
            override fun onBorderSelected() {
                // Reports an analytics event whose entrance text comes from the current unlock
                // info's activity and whose video title is the current widget code; each falls
                // back to "" when any link in the chain is null or the weak reference is cleared.
                EventTracker.report(
                    StringDecoder.decode(""),
                    EventTracker.getEventBuilder(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        entranceMethod = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()
                            ?.getDisplayText() ?: "",
                        videoTitle = WidgetDetailAct.currentUnlockInfo?.currentWidgetCode ?: ""
                    )
                )
                // Saving runs after the report, so the event is sent even when no provider is
                // bound.
                baseAppWidgetEditProvider?.savePictureBorder()
                recordConfigChange(EditConfig.PictureBorder::class.java)
            }
        }
        (findCachedView(R.id.customTextInputView) as CustomTextInputView?)?.listener = object :
            CustomTextInputView.TextChangeListener {
            override fun onTextChanged(text: EditConfig.CustomText) {
                baseAppWidgetEditProvider?.saveCustomText()
                // Passes the edited config's own title, so each custom text field is tracked as a
                // separate edited title rather than under one shared class description.
                recordConfigChange(text.javaClass, text.title)
            }
        }
        (findCachedView(R.id.specialEffectsSelectView) as SpecialEffectsSelectView?)?.listener = object :
            SpecialEffectsSelectView.OnEffectSelectedListener {
            override fun onEffectSelected() {
                baseAppWidgetEditProvider?.saveEffect()
                recordConfigChange(EditConfig.SpecialEffects::class.java)
            }
        }
        (findCachedView(R.id.woodenFishSoundList) as WoodenFishSoundListView?)?.listener = object :
            WoodenFishSoundListView.OnSoundSelectedListener {
            override fun onSoundSelected(s: String) {
                // The chosen sound arrives as a string and is saved unchanged.
                baseAppWidgetEditProvider?.saveWoodenFishSound(s)
                recordConfigChange(EditConfig.WoodenFishSound::class.java)
            }
        }
        (findCachedView(R.id.woodenFishTappingView) as WoodenFishTappingView?)?.listener = object :
            WoodenFishTappingView.AutoModeListener {
            override fun onAutoChanged(auto: Boolean) {
                // The boolean says whether tapping is automatic; it is saved and then recorded.
                baseAppWidgetEditProvider?.saveTappingAuto(auto)
                recordConfigChange(EditConfig.WoodenFishTappingMethod::class.java)
            }
        }
        (findCachedView(R.id.memorialDaySettingView) as MemorialDaySettingView?)?.setListener(object :
            MemorialDaySettingView.OnSettingChangedListener {
            override fun onSettingChanged() {
                baseAppWidgetEditProvider?.saveMemorial()
                recordConfigChange(EditConfig.MemorialDaySetting::class.java)
            }
        })
        (findCachedView(R.id.desktopAudioSettingView) as DesktopAudioSettingView?)?.setUpdateListener(object :
            DesktopAudioSettingView.DesktopAudioUpdateListener {
            // Selecting an audio records its title as the edited title but saves nothing; saving
            // happens only through onUpdate, which in turn records nothing.
            override fun onAudioSelected(audioTitle: String) {
                recordConfigChange(EditConfig.DesktopAudioSetting::class.java, audioTitle)
            }

            override fun onUpdate() {
                baseAppWidgetEditProvider?.saveDesktopAudio()
            }
        })
        (findCachedView(R.id.customAvatarView) as CustomAvatarView?)?.listener = object :
            CustomAvatarView.OnAvatarChangeListener {
            override fun onAvatarChanged(avatar: EditConfig.CustomAvatar) {
                // The avatar config passed in is not used here; the provider saves its own avatar
                // state.
                baseAppWidgetEditProvider?.saveCustomAvatar()
                recordConfigChange(EditConfig.DesktopAudioSetting::class.java)
            }
        }
        (findCachedView(R.id.airConditionerView) as AirConditionerEditView?)?.listener = object :
            AirConditionerEditView.AirConditionerEditListener {
            // Saves whether the effect is on, then records the edit.
            override fun onEffectChanged(on: Boolean) {
                baseAppWidgetEditProvider?.saveAirConditionerEffect(on)
                recordConfigChange(EditConfig.AirConditioner::class.java)
            }

            override fun onPreviewClicked() {
                // The event carries the unlock way as well, which the other reports here do not
                // send.
                EventTracker.report(
                    StringDecoder.decode(""),
                    EventTracker.getEventBuilder(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        fabToast = WidgetDetailAct.currentUnlockInfo?.unlockWay ?: "",
                        entranceMethod = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()
                            ?.getDisplayText() ?: "",
                        videoTitle = WidgetDetailAct.currentUnlockInfo?.currentWidgetCode ?: ""
                    )
                )
                // Opens the detail screen for the 22 air-conditioner type, passing the current
                // widget code, or "" when none is set.
                WidgetDetailAct.launch(
                    context,
                    WidgetType.Creativity_AirConditioner_22.code,
                    baseAppWidgetEditProvider?.widgetItem?.code ?: ""
                )
            }

            override fun onOpenClicked() {
                EventTracker.report(
                    StringDecoder.decode(""),
                    EventTracker.getEventBuilder(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        entranceMethod = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()
                            ?.getDisplayText() ?: "",
                        videoTitle = WidgetDetailAct.currentUnlockInfo?.currentWidgetCode ?: ""
                    )
                )
                // Same as the preview path, but opens the 42 air-conditioner type.
                WidgetDetailAct.launch(
                    context,
                    WidgetType.Creativity_AirConditioner_42.code,
                    baseAppWidgetEditProvider?.widgetItem?.code ?: ""
                )
            }

            override fun onOpenEffectClicked() {
                // Posts to the default EventBus, so any subscriber to EffectName on that bus
                // receives the Cold effect's name; nothing is saved or recorded.
                EventBus.getDefault().post(EffectName(SpecialEffects.Cold.effectName))
            }
        }
        (findCachedView(R.id.customAreaView) as CustomAreaView).listener = object :
            CustomAreaView.LocationSelectListener {
            // The location is always saved, but it only counts as an edit when the listener flags
            // it as newly chosen.
            override fun onLocationChosen(bean: LocationBean, newly: Boolean) {
                baseAppWidgetEditProvider?.saveLocation(bean)
                if (newly) {
                    recordConfigChange(EditConfig.CustomAreaWeather::class.java)
                }
            }
        }
    }

    /**
     * Inflates with this view as the parent and attaches the children to it, which is what lets
     * findViewById in findCachedView find them.
     */
    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.layout_widget_detail_config, this)
    }

    /**
     * Lets outside code set the edited flag directly; the next hideAllConfigViews resets it to
     * false.
     */
    fun setChange(change: Boolean) {
        this.change = change
    }

    /**
     * True only after an edit is recorded since the last bind, or after setChange(true).
     */
    fun isChange(): Boolean {
        return change
    }

    /**
     * Only editors already shown by hideAllConfigViews are updated; a hidden app editor ignores
     * the bean, and the photo editor just gets its aspect ratio again from the provider.
     */
    override fun onAppSelected(bean: QuickStartAppBean) {
        if ((findCachedView(R.id.curAppView) as CurAppView).isVisible) {
            (findCachedView(R.id.curAppView) as CurAppView).bindAppBean(bean)
        }
        if ((findCachedView(R.id.photoSelectView) as PhotoSelectView).isVisible) {
            (findCachedView(R.id.photoSelectView) as PhotoSelectView).applyAspectRatio(
                baseAppWidgetEditProvider?.photoAspectRatio
            )
        }
    }

    /**
     * The provider is attached to this view at once, while the editors are set up on a later post,
     * after the children from init's post exist; calling this again rebinds and re-shows for the
     * new provider.
     */
    fun bindProvider(provider: BaseEditProvider) {
        baseAppWidgetEditProvider = provider
        baseAppWidgetEditProvider?.attachView(this)
        post {
            hideAllConfigViews()
        }
    }

    /**
     * Reads both title sets for the current widget code, using "" as the key when no provider or
     * item is set.
     */
    fun submitConfigs() {
        val code = baseAppWidgetEditProvider?.widgetItem?.code ?: ""
        // A missing set becomes the empty string, as does an empty set joined.
        val titles = configTitles[code]?.joinToString(StringDecoder.decode("")) ?: ""
        val titles2 = extraConfigTitles[code]?.joinToString(StringDecoder.decode("")) ?: ""

        // Reports only when at least one config title was shown and at least one edit was recorded
        // for this code; for example, with shown titles {A, B} and no edits, nothing is sent.
        if (titles.isNotEmpty() && titles2.isNotEmpty()) {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.getEventBuilder(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    titles,
                    titles2,
                    entranceMethod = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()
                        ?.getDisplayText() ?: "",
                    videoTitle = WidgetDetailAct.currentUnlockInfo?.currentWidgetCode ?: ""
                )
            )
        }
        // Submission happens whether or not the report was sent, but only when a provider is
        // bound.
        baseAppWidgetEditProvider?.submitChanges()
    }

    /**
     * After clearing, the next findCachedView call for each id searches the hierarchy again; this
     * is needed if the children are replaced, since cached entries would still point at the old
     * views.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * 按 id 查找子 View，找到后缓存
     */
    fun findCachedView(id: Int): View? {
        // A cache hit returns at once, with no check that the view is still attached here.
        var view = viewCache[id]
        if (view == null) {
            // findViewById searches this layout and its descendants, so it finds the inflated
            // editors.
            view = findViewById(id)
            // A null result is not cached, so a lookup made before inflation is tried again on the
            // next call instead of staying null for good.
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
