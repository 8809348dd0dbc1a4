/*
 * Builds request bodies for paged wallpaper search and tag groups, plus a search-guess request,
 * and sends each through a new AnalyticsReporter. Results arrive through callbacks that read one
 * string field of the reply, parse it with Gson and hand it to the SearchView or SearchGuessView
 * set earlier. A listener must be set before its reply arrives, or the result is dropped without
 * notice.
 */
package unnamed

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.search.bean.SearchGuessParentBean
import org.json.JSONObject

class WallPaperApi {

    /**
     * Both listeners are optional, and the safe calls below skip delivery while either is unset.
     */
    private var wallPaperListener: SearchView? = null
    private var guessListener: SearchGuessView? = null

    fun searchWallPapers(keyword: String, start: Int, pageSize: Int = 10, loadType: Int = 0) {
        val json = JSONObject().apply {
            put(StringDecoder.decode(""), keyword)
            put(StringDecoder.decode(""), start)
            put(StringDecoder.decode(""), pageSize)
            put(StringDecoder.decode(""), loadType)
        }
        AnalyticsReporter().sendReportAH(
            json,
            object : ApiCallback.JsonCallback {
                override fun onSuccess(json: JSONObject?) {
                    // A null reply yields null, so nothing is shown, and the list is passed to the
                    // view together with the keyword it was searched with.
                    val wallPapers = json?.let { GsonUtils.fromJson<ArrayList<WallPaperBean>>(it.optString(StringDecoder.decode("")), GsonUtils.getListType(
                        WallPaperBean::class.java)) }
                    if (wallPapers != null) {
                        wallPaperListener?.showWallPapers(wallPapers, keyword)
                    }
                }
                override fun onFailure(json: JSONObject?) {
                    // The view hears about any failure as "no more data", not as an error.
                    wallPaperListener?.showNoMoreData()
                }
            })
    }

    fun setGuessListener(guessListener: SearchGuessView) {
        this.guessListener = guessListener
    }

    fun loadTagGroups(start: Int, pageSize: Int = 4, loadType: Int = 0) {
        val jsonObject = JSONObject().apply {
            put(StringDecoder.decode(""), loadType)
            put(StringDecoder.decode(""), start)
            put(StringDecoder.decode(""), pageSize)
        }
        // Tag-group replies go to a TagGroupCallback, not to either listener held here.
        AnalyticsReporter().sendReportAS(jsonObject,TagGroupCallback())
    }

    fun setWallPaperListener(wallPaperListener: SearchView) {
        this.wallPaperListener = wallPaperListener
    }

    fun loadSearchGuess() {
        AnalyticsReporter().sendReportCO(
            object : ApiCallback.JsonCallback {
                override fun onSuccess(json: JSONObject?) {
                    guessListener?.onSearchGuessLoaded(
                        json?.let {
                            GsonUtils.fromJson<SearchGuessParentBean>(
                                it.optString(
                                    StringDecoder.decode("")),
                                SearchGuessParentBean::class.java
                            )
                        }
                    )
                }

                override fun onFailure(json: JSONObject?) {
                    // A failure reaches the view as a null result, the same as a successful call
                    // with a null reply.
                    guessListener?.onSearchGuessLoaded(null)
                }
            }
        )
    }


}
