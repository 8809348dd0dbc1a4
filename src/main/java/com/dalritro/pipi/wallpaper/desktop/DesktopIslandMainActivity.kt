/*
 * The activity lets the user set up a desktop island overlay. A pet list is loaded through the
 * presenter, and three switches and three drag bars change a preview view in place. Saved settings
 * are copied from DesktopIslandManager into the controls on start and on each new intent. They are
 * written back only when the presenter calls onAction with flag 3, which then opens a permission
 * dialog and, after it, a success dialog that may show an ad. The tracking fields statusTip,
 * widgetCode and vipTip are recomputed on each pet selection change and passed to every event and
 * dialog.
 */
package com.dalritro.pipi.wallpaper.desktop

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.base.custom.DragProgressBar
import com.dalritro.pipi.wallpaper.desktop.bean.DesktopIsLandBean
import com.dalritro.pipi.wallpaper.desktop.dialog.DesktopIslandPermissionDialog
import com.dalritro.pipi.wallpaper.desktop.dialog.DesktopIslandRepairDialog
import com.dalritro.pipi.wallpaper.desktop.dialog.DesktopIslandSettingSuccessfulDialog
import com.dalritro.pipi.wallpaper.desktop.pet.IslandMainPet
import com.dalritro.pipi.wallpaper.desktop.pet.IslandPetBean
import com.dalritro.pipi.wallpaper.desktop.pet.IslandPetEnum
import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.act.BaseWidgetActivity
import com.dalritro.pipi.wallpaper.widget_new.custom_view.AddWidgetButton
import unnamed.AdShowController
import unnamed.AdContainer
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.PetCallback
import unnamed.StringDecoder
import unnamed.UserSessionManager
import unnamed.WidgetDataManager

class DesktopIslandMainActivity : BaseWidgetActivity(), PetCallback {

    /**
     * Created in initViews. Most handlers and callbacks read currentPet from it, so any use before
     * initViews throws UninitializedPropertyAccessException.
     */
    private lateinit var pet: IslandMainPet
    /**
     * These three tracking strings start empty and are filled by refreshWidgetState once a pet is
     * selected.
     */
    private var statusTip = ""
    private var widgetCode = ""
    private var vipTip = ""

    /**
     * Preview scale set by the size bar and stored in the DesktopIsLandBean in onAction. The
     * default 1.0 is what the size formula gives at progress 50.
     */
    private var scale: Float = 1.0f

    /**
     * Built on first use, and it registers this activity as its PetCallback, so loading results
     * come back through onPetListLoaded, onError and onAction.
     */
    private val presenter: WidgetDataManager by lazy { WidgetDataManager().also { it.setPetCallbackNotNull(this) } }

    /**
     * The close button is shown only while the island is enabled. It is refreshed after syncing,
     * after the permission dialog enables the island, and after the user closes it.
     */
    private fun refreshCloseButton() {
        val show = DesktopIslandManager.isIslandEnabled()
        findViewById<TextView>(R.id.tvCloseIsland).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Every event also carries the current vipTip, statusTip and widgetCode, so events sent before
     * the first selection carry empty context.
     */
    private fun reportIslandEvent(
        subType: String,
        event: String = StringDecoder.decode(""),
        eventType: String = "",
        content2: String = StringDecoder.decode("")
    ) {
        EventTracker.report(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                position = StringDecoder.decode(""),
                subtype = subType,
                event = event,
                eventType = eventType,
                content2 = content2,
                pivotalContent = vipTip,
                statusTip = statusTip,
                widgetCode = widgetCode
            )
        )
    }

    /**
     * A null bean hides the button's icon; otherwise the base class picks the VIP icon for this
     * widget.
     */
    private fun bindWidgetInfo(widgetInfoBean: WidgetInfoBean?) {
        if (widgetInfoBean == null) {
            findViewById<AddWidgetButton>(R.id.abIsland).setIconVisible(View.GONE)
        } else {
            val button = findViewById<AddWidgetButton>(R.id.abIsland)
            super.updateVipIcon(widgetInfoBean, button)
        }
    }

    private fun showSettingSucceedDialog() {
        DialogBuilder.Builder(this@DesktopIslandMainActivity)
            .asCustom(DesktopIslandSettingSuccessfulDialog(this, activityEnter = statusTip,
                orderId = widgetCode,
                objectState = vipTip) {
                // The ad probability comes from the inner ad config and falls back to 30 when the
                // config is null. r is in 0..99 and the ad shows when r < per, so per = 30 matches
                // 30 of 100 values. A per of 100 or more always shows the ad, and 0 or less never
                // does.
                val c = AdManager.getInnerAdConfig()
                val per = c?.closedInsetScreensProbability ?: 30
                val r = (Math.random() * 100).toInt()
                Tag.log(StringDecoder.decode("") + r + StringDecoder.decode("") + per)
                if (r < per) {
                    AdShowController.Builder(AdTag.AD_22018)
                        .withForceShow()
                        .withAdContainer(AdContainer())
                        .build()
                        .show(this@DesktopIslandMainActivity)
                }
            })
            .show()
    }

