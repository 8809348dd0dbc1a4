package unnamed

import android.content.Context
import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean
import com.dalritro.pipi.wallpaper.widget.custom.detail.CaihuiDetailView
import com.dalritro.pipi.wallpaper.widget.custom.detail.ColorfulDetailView
import com.dalritro.pipi.wallpaper.widget.custom.detail.ComicStyleDetailView
import com.dalritro.pipi.wallpaper.widget.custom.detail.GossipDetailView
import com.dalritro.pipi.wallpaper.widget.custom.detail.JianyueLitiDetailView
import com.dalritro.pipi.wallpaper.widget.custom.detail.KatongxiongDetailView
import com.dalritro.pipi.wallpaper.widget.custom.detail.KulomiDetailView
import com.dalritro.pipi.wallpaper.widget.custom.detail.MainchaoDahaiDetailView
import com.dalritro.pipi.wallpaper.widget.custom.detail.MarqueeDetailView
import com.dalritro.pipi.wallpaper.widget.custom.detail.QuasiObjectDetailView
import com.dalritro.pipi.wallpaper.widget.custom.detail.RobotWidgetDetailView
import com.dalritro.pipi.wallpaper.widget.custom.detail.SimpleMoonNightDetailView
import com.dalritro.pipi.wallpaper.widget.custom.detail.SmartPurpleDetailView
import com.dalritro.pipi.wallpaper.widget.custom.detail.SuperWidgetDetailView
import com.dalritro.pipi.wallpaper.widget.custom.detail.TaikongrenDetailView
import com.dalritro.pipi.wallpaper.widget.custom.detail.YangyangyangDetailView
import com.dalritro.pipi.wallpaper.widget.custom.detail.iOSDetailView
import com.dalritro.pipi.wallpaper.widget.custom.detail.iOSQuasiObjectDetailView
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.widget_view.CalendarRegularEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.CalendarStudentEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.CalendarWorkerEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.ClockKulomiEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.ClockSimpleEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.ClockVitalityEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.CreativityAirConditionerEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.CreativityFanEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.CreativityFerrisWheelEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.CreativityFlyingSpacemanEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.CreativityRecordEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.CreativityWoodenFishEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.DesktopAudioEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.DialEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.MemorialEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.PictureCarouselEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.PictureScrollEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.PictureShakeAvatarEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.PictureVerticalAlbumEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.PictureWallEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.QuickStartAlipayOrWeChatEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.QuickStartBarEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.QuickStartGridProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.XPanelAstronautEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.XPanelDinosaurEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.XPanelFatSharkEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.XPanelIOSStyleEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.XPanelSimpleWeatherEditProvider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.XPanelSmartEditProvider

/**
 * 按小组件 code 创建对应的编辑器（普通小组件）或详情视图（超级小组件）。
 */
object SuperWidgetViewFactory {

    private fun codeIn(code: String, vararg types: WidgetType) = types.any { it.code == code }

    fun createView(item: WidgetItem): BaseEditProvider? = createProvider(item)

