/*
 * Renders an air conditioner control widget and turns taps on its buttons into state changes.
 * onRefresh stores the context and draws the state loaded from AirConditionerWidgetManager.
 * refreshWidget renders an inflated preview into a bitmap and gives each button a broadcast
 * PendingIntent carrying the widget id and a command. handleReceive matches those broadcasts by
 * widget id and action and calls the matching manager method, and AirConditionerWidgetState events
 * on the main thread redraw the widget. Nothing is drawn until onRefresh has set the context.
 */
package unnamed

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.RemoteViews

import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetTransitAct
import com.dalritro.pipi.wallpaper.widget_new.bean.AirConditionerConfig
import com.dalritro.pipi.wallpaper.widget_new.bean.AirConditionerWidgetState
import com.dalritro.pipi.wallpaper.widget_new.bean.CreativityConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.air_conditioner.AirConditionerControlView
import com.dalritro.pipi.wallpaper.widget_new.db.AppWidgetDatabase
import com.dalritro.pipi.wallpaper.widget_new.receiver.AppWidget22Provider
import com.dalritro.pipi.wallpaper.widget_new.utils.AirConditionerWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.utils.SpecialEffects

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AirConditionerWidgetProvider(id: Int, homeItem: WidgetItem) : BaseWidget(id, homeItem) {

    /**
     * Set in onRefresh and needed by refreshWidget and bindCommandIntent, so state events that
     * arrive before the first refresh are dropped.
     */
    private var appContext: Context? = null

    // Plays the cold/hot effect when the air conditioner is on and some air conditioner widget has effects enabled
    private fun playEffect(context: Context) {
        val manager = AirConditionerWidgetManager.instance
        val state = manager.loadState()
        // Runs right after togglePower, so turning the unit off plays no effect.
        if (!state.state) {
            return
        }
        // Checks every Creativity_AirConditioner_42 widget, not only this one; one with effect
        // true is enough, and a config that fails to parse counts as no effect.
        val isSpecialEffects = AppWidgetDatabase.getInstance().getWidgetConfigDao().getWidgetsByType(WidgetType.Creativity_AirConditioner_42.code).any { item ->
            item.parseConfig(AirConditionerConfig::class.java)?.effect == true
        }
        if (isSpecialEffects) {
            // Mode 1 picks the cold effect; any other mode picks hot.
            val effectName = if (state.mode == 1) SpecialEffects.Cold.effectName else SpecialEffects.Hot.effectName
            DesktopAudioOverlay.showEffectByName(context, effectName)
        }
    }

    /**
     * Redraws with the posted state on the main thread, which also covers changes made from other
     * widget instances.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAirConditionerWidgetStateChange(state: AirConditionerWidgetState) {
        refreshWidget(state)
    }

    override fun handleReceive(context: Context, intent: Intent) {
        super.handleReceive(context, intent)
        // A missing id falls back to -1, and broadcasts for other widgets are ignored, so each
        // instance acts only on taps from its own widget.
        val appWidgetId = intent.getIntExtra(StringDecoder.decode(""), -1)
        if (appWidgetId != widgetId) return
        if (intent.action == actionUpdate) {
            // A missing command returns at once, and an unknown command matches no branch and does
            // nothing.
            when (intent.getStringExtra(extraCommand) ?: return) {
                commandState -> {
                    AirConditionerWidgetManager.instance.togglePower()
                    playEffect(context)
                }
                commandMode -> {
                    AirConditionerWidgetManager.instance.toggleMode()
                }
                commandSpeed -> {
                    AirConditionerWidgetManager.instance.cycleWindSpeed()
                }
                commandAdd -> {
                    AirConditionerWidgetManager.instance.increaseTemperature()
                }
                commandReduce -> {
                    AirConditionerWidgetManager.instance.decreaseTemperature()
                }
                commandSweep -> {
                    AirConditionerWidgetManager.instance.toggleWindDirection()
                }
            }
        }
    }

    override fun onRefresh(context: Context, manager: AppWidgetManager, idSet: WidgetInfo, item: WidgetItem) {
        appContext = context
        refreshWidget(AirConditionerWidgetManager.instance.loadState())
    }

    private fun refreshWidget(state: AirConditionerWidgetState) {
        val context = appContext ?: return
        val previewView = LayoutInflater.from(context).inflate(R.layout.view_widget_creativity_air_conditioner_control_preview, null)
        // Falls back to the default config for this widget code when the stored config cannot be
        // parsed.
        val config = this.config.parseConfig(CreativityConfig::class.java) ?: CreativityConfig.forWidget(this.config.code)
        val controlView = previewView.findViewById<AirConditionerControlView>(R.id.controlView)
        controlView.updateState(state)
        controlView.updateBackground(config.backgroundColor)
        controlView.setBackgroundAlpha(config.alpha)

        val remoteViews = createRemoteViews(context, R.layout.view_widget_creativity_air_conditioner_control_input)
        // The preview is never attached to a window; it is only rendered into a bitmap, which the
        // input layout shows as its background.
        val bitmap = WidgetUtils.createWidgetBitmap(previewView, this.config)
        remoteViews.setImageViewBitmap(R.id.bg, bitmap)
        bindCommandIntent(remoteViews, R.id.ivState, commandState)
        bindCommandIntent(remoteViews, R.id.ivMode, commandMode)
        bindCommandIntent(remoteViews, R.id.ivAdd, commandAdd)
        bindCommandIntent(remoteViews, R.id.ivReduce, commandReduce)
        bindCommandIntent(remoteViews, R.id.ivSpeed, commandSpeed)
        bindCommandIntent(remoteViews, R.id.ivSweep, commandSweep)
        // Request code widgetId + 1000 gives each widget its own activity PendingIntent, so
        // FLAG_UPDATE_CURRENT does not replace another widget's extras.
        remoteViews.setOnClickPendingIntent(R.id.rootView, PendingIntent.getActivity(context, widgetId + 1000, WidgetTransitAct.createIntent(context, widgetId, this.config), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, remoteViews)
    }

    // Sends the given command as a broadcast to the widget provider when the view is clicked
    private fun bindCommandIntent(remoteViews: RemoteViews, viewId: Int, command: String) {
        val intent = Intent(appContext, AppWidget22Provider::class.java).also {
            it.putExtra(StringDecoder.decode(""), widgetId)
            it.putExtra(extraCommand, command)
            it.action = actionUpdate
        }
        // Using viewId as the request code keeps the buttons' PendingIntents apart, since their
        // intents differ only in extras and PendingIntent matching ignores extras.
        remoteViews.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(appContext, viewId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
    }

    /**
     * These keys are written by bindCommandIntent and read back by handleReceive, so both sides
     * must use the same values; the six command values select the branch in handleReceive.
     */
    companion object {
        @JvmField
        val actionUpdate = StringDecoder.decode("")
        @JvmField
        val extraCommand = StringDecoder.decode("")
        @JvmField
        val commandState = StringDecoder.decode("")
        @JvmField
        val commandMode = StringDecoder.decode("")
        @JvmField
        val commandSpeed = StringDecoder.decode("")
        @JvmField
        val commandAdd = StringDecoder.decode("")
        @JvmField
        val commandReduce = StringDecoder.decode("")
        @JvmField
        val commandSweep = StringDecoder.decode("")
    }
}