    /**
     * Copies persisted state into the controls. The music switch reflects isChargeAllowed and the
     * charge switch reflects isChargeVisible. The three bars get the stored scale, brightness and
     * alpha values.
     */
    private fun syncSettingsUi() {
        findViewById<CheckBox>(R.id.islandWxSwitch).isChecked =
            DesktopIslandManager.isIslandFlagEnabled()
        findViewById<CheckBox>(R.id.islandMusicSwitch).isChecked =
            DesktopIslandManager.isChargeAllowed()
        findViewById<CheckBox>(R.id.islandChargeSwitch).isChecked =
            DesktopIslandManager.isChargeVisible()

        findViewById<DragProgressBar>(R.id.islandSizeProgress).setProgress(DesktopIslandManager.getScale())
        findViewById<DragProgressBar>(R.id.islandMarginsProgress).setProgress(DesktopIslandManager.getBrightness())
        findViewById<DragProgressBar>(R.id.islandTopProgress).setProgress(DesktopIslandManager.getAlpha())
        refreshCloseButton()
    }

    /**
     * Recomputes the tracking context from the current selection. For the first source match,
     * statusTip depends on whether the selected widgetCode differs from widgetType.
     */
    private fun refreshWidgetState() {
        val bean = pet.currentPet
        widgetCode = bean?.widgetInfoBean?.widgetCode ?: ""
        statusTip = if (source == StringDecoder.decode("")) {
            if (widgetCode != widgetType) {
                StringDecoder.decode("") + widgetType
            } else {
                StringDecoder.decode("") + pageTitle
            }
        } else if (source == StringDecoder.decode("")) {
            StringDecoder.decode("")
        } else if (source == StringDecoder.decode("")) {
            StringDecoder.decode("")
        } else if (source == StringDecoder.decode("")) {
            StringDecoder.decode("")
        } else {
            ""
        }
        // A missing bean or info counts as vipStatus 2, which shares a tip with VIP users. Status
        // 0 picks one of two tips by NewAppWidgetManager.isSupported(), status 1 has its own tip,
        // and any other value gives an empty tip.
        val vipStatus = bean?.widgetInfoBean?.vipStatus ?: 2
        vipTip = if (UserSessionManager.isVip() || vipStatus == 2) {
            StringDecoder.decode("")
        } else if (vipStatus == 0) {
            if (!NewAppWidgetManager.isSupported()) StringDecoder.decode("") else StringDecoder.decode("")
        } else if (vipStatus == 1) {
            StringDecoder.decode("")
        } else {
            ""
        }
    }

    override fun onAction(flag: Int) {
        // Only flag 3 applies settings, and nothing is saved unless a pet is selected.
        if (flag != 3) return
        val item = pet.currentPet ?: return
        // The bar positions are stored raw. The margins bar goes to brightness and the top bar to
        // alpha, matching what syncSettingsUi reads back.
        DesktopIslandManager.setScale(
            findViewById<DragProgressBar>(R.id.islandSizeProgress).getProgress()
        )
        DesktopIslandManager.setBrightness(
            findViewById<DragProgressBar>(R.id.islandMarginsProgress).getProgress()
        )
        DesktopIslandManager.setAlpha(
            findViewById<DragProgressBar>(R.id.islandTopProgress).getProgress()
        )

        // Gets one tag per checked switch; with all three checked it holds three entries, and they
        // are joined into a single event field below.
        val types = ArrayList<String>()
        if (findViewById<CheckBox>(R.id.islandWxSwitch).isChecked) {
            types.add(StringDecoder.decode(""))
            DesktopIslandManager.enableIslandFlag()
        } else {
            DesktopIslandManager.hideIslandFlag()
        }
        if (findViewById<CheckBox>(R.id.islandMusicSwitch).isChecked) {
            types.add(StringDecoder.decode(""))
            DesktopIslandManager.enableChargeAllowed()
        } else {
            DesktopIslandManager.disableChargeAllowed()
        }
        if (findViewById<CheckBox>(R.id.islandChargeSwitch).isChecked) {
            types.add(StringDecoder.decode(""))
            DesktopIslandManager.enableChargeVisible()
        } else {
            DesktopIslandManager.disableChargeVisible()
        }

        // Saves where the drag bars left the preview: its x and y offsets, measured size and
        // current scale. Saving is skipped if the layout has no preview view.
        val v = findViewById<View>(R.id.islandPreview)
        if (v != null) {
            val islandBean = DesktopIsLandBean(
                v.x,
                v.y,
                v.measuredWidth,
                v.measuredHeight,
                getScale()
            )
            DesktopIslandManager.saveIslandBean(islandBean)
        }

        reportIslandEvent(StringDecoder.decode(""), StringDecoder.decode(""))
        reportIslandEvent(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            types.joinToString(separator = StringDecoder.decode(""))
        )

        // The dialog cannot be cancelled. Settings are already persisted at this point, but the
        // island is only started inside the dialog callback.
        DialogBuilder.Builder(this@DesktopIslandMainActivity)
            .setCancelable(false)
            .asCustom(DesktopIslandPermissionDialog(
                this,
                activityEnter = statusTip,
                orderId = widgetCode,
                objectState = vipTip
            ) {
                // Stores the applied widget code, which getDefaultWidgetType returns on later
                // visits.
                DesktopIslandManager.setLastMessage(item.widgetInfoBean?.widgetCode ?: "")
                DesktopIslandManager.initFromActivity(this)

                ToastUtils.showLong(StringDecoder.decode(""))
                refreshCloseButton()
                showSettingSucceedDialog()
            }).show()
    }