    /** 普通小组件的编辑器；没有对应样式时返回 null。 */
    fun createProvider(item: WidgetItem): BaseEditProvider? {
        val c = item.code
        return when {
            codeIn(c, WidgetType.XPanel_Pill, WidgetType.XPanel_Panda, WidgetType.XPanel_Strange_Face, WidgetType.XPanel_Expression_12,
                WidgetType.XPanel_Expression_21, WidgetType.XPanel_Mlik_TEA_BEAR_22) -> BatteryWidgetConfig(item)
            codeIn(c, WidgetType.XPanel_Classic_22, WidgetType.XPanel_Classic_42, WidgetType.XPanel_Classic_44) -> ClassicWhiteXPanelWidget(item)
            codeIn(c, WidgetType.XPanel_Astronaut_22, WidgetType.XPanel_Astronaut_42, WidgetType.XPanel_Astronaut_44) -> XPanelAstronautEditProvider(item)
            codeIn(c, WidgetType.XPanel_Cool_22, WidgetType.XPanel_Cool_42, WidgetType.XPanel_Cool_44) -> XPanelCoolWidget(item)
            codeIn(c, WidgetType.XPanel_Dial_Macaron, WidgetType.XPanel_Dial_Taikongren, WidgetType.Clock_Dial_Simple,
                WidgetType.XPanel_Dial_Vintage, WidgetType.XPanel_Dial_Broken_Screen) -> DialEditProvider(item)
            codeIn(c, WidgetType.XPanel_Smart_42) -> XPanelSmartEditProvider(item)
            codeIn(c, WidgetType.XPanel_Dinosaur_22, WidgetType.XPanel_Dinosaur_42, WidgetType.XPanel_Dinosaur_44) -> XPanelDinosaurEditProvider(item)
            codeIn(c, WidgetType.XPanel_Fat_Shark_22, WidgetType.XPanel_Fat_Shark_42, WidgetType.XPanel_Fat_Shark_44) -> XPanelFatSharkEditProvider(item)
            codeIn(c, WidgetType.XPanel_Apple_Color_42, WidgetType.XPanel_Dial_AppleWatch) -> XPanelIOSStyleEditProvider(item)
            codeIn(c, WidgetType.XPanel_Simple_Weather_22, WidgetType.XPanel_Simple_Weather_42) -> XPanelSimpleWeatherEditProvider(item)
            codeIn(c, WidgetType.Calender_Student_22, WidgetType.Calender_Student_42) -> CalendarStudentEditProvider(item)
            codeIn(c, WidgetType.Calendar_Worker_22, WidgetType.Calendar_Worker_42) -> CalendarWorkerEditProvider(item)
            codeIn(c, WidgetType.Calendar_Regular_1, WidgetType.Calendar_Regular_2) -> CalendarRegularEditProvider(item)
            codeIn(c, WidgetType.Clock_Kulomi_22, WidgetType.Clock_Kulomi_42) -> ClockKulomiEditProvider(item)
            codeIn(c, WidgetType.Clock_Simple_22, WidgetType.Clock_Simple_42, WidgetType.Clock_Simple_44) -> ClockSimpleEditProvider(item)
            codeIn(c, WidgetType.Clock_Vitality_22, WidgetType.Clock_Vitality_42) -> ClockVitalityEditProvider(item)
            codeIn(c, WidgetType.Quick_Start_Alipay_22, WidgetType.Quick_Start_Alipay_42, WidgetType.Quick_Start_Alipay_44,
                WidgetType.Quick_Start_WeChat_22, WidgetType.Quick_Start_WeChat_42, WidgetType.Quick_Start_WeChat_44) -> QuickStartAlipayOrWeChatEditProvider(item)
            codeIn(c, WidgetType.Quick_Start_Bar_12, WidgetType.Quick_Start_Bar_21, WidgetType.Quick_Start_Bar_22,
                WidgetType.Quick_Start_Bar_42, WidgetType.Quick_Start_Bar_44) -> QuickStartBarEditProvider(item)
            codeIn(c, WidgetType.Quick_Start_Grid_22, WidgetType.Quick_Start_Grid_42, WidgetType.Quick_Start_Grid_44) -> QuickStartGridProvider(item)
            codeIn(c, WidgetType.Creativity_Fan1_22, WidgetType.Creativity_Fan2_22, WidgetType.Creativity_Fan3_22) -> CreativityFanEditProvider(item)
            codeIn(c, WidgetType.Creativity_Record1_22) -> CreativityRecordEditProvider(item)
            codeIn(c, WidgetType.Creativity_WoodenFish_22, WidgetType.Creativity_WoodenFish_42,
                WidgetType.Creativity_WoodenFish2_22, WidgetType.Creativity_WoodenFish2_42) -> CreativityWoodenFishEditProvider(item)
            codeIn(c, WidgetType.Creativity_DesktopAudio_22, WidgetType.Creativity_DesktopAudio_42) -> DesktopAudioEditProvider(item)
            codeIn(c, WidgetType.Creativity_FlyingSpaceman_22) -> CreativityFlyingSpacemanEditProvider(item)
            codeIn(c, WidgetType.Creativity_FerrisWheel_22) -> CreativityFerrisWheelEditProvider(item)
            codeIn(c, WidgetType.Creativity_AirConditioner_22, WidgetType.Creativity_AirConditioner_42) -> CreativityAirConditionerEditProvider(item)
            codeIn(c, WidgetType.Picture_Wall_Simple_42) -> PictureWallEditProvider(item)
            codeIn(c, WidgetType.Picture_Shake_Avatar_22) -> PictureShakeAvatarEditProvider(item)
            codeIn(c, WidgetType.Picture_Vertail_Album_44) -> PictureVerticalAlbumEditProvider(item)
            codeIn(c, WidgetType.Picture_Scroll_42) -> PictureScrollEditProvider(item)
            codeIn(c, WidgetType.Memorial_Love_22, WidgetType.Memorial_Love_42, WidgetType.Memorial_Cute_Rabbit_22,
                WidgetType.Memorial_Cute_Rabbit_42, WidgetType.Memorial_Birthday_42) -> MemorialEditProvider(item)
            codeIn(c, WidgetType.Picture_Carousel_Normal_22,
                WidgetType.Picture_Carousel_Normal_42,
                WidgetType.Picture_Carousel_Normal_44,
                WidgetType.Picture_Loving_Couple_22,
                WidgetType.Picture_Loving_Couple_44,
                WidgetType.Picture_Polaroid_44,
                WidgetType.Picture_Film_44,
                WidgetType.Picture_Simple_Tv_44,
                WidgetType.Picture_MidAutumn_Day_44,
                WidgetType.Picture_National_Day_44,
                WidgetType.Picture_Christmas_Cartoon_Old_Man_22,
                WidgetType.Picture_Christmas_Cartoon_Old_Man_44,
                WidgetType.Picture_Christmas_Tassel_22,
                WidgetType.Picture_Christmas_Tassel_44,
                WidgetType.Picture_Christmas_Cute_22,
                WidgetType.Picture_Christmas_Cute_44,
                WidgetType.Picture_Christmas_Boy_22,
                WidgetType.Picture_Christmas_Boy_44,
                WidgetType.Picture_Christmas_Photos_Frame_22,
                WidgetType.Picture_Christmas_Photos_Frame_44) -> PictureCarouselEditProvider(item)
            else -> null
        }
    }

