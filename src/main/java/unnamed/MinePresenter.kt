/*
 * Builds a JSON request of paging and filter parameters, sends it through a new AnalyticsReporter,
 * and hands the parsed list back to the view. Each of the four load methods follows the same path:
 * fill a JSONObject, pass a JsonCallback, and on success read one string field of the response and
 * parse it with GsonUtils into a list of beans. The view is checked by its runtime type, and only
 * a matching view type receives the list. Every failure calls view.showDefault.
 */
package unnamed

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.home.bean.GravityBean
import com.dalritro.pipi.wallpaper.home.bean.TagGroupBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import org.json.JSONObject

/**
 * view is a var that each callback reads only when the response arrives, so a view assigned
 * between request and response is the one that gets the result.
 */
class MinePresenter(var view: BaseCallback){
    /**
     * 壁纸列表
     * */
    fun loadWallPapers(pageNum:Int,pageSize:Int,type:Int=0){
        val json= JSONObject()
        json.put(StringDecoder.decode(""),pageNum)
        json.put(StringDecoder.decode(""),pageSize)
        json.put(StringDecoder.decode(""),type)
        AnalyticsReporter().sendReportAL(json,object : ApiCallback.JsonCallback {
            override fun onFailure(jsonObject: JSONObject?) {
                view.showDefault()
            }
            override fun onSuccess(jsonObject: JSONObject?) {
                // A null response leaves wallPapers null, and the !! in the dispatch below then
                // throws; the !! inside let throws if GsonUtils returns null.
                val wallPapers=jsonObject?.let {
                    GsonUtils.fromJson<ArrayList<WallPaperBean>>(it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(WallPaperBean::class.java))!!
                }
                // Copying view into a local val lets the is-checks smart-cast it; a view of any
                // other type gets no result and no error.
                when (val v = view) {
                    is MineWallPaperView -> v.onDataLoaded(wallPapers!!)
                    is MineView -> v.onListLoaded(wallPapers!!)
                }
            }
        })
    }
    /**
     * 重力列表
     * */
    fun loadGravities(pageNum:Int,pageSize:Int,type:Int=0){
        val json= JSONObject()
        json.put(StringDecoder.decode(""),pageNum)
        json.put(StringDecoder.decode(""),pageSize)
        json.put(StringDecoder.decode(""),type)
        AnalyticsReporter().sendReportGravity(json,object : ApiCallback.JsonCallback {
            override fun onFailure(jsonObject: JSONObject?) {
                view.showDefault()
            }
            override fun onSuccess(jsonObject: JSONObject?) {
                // Same null handling as loadWallPapers: a null response or a null parse ends in a
                // thrown exception once a matching view is reached.
                val gravityBean=jsonObject?.let {
                    GsonUtils.fromJson<ArrayList<GravityBean>>(it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(GravityBean::class.java))!!
                }
                when (val v = view) {
                    is GravityWallpaperView -> v.onWallpapersLoaded(gravityBean!!)
                    is MineHasSet3DView -> v.onGravityListLoaded(gravityBean!!)
                }
            }
        })
    }
    /**
     * 壁纸列表
     * */
    fun loadWallPaperList(categoryId:Int,condition:String,pageSize:Int=10,pageNum:Int=0){
        // The first branch whose decoded string equals condition chooses the path, so if two
        // branches decode equal only the first can match; any other condition takes the else path.
        val path= when(condition){
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") ->  StringDecoder.decode("")
            else ->  StringDecoder.decode("")
        }
        val json= JSONObject()
        // Unlike the other methods, the id comes first and pageSize is put before pageNum; by
        // default pageSize is 10 and pageNum is 0.
        json.put(StringDecoder.decode(""),categoryId)
        json.put(StringDecoder.decode(""),pageSize)
        json.put(StringDecoder.decode(""),pageNum)
        AnalyticsReporter().sendReportCK(json,path,object : ApiCallback.JsonCallback {
            override fun onFailure(jsonObject: JSONObject?) {
                view.showDefault()
            }
            override fun onSuccess(jsonObject: JSONObject?) {
                val wallPaper=jsonObject?.let {
                    GsonUtils.fromJson<ArrayList<WallPaperBean>>(it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(WallPaperBean::class.java))!!
                }
                // view is a mutable property, so the compiler cannot smart-cast it after the
                // is-check, and the explicit cast is needed.
                if(view is WallPaperListView)
                    (view as WallPaperListView).onWallPapersLoaded(wallPaper!!)
            }
        })
    }
    /**
     * 标签组列表
     * */
    fun loadTagGroups(pageNum:Int,pageSize:Int,type:Int=0){
        val json= JSONObject()
        json.put(StringDecoder.decode(""),pageNum)
        json.put(StringDecoder.decode(""),pageSize)
        json.put(StringDecoder.decode(""),type)
        AnalyticsReporter().sendReportBS(json,object : ApiCallback.JsonCallback {
            override fun onFailure(jsonObject: JSONObject?) {
                view.showDefault()
            }
            override fun onSuccess(jsonObject: JSONObject?) {
                val tags=jsonObject?.let {
                    GsonUtils.fromJson<ArrayList<TagGroupBean>>(it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(TagGroupBean::class.java))!!
                }
                // tags is passed without !!, so a null response reaches onTagGroupsLoaded as null
                // instead of throwing here.
                if(view is MineSubjectView)
                    (view as MineSubjectView).onTagGroupsLoaded(tags)
            }
        })
    }
}
