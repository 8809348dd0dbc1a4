/*
 * Defines the shared lifecycle for home-screen widget implementations, plus a factory that picks
 * the concrete implementation from a configuration's code. A caller builds an instance with
 * AdapterFactory.create, then calls start, which registers it with the default EventBus when
 * enabled and then runs onStart. Each later call to refresh with a WidgetItem stores that item and
 * hands off to the subclass's onRefresh. Broadcasts reach subclasses through onReceive, and stop
 * removes the bus registration before onUnregistered runs. Subclasses build RemoteViews with
 * createRemoteViews, push them with updateWidget, and attach createDetailIntent so a tap opens
 * WidgetDetailAct for the current config.
 */
package unnamed

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.rv_adapter.CalendarRegularAdapter
import com.dalritro.pipi.wallpaper.widget_new.rv_adapter.ClockKulomiAdapter
import com.dalritro.pipi.wallpaper.widget_new.rv_adapter.ClockSimpleAdapter
import com.dalritro.pipi.wallpaper.widget_new.rv_adapter.ClockVitalityAdapter
import com.dalritro.pipi.wallpaper.widget_new.rv_adapter.CreativityFanAdapter
import com.dalritro.pipi.wallpaper.widget_new.rv_adapter.CreativityFerrisWheelAdapter
import com.dalritro.pipi.wallpaper.widget_new.rv_adapter.CreativityFlyingSpacemanAdapter
import com.dalritro.pipi.wallpaper.widget_new.rv_adapter.CreativityRecordAdapter
import com.dalritro.pipi.wallpaper.widget_new.rv_adapter.DesktopAudioAdapter
import com.dalritro.pipi.wallpaper.widget_new.rv_adapter.DialViewAdapter
import com.dalritro.pipi.wallpaper.widget_new.rv_adapter.PictureShakeAvatarAdapter
import com.dalritro.pipi.wallpaper.widget_new.rv_adapter.QuickStartBarAdapter
import com.dalritro.pipi.wallpaper.widget_new.rv_adapter.QuickStartGridAdapter
import com.dalritro.pipi.wallpaper.widget_new.rv_adapter.WoodenFishAdapter
import com.dalritro.pipi.wallpaper.widget_new.rv_adapter.XPanelAstronautAdapter
import com.dalritro.pipi.wallpaper.widget_new.rv_adapter.XPanelSmartAdapter

import org.greenrobot.eventbus.EventBus

/**
 * Base for each widget variant. widgetId is the id that updateWidget writes to. config is replaced
 * on every refresh, so subclasses should read the field after refresh rather than keep the
 * constructor value. Passing eventBusEnabled = false keeps the instance off the EventBus entirely,
 * in both start and stop.
 */