    /** 超级小组件的详情视图；没有对应样式时返回 null。 */
    fun create(context: Context, bean: WidgetInfoBean): SuperWidgetDetailView? = when (bean.widgetCode) {
        WidgetType.Super_Robot_46.code -> RobotWidgetDetailView(context)
        WidgetType.Super_Weiniwu_46.code -> JianyueLitiDetailView(context)
        WidgetType.Super_Colorful_46.code -> ColorfulDetailView(context)
        WidgetType.Super_Mianchaodahai_46.code -> MainchaoDahaiDetailView(context)
        WidgetType.Super_Cartoonbear_46.code -> KatongxiongDetailView(context)
        WidgetType.Super_Yangyangyang_46.code -> YangyangyangDetailView(context)
        WidgetType.Super_Caihui_46.code -> CaihuiDetailView(context)
        WidgetType.Super_Taikongren_46.code -> TaikongrenDetailView(context)
        WidgetType.Super_iOS_46.code -> iOSDetailView(context)
        WidgetType.Super_QuasiObject_46.code -> QuasiObjectDetailView(context)
        WidgetType.Super_Kulomi_46.code -> KulomiDetailView(context)
        WidgetType.Super_ComicStyle_46.code -> ComicStyleDetailView(context)
        WidgetType.Super_Marquee_46.code -> MarqueeDetailView(context)
        WidgetType.Super_iOS_QuasiObject_46.code -> iOSQuasiObjectDetailView(context)
        WidgetType.Super_Smart_Purple_46.code -> SmartPurpleDetailView(context)
        WidgetType.Super_Gossip_46.code -> GossipDetailView(context)
        WidgetType.Super_Simple_MoonNight_46.code -> SimpleMoonNightDetailView(context)
        else -> null
    }
}
