/*
 * Holds landing live-wallpaper state in memory: the selected id, its preview path and the element
 * group. It copies that state into the app's preference store. Setters fill the fields and the
 * save methods persist them. In preview mode getPreviewUrl, getElements2 and getElementTotal2 read
 * memory; otherwise they prefer stored values and fall back to memory when a stored value is
 * empty. The fallbacks use !!, so setSelectedWallpaperId and setLandingElementGroup must run
 * first. Element sizes come from two fixed 20-entry tables.
 */
package unnamed

import android.app.WallpaperManager
import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.LandingElementBean
import com.dalritro.pipi.wallpaper.home.bean.LandingElementGroupBean
import com.dalritro.pipi.wallpaper.landing.core.view.LandingService
import com.dalritro.pipi.wallpaper.magic.core.util.ShowType

object LandingWallpaperConfig {
    private var selectedWallpaperId:String? = null
    private var previewUrl:String? = null
    private var landingElementGroup:LandingElementGroupBean? = null
    /**
     * Read once, when the object is first initialized.
     */
    private val baseUrl: String = WallpaperApiConfig.getBaseUrl()

    /**
     * True only when the current wallpaper is a live wallpaper from this package whose service is
     * LandingService; a static wallpaper gives null wallpaperInfo and so false.
     */
    fun isLiveWallpaperActive(context: Context):Boolean{
        val wallpaperManager = context.getSystemService(StringDecoder.decode("")) as WallpaperManager
        val wallpaperInfo = wallpaperManager.wallpaperInfo
        return wallpaperInfo != null && TextUtils.equals(context.packageName,wallpaperInfo.packageName)
                && TextUtils.equals(wallpaperInfo.serviceName, LandingService::class.java.name)
    }

    fun setLandingElementGroup(group:LandingElementGroupBean){
        landingElementGroup = group
    }

    /**
     * Writes nothing when no id has been set or the id is empty.
     */
    fun saveSelectedWallpaperId(){
        if (!TextUtils.isEmpty(selectedWallpaperId)){
            AppPrefs.getStore().put(StringDecoder.decode(""), selectedWallpaperId)
        }
    }

    /**
     * Leaves the store untouched while LandingService is the active wallpaper; otherwise
     * overwrites two store entries with empty strings.
     */
    fun resetWallpaperState(context:Context){
        if (isLiveWallpaperActive(context)){
            return
        }
        AppPrefs.getStore().put(StringDecoder.decode(""), "")
        AppPrefs.getStore().put(StringDecoder.decode(""), "")

    }

    fun setSelectedWallpaperId(id:String){
        selectedWallpaperId = id
        // The path is the cache directory, then the id, then a decoded suffix; getPreviewUrl
        // rebuilds stored ids the same way.
        previewUrl = StringBuffer(WallPaperModuleHelper.getCacheDirPath())
            .append(selectedWallpaperId).append(StringDecoder.decode(""))
            .toString()
    }

    fun saveElementGroup(){
        if (landingElementGroup != null){
            AppPrefs.getStore().put(StringDecoder.decode(""), GsonUtils.toJson(landingElementGroup))
        }
    }

    /**
     * Indexes 0 to 19 map directly and larger ones clamp to entry 19, e.g. 7 gives 300f and 23
     * gives 500f; negative indexes are not clamped and throw.
     */
    fun getElementWidth(index:Int):Float{
        return if (index<20){
            elementWidths[index]
        }else{
            elementWidths[19]
        }
    }

    /**
     * Same clamping as getElementWidth, e.g. 12 gives 400f and 30 gives 500f.
     */
    fun getElementScale(index: Int):Float{
        return if (index < 20){
            elementScales[index]
        }else{
            elementScales[19]
        }
    }

    private fun parseElementGroup(jsonStr:String):LandingElementGroupBean{
        val group = GsonUtils.fromJson(jsonStr, LandingElementGroupBean::class.java)
        return group
    }

    /**
     * Outside preview, an empty stored id falls back to the in-memory path.
     */
    fun getPreviewUrl(showType: ShowType):String{
        if (showType == ShowType.preview){
            return previewUrl!!
        }else{
            val id = AppPrefs.getStore().getString(StringDecoder.decode(""))
            if (TextUtils.isEmpty(id)){
                return previewUrl!!
            }
            var url = StringBuffer(WallPaperModuleHelper.getCacheDirPath())
                .append(id).append(StringDecoder.decode(""))
                .toString()
            return url
        }

    }

    /**
     * Outside preview, the stored JSON is parsed again on every call.
     */
    fun getElements2(showType: ShowType):ArrayList<LandingElementBean>{
        if (showType == ShowType.preview){
            return landingElementGroup!!.elements
        }else{
            val jsonStr = AppPrefs.getStore().getString(StringDecoder.decode(""))
            if (TextUtils.isEmpty(jsonStr)){
                return landingElementGroup!!.elements
            }else{
                val group = parseElementGroup(jsonStr)
                return group.elements
            }
        }
    }

    fun getElementTotal2(showType: ShowType):Int{
        if (showType == ShowType.preview){
            return landingElementGroup!!.elementTotal
        }else{
            val jsonStr = AppPrefs.getStore().getString(StringDecoder.decode(""))
            if (TextUtils.isEmpty(jsonStr)){
                return landingElementGroup!!.elementTotal
            }else{
                val group = parseElementGroup(jsonStr)
                return group.elementTotal
            }
        }
    }

    /**
     * Widths repeat 100 to 500 in steps of 100 every five entries.
     */
    private val elementWidths =arrayOf<Float>(
        100f,200f,300f,400f,500f,100f,200f,300f,400f,500f,
        100f,200f,300f,400f,500f,100f,200f,300f,400f,500f
    )

    /**
     * Scales hold one value per block of five entries, rising from 200 to 500.
     */
    private val elementScales =arrayOf<Float>(
        200f,200f,200f,200f,200f,300f,300f,300f,300f,300f,
        400f,400f,400f,400f,400f,500f,500f,500f,500f,500f
    )

    /**
     * Joins the base URL, the given path and a decoded suffix.
     */
    fun buildUrl(resUrl:String):String{
        var url = StringBuffer(baseUrl).append(resUrl).append(StringDecoder.decode(""))
            .toString()
        return url
    }
}