    /**
     * Returns the widget code saved by the permission dialog callback in onAction.
     */
    override fun getDefaultWidgetType(): String {
        return DesktopIslandManager.getLastMessage()
    }

    override fun getLayoutId(): Int = R.layout.activity_desktop_island_main

    override fun initViews() {
        val petLayout = findViewById<View>(R.id.petLayout)
        // The pet must exist before syncSettingsUi and before setupBackButton assigns
        // pet.listener.
        pet = IslandMainPet(this, petLayout)
        syncSettingsUi()
    }

    override fun setupBackButton() {
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            onBackPressed()
        }
        // Checking the box shows the function layout; unchecking removes it from layout with GONE.
        findViewById<CheckBox>(R.id.islandFunctionHide).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<ConstraintLayout>(R.id.functionViewLayout).visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.functionViewLayout).visibility = View.GONE
            }
        }

        findViewById<DragProgressBar>(R.id.islandSizeProgress).setProgressCallBack(object : DragProgressBar.ProgressCallback {
            override fun onProgress(i: Int) {

                // At most one event per second per bar, and only when a pet is selected. The
                // preview below still updates on every callback.
                if (DebouncingUtils.isValid(findViewById<DragProgressBar>(R.id.islandSizeProgress), 1000)) {
                    if (pet.currentPet != null) {
                        reportIslandEvent(
                            StringDecoder.decode(""),
                            eventType = StringDecoder.decode("")
                        )
                    }
                }

                // Maps progress to scale as (i - 50) / 100 * 1.2 + 1, so progress 0 gives 0.4, 50
                // gives 1.0 and 100 gives 1.6.
                val x = i - 50
                val max = x / 100f * 1.2f + 1f
                setScale(max)
                // Scales the preview around its pivot, applying the same value on both axes.
                findViewById<View>(R.id.islandPreview).scaleX = getScale()
                findViewById<View>(R.id.islandPreview).scaleY = getScale()
            }
        })

        findViewById<DragProgressBar>(R.id.islandMarginsProgress).setProgressCallBack(object : DragProgressBar.ProgressCallback {
            override fun onProgress(i: Int) {

                if (DebouncingUtils.isValid(findViewById<DragProgressBar>(R.id.islandMarginsProgress), 1000)) {
                    if (pet.currentPet != null) {
                        reportIslandEvent(
                            StringDecoder.decode(""),
                            eventType = StringDecoder.decode("")
                        )
                    }
                }
                // Horizontal offset is (i - 50) / 80 times the screen width minus 142dp. Progress
                // 90 moves the preview half that width right, and progress 10 moves it half that
                // width left.
                val x = i - 50
                val maxWidth = ScreenUtils.getScreenWidth().toFloat() - ConvertUtils.dp2px(142f)
                // Setting x replaces the view's position outright rather than adding to it, and
                // onAction saves this value.
                findViewById<View>(R.id.islandPreview).x = x / 80f * maxWidth
            }
        })

        findViewById<DragProgressBar>(R.id.islandTopProgress).setProgressCallBack(object : DragProgressBar.ProgressCallback {
            override fun onProgress(i: Int) {

                if (DebouncingUtils.isValid(findViewById<DragProgressBar>(R.id.islandTopProgress), 1000)) {
                    if (pet.currentPet != null) {
                        reportIslandEvent(
                            StringDecoder.decode(""),
                            eventType = StringDecoder.decode("")
                        )
                    }
                }

                // Vertical offset is (i - 50) / 80 times 200dp in pixels, so progress 90 puts the
                // preview 100dp lower and 50 leaves it at 0.
                val x = i - 50
                val layoutHeight = ConvertUtils.dp2px(200f)
                findViewById<View>(R.id.islandPreview).y = x / 80f * layoutHeight
            }
        })

        findViewById<AddWidgetButton>(R.id.abIsland).setOnClickListener {
            // Does nothing without a selection; otherwise it hands the selected pet's widget info
            // to the presenter with type 3.
            val bean = pet.currentPet ?: return@setOnClickListener
            reportIslandEvent(StringDecoder.decode(""))
            presenter.controlWidget(this, item = bean.widgetInfoBean, type = 3)
        }

        findViewById<TextView>(R.id.goRepair).setOnClickListener {
            reportIslandEvent(StringDecoder.decode(""))
            // The repair dialog cannot be cancelled and receives the current tracking context.
            DialogBuilder.Builder(this@DesktopIslandMainActivity)
                .setCancelable(false)
                .asCustom(DesktopIslandRepairDialog(this, statusTip, widgetCode, vipTip))
                .show()
        }

        findViewById<TextView>(R.id.tvCloseIsland).setOnClickListener {
            // The event needs a selection, but disabling the island happens in every case.
            if (pet.currentPet != null) {
                reportIslandEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            }
            DesktopIslandManager.disableIsland()
            refreshCloseButton()
        }

        // Runs on each selection change. isManual is true only for user picks, so the selection
        // event is not sent for automatic ones.
        pet.listener = listener@{ _, isManual ->
            val bean = pet.currentPet ?: return@listener
            refreshWidgetState()
            bindWidgetInfo(bean.widgetInfoBean)
            if (isManual) {
                reportIslandEvent(StringDecoder.decode(""), StringDecoder.decode(""))
            }
            // The Null pet hides the animation and stops it. Any other pet sets an image folder
            // only if it has one, then loads and plays its own file.
            if (bean.pet == IslandPetEnum.Null) {
                findViewById<LottieAnimationView>(R.id.islandPetLottie).visibility = View.GONE
                findViewById<LottieAnimationView>(R.id.islandPetLottie).cancelAnimation()
            } else {
                findViewById<LottieAnimationView>(R.id.islandPetLottie).visibility = View.VISIBLE
                if (bean.pet.lottieImageAssets.isNotEmpty()) {
                    findViewById<LottieAnimationView>(R.id.islandPetLottie).imageAssetsFolder = bean.pet.lottieImageAssets
                }
                findViewById<LottieAnimationView>(R.id.islandPetLottie).setAnimation(bean.pet.lottieFileName)
                findViewById<LottieAnimationView>(R.id.islandPetLottie).playAnimation()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent leaves the screen unchanged.
        intent ?: return
        // The guard is needed because pet is lateinit and may not exist yet. When it does, the
        // selection is reset before settings and pets are reloaded.
        if (this::pet.isInitialized) {
            pet.reset()
        }
        syncSettingsUi()
        initData()
    }

    fun setScale(scale: Float) {
        this.scale = scale
    }

    /**
     * Shows a progress indicator that stays until onPetListLoaded or onError removes it.
     */
    override fun initData() {
        super.initData()
        UserSessionManager.showProgress(activity = this)
        presenter.loadIslandPets()
    }

    fun getScale(): Float {
        return scale
    }

    /**
     * Only clears the progress indicator; the pet list stays as it was.
     */
    override fun onError(flag: Int) {
        UserSessionManager.removeProgress(this)
    }

    override fun onPetListLoaded(pets: ArrayList<IslandPetBean>) {
        UserSessionManager.removeProgress(this)
        // Passes widgetType along with the new list, and the event after it is sent with an empty
        // subtype.
        pet.updateList(pets, widgetType)
        reportIslandEvent("", StringDecoder.decode(""))
    }

    /**
     * Each launcher sets the same constant extra, and some add caller-supplied extras. Only
     * launchWithContent adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from a
     * non-Activity context, so the other three need an Activity context.
     */
    companion object Launcher {
        fun launch(context: Context) {
            val intent = Intent(context, DesktopIslandMainActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            context.startActivity(intent)
        }

        fun launchWithExtra(context: Context, content2: String) {
            val intent = Intent(context, DesktopIslandMainActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), content2)
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            context.startActivity(intent)
        }

        fun launchWithTwoExtras(context: Context, statusTip: String, positionFrom: String) {
            val intent = Intent(context, DesktopIslandMainActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), positionFrom)
            intent.putExtra(StringDecoder.decode(""), statusTip)
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            context.startActivity(intent)
        }

        fun launchWithContent(context: Context, statusTip: String) {
            val intent = Intent(context, DesktopIslandMainActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), statusTip)
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

}