abstract class BaseWidget(
   val widgetId: Int,
   var config: WidgetItem,
   private val eventBusEnabled: Boolean = true,
) {
   /**
    * Read-only view of the constructor flag, so callers can see whether start will register this
    * instance but cannot change the choice after construction.
    */
   val isEventBusEnabled: Boolean
       get() = eventBusEnabled

    /**
     * Hook run at the end of start, after any EventBus registration, so an event posted while it
     * runs can already be delivered to this instance.
     */
    open fun onStart() {
    }
    fun start() {
         if (eventBusEnabled) {
             EventBus.getDefault().register(this);
         }
         this.onStart()
     }

    /**
     * Subclass rendering step, reached only through refresh. The config argument is the same
     * object refresh has just stored in this.config, so either may be read here.
     */
    abstract fun onRefresh(context: Context, appWidgetManager: AppWidgetManager, wdList:WidgetIdSet,config: WidgetItem)

    /**
     * Empty by default, so widgets that ignore broadcasts need not override it.
     */
    open fun handleReceive(context: Context, intent: Intent) {

    }
    /**
     * Public entry for broadcasts. It adds nothing before delegating, so all broadcast behaviour
     * lives in handleReceive overrides.
     */
    fun  onReceive(context: Context, intent: Intent) {
        this.handleReceive(context,intent)
    }

    /**
     * Sends the views for this instance's widgetId field, not for an id passed elsewhere.
     * updateAppWidget replaces the widget's whole RemoteViews, so views must describe the full
     * layout rather than only the changed parts.
     */
    fun updateWidget(context: Context, views: RemoteViews) {
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views)
    }

    /**
     * The views are bound to this app's own package name, so layoutId must be a layout resource of
     * this application.
     */
    fun createRemoteViews(context: Context, layoutId: Int): RemoteViews {
        return RemoteViews(context.packageName, layoutId)
    }

    /**
     * The request code is appWidgetId + 1000; for example widget 7 gets 1007, so each widget id
     * has its own PendingIntent slot. FLAG_UPDATE_CURRENT then overwrites the extras of an
     * existing slot with the newest intent. The intent carries this.config as it is at call time,
     * so calling after refresh embeds the new settings. appWidgetId is a parameter and is not
     * checked against widgetId.
     */
    fun createDetailIntent(context: Context, appWidgetId: Int): PendingIntent {


        // Android 12 and later require PendingIntents to declare mutability, hence FLAG_IMMUTABLE
        // alongside FLAG_UPDATE_CURRENT.
        return PendingIntent.getActivity(
            context,
            appWidgetId + 1000, WidgetDetailAct.createIntent(
                context,
                appWidgetId,
                this.config
            ),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Hook run at the end of stop, after any EventBus registration has been removed, so no later
     * post reaches this instance through the bus.
     */
    open fun onUnregistered() {
    }

    fun stop() {
        // The isRegistered check lets stop be called when start never ran, or when stop already
        // ran, without unregistering an unknown subscriber from the bus.
        if (eventBusEnabled && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Runs whether or not anything was unregistered, so overrides must cope with being called
        // after a repeated stop.
        onUnregistered()
    }

    /**
     * Public entry for redraws. Callers should use this rather than onRefresh directly so that the
     * config field stays in step with what was drawn.
     */
    fun refresh(
        context: Context,
        appWidgetManager: AppWidgetManager,
        wdList:WidgetIdSet,
        config: WidgetItem
    ) {
        // Stored before onRefresh so that createDetailIntent, and any other code reading
        // this.config during the refresh, sees the new value.
        this.config = config
        onRefresh(context,appWidgetManager,wdList,config)
    }

    /**
     * Maps a WidgetItem code to its implementation by checking code groups in order and returning
     * on the first match. Every branch, including the default, passes wdList.getMaxByType17() as
     * the widgetId. The created instance's id therefore comes from wdList rather than from
     * anything in config.
     */
    object AdapterFactory {
        /**
         * 根据配置的 code 创建对应的小部件，未匹配时返回默认实现
         */
        fun create(context: Context,wdList:WidgetIdSet, config: WidgetItem):BaseWidget{

            // Codes equal to any of the three StringDecoder results are claimed here, before any
            // WidgetType group. Such a code goes to EncodedCodeWidgetAdapter even if it also
            // equals a WidgetType code listed below.
            if(config.code == StringDecoder.decode("") ||
                config.code == StringDecoder.decode("") || config.code == StringDecoder.decode("")){
                return EncodedCodeWidgetAdapter(wdList.getMaxByType17(),config)
            }
            // All checks use Kotlin ==, which calls equals on the code values, so matching is by
            // value. If two groups ever list the same code, the earlier group wins and the later
            // branch is never reached for it.
            if(config.code == WidgetType.XPanel_Pill.code||config.code == WidgetType.XPanel_Panda.code||config.code == WidgetType.XPanel_Strange_Face.code||
                config.code == WidgetType.XPanel_Expression_12.code||config.code == WidgetType.XPanel_Expression_21.code||
                config.code == WidgetType.XPanel_Mlik_TEA_BEAR_22.code){
                return XPanelPandaAdapter(wdList.getMaxByType17(),config)
            }
            // Each XPanel character family listed below covers its sizes with one class per
            // family.
            if(config.code == WidgetType.XPanel_Astronaut_22.code||
                config.code == WidgetType.XPanel_Astronaut_42.code||
                config.code == WidgetType.XPanel_Astronaut_44.code){
                return XPanelAstronautAdapter(wdList.getMaxByType17(),config)
            }
            if(config.code == WidgetType.XPanel_Cool_22.code||
                config.code == WidgetType.XPanel_Cool_42.code||config.code == WidgetType.XPanel_Cool_44.code){
                return XPanelCoolAdapter(wdList.getMaxByType17(),config)
            }
            // Clock_Dial_Simple is grouped with the XPanel dial codes, so it gets DialViewAdapter
            // even though the other Clock_ codes are handled further down.
            if(config.code == WidgetType.XPanel_Dial_Macaron.code||
                config.code == WidgetType.XPanel_Dial_Taikongren.code||
                config.code == WidgetType.Clock_Dial_Simple.code||
                config.code == WidgetType.XPanel_Dial_Vintage.code||
                config.code == WidgetType.XPanel_Dial_Broken_Screen.code){
                return DialViewAdapter(wdList.getMaxByType17(),config)
            }
            if(config.code == WidgetType.XPanel_Smart_42.code){
                return XPanelSmartAdapter(wdList.getMaxByType17(),config)
            }
            if(config.code == WidgetType.XPanel_Dinosaur_22.code||
                config.code == WidgetType.XPanel_Dinosaur_42.code||
                config.code == WidgetType.XPanel_Dinosaur_44.code){
                return DinosaurWidgetProvider(wdList.getMaxByType17(),config)
            }
            if(config.code == WidgetType.XPanel_Fat_Shark_22.code||
                config.code == WidgetType.XPanel_Fat_Shark_42.code||
                config.code == WidgetType.XPanel_Fat_Shark_44.code){
                return XPanelFatSharkAdapter(wdList.getMaxByType17(),config)
            }
            // Codes from two different families share XPanelWidgetProvider here.
            if(config.code == WidgetType.XPanel_Apple_Color_42.code||
                config.code == WidgetType.XPanel_Dial_AppleWatch.code){
                return XPanelWidgetProvider(wdList.getMaxByType17(),config)
            }

            if(config.code == WidgetType.XPanel_Simple_Weather_22.code||config.code == WidgetType.XPanel_Simple_Weather_42.code){
                return XPanelSimpleWeatherAdapter(wdList.getMaxByType17(),config)
            }



            // Calendar codes are split into three groups, each routed to its own class for its
            // listed sizes.
            if(config.code == WidgetType.Calender_Student_22.code
                || config.code == WidgetType.Calender_Student_42.code
            ){
                return CalenderStudentAdapter(wdList.getMaxByType17(),config)
            }
            if(config.code == WidgetType.Calendar_Worker_22.code
                || config.code == WidgetType.Calendar_Worker_42.code
            ){
                return CalendarWorkerWidgetProvider(wdList.getMaxByType17(),config)
            }
            if(config.code == WidgetType.Calendar_Regular_1.code
                || config.code == WidgetType.Calendar_Regular_2.code
            ){
                return CalendarRegularAdapter(wdList.getMaxByType17(),config)
            }


            // Clock families are routed by name. Each family keeps a single class across its
            // sizes.
            if(config.code == WidgetType.Clock_Kulomi_22.code||
                config.code == WidgetType.Clock_Kulomi_42.code){
                return ClockKulomiAdapter(wdList.getMaxByType17(),config)
            }

            if(config.code == WidgetType.Clock_Simple_22.code||
                config.code == WidgetType.Clock_Simple_42.code||
                config.code == WidgetType.Clock_Simple_44.code){
                return ClockSimpleAdapter(wdList.getMaxByType17(),config)
            }
            if(config.code == WidgetType.Clock_Vitality_22.code||
                config.code == WidgetType.Clock_Vitality_42.code){
                return ClockVitalityAdapter(wdList.getMaxByType17(),config)
            }

            // Alipay and WeChat quick-start codes of all three sizes go to QuickStartGridAdapter1.
            // That is a different class from the one used for the generic Quick_Start_Grid codes
            // checked two branches below.
            if(config.code == WidgetType.Quick_Start_Alipay_42.code||config.code == WidgetType.Quick_Start_WeChat_42.code
                ||config.code == WidgetType.Quick_Start_Alipay_44.code||config.code == WidgetType.Quick_Start_WeChat_44.code
                ||config.code == WidgetType.Quick_Start_WeChat_22.code||config.code == WidgetType.Quick_Start_Alipay_22.code){
                return QuickStartGridAdapter1(wdList.getMaxByType17(),config)
            }
            if(config.code == WidgetType.Quick_Start_Bar_12.code||
                config.code == WidgetType.Quick_Start_Bar_21.code||
                config.code == WidgetType.Quick_Start_Bar_22.code||
                config.code == WidgetType.Quick_Start_Bar_42.code||
                config.code == WidgetType.Quick_Start_Bar_44.code){
                return QuickStartBarAdapter(wdList.getMaxByType17(),config)
            }
            if(config.code == WidgetType.Quick_Start_Grid_22.code||
                config.code == WidgetType.Quick_Start_Grid_42.code||
                config.code == WidgetType.Quick_Start_Grid_44.code){
                return QuickStartGridAdapter(wdList.getMaxByType17(),config)
            }

            // Creativity codes that differ only by variant number, such as the three fan codes,
            // share one adapter.
            if(
                config.code == WidgetType.Creativity_Fan1_22.code ||
                config.code == WidgetType.Creativity_Fan2_22.code||
                config.code == WidgetType.Creativity_Fan3_22.code){
                return CreativityFanAdapter(wdList.getMaxByType17(),config)
            }
            if(
                config.code == WidgetType.Creativity_Record1_22.code
                ){
                return CreativityRecordAdapter(wdList.getMaxByType17(),config)
            }

            // Both wooden fish variants, at both sizes, share WoodenFishAdapter.
            if(config.code == WidgetType.Creativity_WoodenFish_22.code||
                config.code == WidgetType.Creativity_WoodenFish_42.code||
                config.code == WidgetType.Creativity_WoodenFish2_22.code||
                config.code == WidgetType.Creativity_WoodenFish2_42.code){
                return WoodenFishAdapter(wdList.getMaxByType17(),config)
            }
            // Three Picture_Christmas_ codes are routed together with the Spell codes to
            // CreativitySpellAdapter. The other Christmas picture codes go to
            // PictureCarouselWidget below, so moving a code between these two lists changes which
            // implementation it gets.
            if(config.code == WidgetType.Creativity_Spell_Rich_22.code||
                config.code == WidgetType.Creativity_Spell_Taohua_22.code||
                config.code == WidgetType.Creativity_Spell_Pingan_22.code||
                config.code == WidgetType.Creativity_Spell_Haoyun_22.code||
                config.code == WidgetType.Creativity_Spell_Haoyun2_22.code ||
                config.code == WidgetType.Picture_Christmas_Cake_22.code||
                config.code == WidgetType.Picture_Christmas_Atmosphere_22.code||
                config.code == WidgetType.Picture_Christmas_Tree_22.code
            ){
                return CreativitySpellAdapter(wdList.getMaxByType17(),config)
            }


            if(config.code == WidgetType.Creativity_DesktopAudio_22.code||
                config.code == WidgetType.Creativity_DesktopAudio_42.code){
                return DesktopAudioAdapter(wdList.getMaxByType17(),config)
            }
            if(
                config.code == WidgetType.Creativity_FlyingSpaceman_22.code
            ){
                return CreativityFlyingSpacemanAdapter(wdList.getMaxByType17(),config)
            }
            if(
                config.code == WidgetType.Creativity_FerrisWheel_22.code
            ){
                return CreativityFerrisWheelAdapter(wdList.getMaxByType17(),config)
            }
            // The air-conditioner family is split by size. The 22 code gets
            // AirConditionerWidgetProvider here, and the 42 code gets
            // CreativityAirConditionerAdapter42 in the next branch.
            if(
                config.code == WidgetType.Creativity_AirConditioner_22.code
            ){
                return AirConditionerWidgetProvider(wdList.getMaxByType17(),config)
            }
            if(
                config.code == WidgetType.Creativity_AirConditioner_42.code
            ){
                return CreativityAirConditionerAdapter42(wdList.getMaxByType17(),config)
            }

            // The largest group: carousel, couple, frame-style and holiday picture codes all share
            // PictureCarouselWidget.
            if( config.code == WidgetType.Picture_Carousel_Normal_22.code||
                config.code == WidgetType.Picture_Carousel_Normal_42.code
                || config.code == WidgetType.Picture_Carousel_Normal_44.code
                ||   config.code == WidgetType.Picture_Loving_Couple_22.code
                || config.code == WidgetType.Picture_Loving_Couple_44.code
                ||   config.code == WidgetType.Picture_Polaroid_44.code
                || config.code == WidgetType.Picture_Film_44.code
                || config.code == WidgetType.Picture_Simple_Tv_44.code
                || config.code == WidgetType.Picture_MidAutumn_Day_44.code
                || config.code == WidgetType.Picture_National_Day_44.code
                || config.code == WidgetType.Picture_Christmas_Cartoon_Old_Man_22.code
                || config.code == WidgetType.Picture_Christmas_Cartoon_Old_Man_44.code
                || config.code == WidgetType.Picture_Christmas_Tassel_22.code
                || config.code == WidgetType.Picture_Christmas_Tassel_44.code
                || config.code == WidgetType.Picture_Christmas_Cute_22.code
                || config.code == WidgetType.Picture_Christmas_Cute_44.code
                || config.code == WidgetType.Picture_Christmas_Boy_22.code
                || config.code == WidgetType.Picture_Christmas_Boy_44.code
                || config.code == WidgetType.Picture_Christmas_Photos_Frame_22.code
                || config.code == WidgetType.Picture_Christmas_Photos_Frame_44.code

            ){
                return PictureCarouselWidget(wdList.getMaxByType17(),config)
            }
            // Each of the following four picture codes has its own single-code branch and class.
            if(config.code == WidgetType.Picture_Wall_Simple_42.code) {
                return PictureWallSimpleAdapter(wdList.getMaxByType17(), config)
            }
            if(config.code == WidgetType.Picture_Shake_Avatar_22.code) {
                return PictureShakeAvatarAdapter(wdList.getMaxByType17(), config)
            }
            if(config.code == WidgetType.Picture_Vertail_Album_44.code) {
                return PictureVerticalAlbumWidget(wdList.getMaxByType17(), config)
            }
            if(config.code == WidgetType.Picture_Scroll_42.code) {
                return PictureScrollAdapter(wdList.getMaxByType17(), config)
            }
            // Love, rabbit and birthday memorial codes share MemorialCommonAdapter across their
            // listed sizes.
            if(config.code == WidgetType.Memorial_Love_22.code||
                config.code == WidgetType.Memorial_Love_42.code||
                config.code == WidgetType.Memorial_Cute_Rabbit_22.code ||
                config.code == WidgetType.Memorial_Cute_Rabbit_42.code||
                config.code == WidgetType.Memorial_Birthday_42.code
            ){
                return MemorialCommonAdapter(wdList.getMaxByType17(), config)
            }


            // From here on, each Super_ code has its own branch and a class that no other branch
            // returns.
            if(config.code == WidgetType.Super_Robot_46.code){
                return XSuperRobotAdapter(wdList.getMaxByType17(),config)
            }


            if(config.code == WidgetType.Super_Weiniwu_46.code){
                return LeftDayWidgetProvider(wdList.getMaxByType17(),config)
            }

            if(config.code == WidgetType.Super_Colorful_46.code){
                return XSuperColorfulAdapter(wdList.getMaxByType17(),config)
            }



            if(config.code == WidgetType.Super_Mianchaodahai_46.code){
                return MianchaoCountdownWidgetProvider(wdList.getMaxByType17(),config)
            }

            if(config.code == WidgetType.Super_Cartoonbear_46.code){
                return WidgetPresenter(wdList.getMaxByType17(),config)
            }
            if(config.code == WidgetType.Super_Yangyangyang_46.code){
                return XSuperYangyangyangAdapter(wdList.getMaxByType17(),config)
            }

            if(config.code == WidgetType.Super_Caihui_46.code){
                return XSuperCaihuiAdapter(wdList.getMaxByType17(),config)
            }

            if(config.code == WidgetType.Super_Taikongren_46.code){
                return XSuperTaikongrenAdapter(wdList.getMaxByType17(),config)
            }
            if(config.code == WidgetType.Super_iOS_46.code){
                return SuperIosWidget(wdList.getMaxByType17(),config)
            }
            if(config.code == WidgetType.Super_QuasiObject_46.code){
                return XSuperQuasiObjectAdapter(wdList.getMaxByType17(),config)
            }
            if(config.code == WidgetType.Super_Kulomi_46.code){
                return ShareWidgetProvider(wdList.getMaxByType17(),config)
            }

            if(config.code == WidgetType.Super_ComicStyle_46.code){
                return ComicStyleWidgetProvider(wdList.getMaxByType17(),config)
            }
            if(config.code == WidgetType.Super_Marquee_46.code){
                return XSuperMarqueeAdapter(wdList.getMaxByType17(),config)
            }
            if(config.code == WidgetType.Super_iOS_QuasiObject_46.code){
                return XSuperIOSQuasiObjectAdapter(wdList.getMaxByType17(),config)
            }
            if(config.code == WidgetType.Super_Smart_Purple_46.code){
                return SmartPurpleWidget(wdList.getMaxByType17(),config)
            }
            if(config.code == WidgetType.Super_Gossip_46.code){
                return XSuperGossipAdapter(wdList.getMaxByType17(),config)
            }
            if(config.code == WidgetType.Super_Simple_MoonNight_46.code){
                return XSuperSimpleMoonNightAdapter(wdList.getMaxByType17(),config)
            }



            // Reached only when no group above matched, including for any code not listed. The
            // result still gets its id from getMaxByType17, so an unrecognised config yields an
            // instance rather than an exception from this method.
            return defaultAdapter(wdList.getMaxByType17(), config)
        }
    }
}
