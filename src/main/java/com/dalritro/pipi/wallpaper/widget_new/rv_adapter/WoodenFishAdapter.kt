/*
 * Drives a tappable wooden-fish home-screen widget, where each tap or each ticker tick plays a
 * sound, raises the day's count and redraws the widget. onRefresh stores the context and calls
 * refreshWidget, which draws the base views and starts or stops the ticker from the config's
 * autoClick flag. Every other handler returns early until onRefresh has supplied that context.
 * Manual taps arrive through handleReceive as ACTION_TAP broadcasts, and auto mode is driven by
 * ticker ticks; both end in updateWidgetViews. A click counter kept on the instance triggers a
 * desktop effect on every tenth manual tap.
 */
package com.dalritro.pipi.wallpaper.widget_new.rv_adapter

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RemoteViews
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.act.WoodenFishTappingAct
import com.dalritro.pipi.wallpaper.widget_new.bean.WoodenFishConfig
import com.dalritro.pipi.wallpaper.widget_new.receiver.AppWidget22Provider
import com.dalritro.pipi.wallpaper.widget_new.utils.WoodenFishSound
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.BackgroundColorHelper
import unnamed.BaseWidget
import unnamed.ChangeListMessage
import unnamed.DesktopAudioOverlay
import unnamed.StringDecoder
import unnamed.Ticker
import unnamed.WidgetInfo
import unnamed.WidgetItem
import unnamed.WidgetUtils
import unnamed.WoodenFishSoundPlayer

class WoodenFishAdapter(widgetId: Int, item: WidgetItem) :
    BaseWidget(widgetId, item) {
    companion object {
        @JvmField
        val ACTION_TAP: String = StringDecoder.decode("")
    }

    /**
     * Stays null until onRefresh runs, so taps, ticks and change messages before the first refresh
     * are ignored.
     */
    private var appContext: Context? = null

    /**
     * Counts manual taps only and is reset in handleTap when it reaches 10.
     */
    private var clickCount = 0

    private val ticker = Ticker(object : Ticker.TickListener {
        override fun onTick() {
            refreshAutoClick()
        }
    })
    /**
     * Created lazily on first use and released in onUnregistered.
     */
    private val player by lazy { WoodenFishSoundPlayer() }


    private fun stopTicker() {
        ticker.stop()
    }

    private fun startTicker() {
        ticker.start()
    }

    /**
     * Chooses one of four base layouts from config.code, with any unmatched code falling to the 22
     * fish layout. It then renders the temple background off-screen as a bitmap, because a
     * RemoteViews cannot hold an inflated view.
     */
    private fun buildRemoteViews(
        context: Context,
        woodenConfig: WoodenFishConfig,
        defaultConfig: WoodenFishConfig
    ): RemoteViews {
        val layoutId = if (config.code == WidgetType.Creativity_WoodenFish2_22.code) {
            R.layout.layout_widget_wooden_fish2_22_1
        } else if (config.code == WidgetType.Creativity_WoodenFish2_42.code) {
            R.layout.layout_widget_wooden_fish2_42_1
        } else if (config.code == WidgetType.Creativity_WoodenFish_42.code) {
            R.layout.layout_widget_wooden_fish_42_1
        } else {
            R.layout.layout_widget_wooden_fish_22_1
        }
        val rv = createRemoteViews(context, layoutId)
        val bgView =
            LayoutInflater.from(context).inflate(
                if (config.code == WidgetType.Creativity_WoodenFish_42.code) {
                    R.layout.layout_widget_custom_remote_temple_42
                } else {
                    R.layout.layout_widget_custom_remote_temple_22
                },
                null
            )
        // The lambda paints the default config's background colour, given to the helper as a
        // fallback for the user's colour.
        BackgroundColorHelper.applyBackgroundColor(context, bgView.findViewById<ImageView>(R.id.bg), woodenConfig.backgroundColor) {
            bgView.findViewById<ImageView>(R.id.bg)
                .setBackgroundColor(Color.parseColor(defaultConfig.backgroundColor.color))
        }

        // Bitmap size follows the widget's own size; the first two array entries are width and
        // height.
        val (w, h) = WidgetUtils.getWidgetSize(context, config).run {
            this[0] to this[1]
        }
        rv.setImageViewBitmap(
            com.belbezo.xxbz.R.id.ivBg,
            WidgetUtils.createViewBitmap(
                bgView,
                w,
                h
            )
        )

        rv.setTextViewText(
            R.id.tvTodayClick,
            "${StringDecoder.decode("")}${DesktopAudioOverlay.getTodayCount()}"
        )
        // A disabled user text colour means the default config's colour is used.
        rv.setTextColor(
            R.id.tvTodayClick,
            if (woodenConfig.textColor.disable) {
                defaultConfig.textColor.color
            } else {
                woodenConfig.textColor.color
            }
        )

        // 点击放大按钮
        rv.setOnClickPendingIntent(
            R.id.ivEnlarge,
            PendingIntent.getActivity(
                context,
                widgetId + 2000,
                WoodenFishTappingAct.createIntent(
                    context,
                    mode = config.code,
                    soundName = woodenConfig.sound.soundName,
                    widgetType = woodenConfig.clickText.text
                ),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )

        // 自动点击false时，才允许点击
        if (!woodenConfig.autoClick.auto) {
            // Offsets keep this widget's PendingIntents apart: widget 5 uses 1005 for the tap
            // broadcast and 2005 for the enlarge activity. FLAG_UPDATE_CURRENT then refreshes
            // extras on the matching intent.
            val requestCode = widgetId + 1000
            val intent = Intent(context, AppWidget22Provider::class.java).apply {
                putExtra(StringDecoder.decode(""), widgetId)
                action = ACTION_TAP
            }
            rv.setOnClickPendingIntent(
                com.belbezo.xxbz.R.id.rootView,
                PendingIntent
                    .getBroadcast(
                        context,
                        requestCode,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
            )
        }
        return rv
    }

    /**
     * Increments the count before building, so the new total is shown. It then puts one fresh kick
     * layout and one text layout into their containers and pushes the whole view to the widget.
     */
    private fun updateWidgetViews(
        context: Context,
        woodenConfig: WoodenFishConfig,
        defaultConfig: WoodenFishConfig
    ) {
        DesktopAudioOverlay.incrementTodayCount()

        val rv = buildRemoteViews(context, woodenConfig, defaultConfig)
        // Clearing both containers first leaves a single child in each after every call instead of
        // piling them up.
        rv.removeAllViews(R.id.flWoodenFishContainer)
        rv.removeAllViews(R.id.flWoodenFishTextContainer)
        rv.addView(
            R.id.flWoodenFishContainer,
            createRemoteViews(
                context, if (config.code == WidgetType.Creativity_WoodenFish2_22.code) {
                    R.layout.layout_widget_wooden_fish2_22_kick_once
                } else if (config.code == WidgetType.Creativity_WoodenFish2_42.code) {
                    R.layout.layout_widget_wooden_fish2_42_kick_once
                } else if (config.code == WidgetType.Creativity_WoodenFish_42.code) {
                    R.layout.layout_widget_wooden_fish_42_kick_once
                } else {
                    R.layout.layout_widget_wooden_fish_22_kick_once
                }
            )
        )
        // Both 42 types share the 42 text layout, and every other code uses the 22 one.
        val textRemote = createRemoteViews(
            context,
            if (config.code == WidgetType.Creativity_WoodenFish_42.code || config.code == WidgetType.Creativity_WoodenFish2_42.code
            )
                R.layout.layout_widget_wooden_fish_42_text_once
            else
                R.layout.layout_widget_wooden_fish_22_text_once
        )
        textRemote.setTextViewText(
            R.id.tvWoodenFishText,
            woodenConfig.clickText.text
        )
        textRemote.setTextColor(
            R.id.tvWoodenFishText,
            if (!woodenConfig.textColor.disable) {
                woodenConfig.textColor.color
            } else {
                defaultConfig.textColor.color
            }
        )
        rv.addView(
            R.id.flWoodenFishTextContainer,
            textRemote
        )
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, rv)
    }

    /**
     * Sound plays even in auto mode, but the redraw and effect counting happen only when autoClick
     * is off.
     */
    private fun handleTap() {
        val context = appContext ?: return

        // A config that fails to parse falls back to the type's defaults, which also serve as the
        // fallback colours.
        var woodenConfig = config.parseConfig(WoodenFishConfig::class.java)

        if (woodenConfig == null) {
            woodenConfig = WoodenFishConfig.createForType(
                config.code
            )
        }
        val defaultConfig = WoodenFishConfig.createForType(config.code)

        // 播放音效
        playSound(context, woodenConfig.sound.soundName)
        if (woodenConfig.autoClick.auto) {
            return
        }
        // 局部刷新 - 点击一次
        updateWidgetViews(context, woodenConfig, defaultConfig)

        // 每10次点击触发特效
        clickCount++
        if (clickCount == 10) {
            clickCount = 0
            if (woodenConfig.specialEffects.effectName.isEmpty()) {
                return
            }
            DesktopAudioOverlay.showEffectByName(
                context,
                woodenConfig.specialEffects.effectName
            )
        }
    }

    private fun playSound(context: Context, soundName: String) {
        // A sound name that matches no WoodenFishSound entry plays nothing.
        val sound = WoodenFishSound.values().firstOrNull {
            it.soundName == soundName
        }
        if (sound != null) {
            player.playSound(context, sound)
        }
    }

    /**
     * Draws only the base views, without kick or text layouts, and keeps the ticker in step with
     * autoClick. This makes a config change between manual and auto mode take effect here.
     */
    private fun refreshWidget() {
        val context = appContext ?: return

        var woodenConfig = config.parseConfig(WoodenFishConfig::class.java)
        if (woodenConfig == null) {
            woodenConfig = WoodenFishConfig.createForType(config.code)
        }
        val defaultConfig = WoodenFishConfig.createForType(config.code)

        val rv = buildRemoteViews(context, woodenConfig, defaultConfig)
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, rv)
        if (woodenConfig.autoClick.auto) {
            startTicker()
        } else {
            stopTicker()
        }
    }

    /**
     * Re-reads the config on every tick, so a switch to manual mode stops redraws before
     * refreshWidget stops the ticker.
     */
    private fun refreshAutoClick() {
        val context = appContext ?: return

        var woodenConfig = config.parseConfig(WoodenFishConfig::class.java)
        if (woodenConfig == null) {
            woodenConfig = WoodenFishConfig.createForType(config.code)
        }
        val defaultConfig = WoodenFishConfig.createForType(config.code)

        if (!woodenConfig.autoClick.auto) {
            return
        }
        // 局部刷新 - 自动点击
        updateWidgetViews(context, woodenConfig, defaultConfig)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChangeMsg(message: ChangeListMessage) {
        // Each matching entry triggers its own full refresh, so duplicates in the list refresh
        // more than once.
        message.changes.forEach {
            if (it == StringDecoder.decode("")) {
                refreshWidget()
            }
        }
    }

    /**
     * Stops ticking and frees the sound player when the widget is unregistered.
     */
    override fun onUnregistered() {
        stopTicker()
        player.release()
    }

    override fun onRefresh(
        context: Context,
        appWidgetManager: AppWidgetManager,
        widgetIdSet: WidgetInfo,
        item: WidgetItem
    ) {
        appContext = context
        refreshWidget()
    }

    /**
     * Intents with any other action are ignored.
     */
    override fun handleReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_TAP) {
            handleTap()
        }
    }
}
