package unnamed

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean
import org.json.JSONObject

/**
 * The app's API client: one POST request a method, with the parameters its caller passes, to a path of
 * its own under the configured base address ([ApiUrls.getBaseUrl]). The answer's data goes to the
 * callback the caller gave (see [RequestClient]). Also reached as [AnalyticsHelper].
 */
class AnalyticsReporter : BaseReporter() {

    override fun getTag(): String = "api"

    fun sendReportAA(callback: ApiCallback.JsonCallback) = post("order/pending", null, callback)
    fun sendReportAD(params: JSONObject, callback: StatsCallback?) = post("stats/wallpaper-3d", params) { callback?.onCallback() }
    fun sendReportAF(callback: ApiCallback.JsonCallback) = post("guest/wallpapers", null, callback)
    fun sendReportAH(params: JSONObject, callback: ApiCallback.JsonCallback) = post("search/wallpapers", params, callback)
    fun sendReportAI(params: JSONObject, callback: StatsCallback?) = post("stats/usage", params) { callback?.onCallback() }
    fun sendReportAL(params: JSONObject, callback: ApiCallback.JsonCallback) = post("mine/wallpapers", params, callback)
    fun sendReportAN(callback: ApiCallback.JsonCallback) = post("ad/open-state", null, callback)
    fun sendReportAP(callback: ApiCallback.JsonCallback) = post("config/main-tab", null, callback)
    fun sendReportAS(params: JSONObject, callback: ApiCallback.JsonCallback) = post("search/tag-groups", params, callback)
    fun sendReportBB(params: JSONObject, callback: ApiCallback.JsonCallback) = post("ab/config", params, callback)
    fun sendReportBC(params: JSONObject, callback: ApiCallback.JsonCallback) = post("weather/query", params, callback)
    fun sendReportBE(params: JSONObject, callback: ApiCallback.JsonCallback) = post("widget/time", params, callback)
    fun sendReportBS(params: JSONObject, callback: ApiCallback.JsonCallback) = post("mine/tag-groups", params, callback)
    fun sendReportBU(callback: ApiCallback.JsonCallback) = post("vip/grant-days", null, callback)
    fun sendReportBX(callback: ApiCallback.JsonCallback) = post("config/inner-ad", null, callback)
    fun sendReportCA(params: JSONObject, callback: StatsCallback?) = post("stats/wallpaper", params) { callback?.onCallback() }
    fun sendReportCF(callback: ApiCallback.JsonCallback) = post("reward/red-package", null, callback)
    fun sendReportCH(params: JSONObject, callback: ApiCallback.JsonCallback) = post("wallpaper/brand-new", params, callback)
    fun sendReportCO(callback: ApiCallback.JsonCallback) = post("search/guess", null, callback)
    fun sendReportCQ(callback: ApiCallback.JsonCallback) = post("user/vip-info", null, callback)
    fun sendReportGravity(params: JSONObject, callback: ApiCallback.JsonCallback) = post("mine/gravity", params, callback)
    fun sendReportH(params: JSONObject, callback: ApiCallback.JsonCallback) = post("touch/wallpapers", params, callback)
    fun sendReportJ(callback: ApiCallback.JsonCallback) = post("recommend/daily-push", null, callback)
    fun sendReportRingtone(callback: ApiCallback.JsonCallback) = post("config/video-ringtone", null, callback)
    fun sendReportT(params: JSONObject, callback: ApiCallback.JsonCallback) = post("widget/detail", params, callback)
    fun sendReport(params: JSONObject, callback: ApiCallback.JsonCallback) = post("widget/list", params, callback)
    fun requestWidgetStyles(params: JSONObject, callback: ApiCallback.JsonCallback) = post("widget/styles", params, callback)
    fun report(params: JSONObject, callback: ApiCallback.JsonCallback) = post("make/upload", params, callback)
    fun fetchBannerItems(callback: ApiCallback.JsonCallback) = post("vip/banners", null, callback)
    fun fetchDetail(params: JSONObject, callback: ApiCallback.JsonCallback) = post("community/detail", params, callback)
    fun fetchVideoList(params: JSONObject, callback: ApiCallback.JsonCallback) = post("community/videos", params, callback)
    fun fetchGiftUserInfo(callback: ApiCallback.JsonCallback) = post("gift/user-info", null, callback)
    fun fetchInsertTag(callback: ApiCallback.JsonCallback) = post("home/insert-tag", null, callback)
    fun fetchTaskInfo(params: JSONObject, callback: ApiCallback.JsonCallback) = post("gift/task", params, callback)
    fun postSuggestion(params: JSONObject, callback: ApiCallback.JsonCallback) = post("suggestion/submit", params, callback)
    fun requestAdSwitch(callback: ApiCallback.JsonCallback) = post("ad/switch", null, callback)
    fun requestPlatformInfo(callback: ApiCallback.JsonCallback) = post("ad/platform", null, callback)
    fun requestAllWallpapers(params: JSONObject, callback: ApiCallback.JsonCallback) = post("wallpaper/all", params, callback)
    fun requestAuthorWallpaperCount(params: JSONObject, callback: ApiCallback.JsonCallback) = post("author/works", params, callback)
    fun requestBaseBeanList(params: JSONObject, callback: ApiCallback.JsonCallback) = post("wallpaper/mixed", params, callback)
    fun requestDayRecommend(callback: ApiCallback.JsonCallback) = post("recommend/day", null, callback)
    fun requestDayRecommendList(params: JSONObject, callback: ApiCallback.JsonCallback) = post("recommend/day-list", params, callback)
    fun requestDayWallpapers(callback: ApiCallback.JsonCallback) = post("wallpaper/day", null, callback)
    fun requestFeedItems(params: JSONObject, callback: ApiCallback.JsonCallback) = post("home/feed", params, callback)
    fun requestGravityList(params: JSONObject, callback: ApiCallback.JsonCallback) = post("gravity/list", params, callback)
    fun requestHomeItems(params: JSONObject, callback: ApiCallback.JsonCallback) = post("home/items", params, callback)
    fun requestHotWallpapers(params: JSONObject, callback: ApiCallback.JsonCallback) = post("wallpaper/hot", params, callback)
    fun requestLandingDetail(callback: ApiCallback.JsonCallback) = post("landing/detail", null, callback)
    fun requestLandingList(params: JSONObject, callback: ApiCallback.JsonCallback) = post("landing/list", params, callback)
    fun requestLandingPage(params: JSONObject, callback: ApiCallback.JsonCallback) = post("landing/page", params, callback)
    fun requestMagicDetail(callback: ApiCallback.JsonCallback) = post("magic/detail", null, callback)
    fun requestMagicList(params: JSONObject, callback: ApiCallback.JsonCallback) = post("magic/list", params, callback)
    fun requestMagicSearch(params: JSONObject, callback: ApiCallback.JsonCallback) = post("magic/search", params, callback)
    fun requestPopularRecommend(params: JSONObject, callback: ApiCallback.JsonCallback) = post("recommend/popular", params, callback)
    fun requestRecommendInfo4HomeHeader(callback: ApiCallback.JsonCallback) = post("recommend/home-header", null, callback)
    fun requestSetSuccessTabs(params: JSONObject, callback: ApiCallback.JsonCallback) = post("recommend/set-success-tabs", params, callback)
    fun requestSetSuccessList(params: JSONObject, callback: ApiCallback.JsonCallback) = post("recommend/set-success-list", params, callback)
    fun requestSearchWallpapers(params: JSONObject, callback: ApiCallback.JsonCallback) = post("wallpaper/search", params, callback)
    fun requestTagGroupList(params: JSONObject, callback: ApiCallback.JsonCallback) = post("tag-group/list", params, callback)
    fun requestTagGroupsByType(params: JSONObject, callback: ApiCallback.JsonCallback) = post("tag-group/by-type", params, callback)
    fun requestThemeDetail(params: JSONObject, callback: ApiCallback.JsonCallback) = post("theme/detail", params, callback)
    fun requestThemeList(params: JSONObject, callback: ApiCallback.JsonCallback) = post("theme/list", params, callback)
    fun requestThemeTabs(callback: ApiCallback.JsonCallback) = post("theme/tabs", null, callback)
    fun requestThemeWallpapers(params: JSONObject, callback: ApiCallback.JsonCallback) = post("wallpaper/theme", params, callback)
    fun requestConcernTopic(params: JSONObject, callback: ApiCallback.JsonCallback) = post("topic/concern", params, callback)
    fun requestTopicWallpaper(params: JSONObject, callback: ApiCallback.JsonCallback) = post("topic/wallpapers", params, callback)
    fun requestUserInfo(callback: ApiCallback.JsonCallback) = post("user/info", null, callback)
    fun requestWallpaperListByCategory(params: JSONObject, callback: ApiCallback.JsonCallback) = post("wallpaper/category", params, callback)
    fun requestWallpaperListDefault(params: JSONObject, callback: ApiCallback.JsonCallback) = post("wallpaper/default", params, callback)
    fun requestWallpaperListWithLog(params: JSONObject, callback: ApiCallback.JsonCallback) = post("wallpaper/list", params, callback)
    fun requestWallpaperPage(params: JSONObject, callback: ApiCallback.JsonCallback) = post("wallpaper/page", params, callback)
    fun requestWallpaperPageFlow(params: JSONObject, callback: ApiCallback.JsonCallback) = post("wallpaper/flow", params, callback)

    /** Categories in the given order type. */
    fun sendIntReport(orderType: Int, callback: ApiCallback.JsonCallback) =
        post("category/by-order", JSONObject().put(KEY_ORDER_TYPE, orderType), callback)

    fun requestCategoryList(orderType: Int, callback: ApiCallback.JsonCallback) =
        post("category/list", JSONObject().put(KEY_ORDER_TYPE, orderType), callback)

    /** Wallpapers of the list that [path] names, under the list service. */
    fun sendReportCK(params: JSONObject, path: String, callback: ApiCallback.JsonCallback) =
        post("wallpaper/list/$path", params, callback)

    // Purchase: [checkOrder], [requestDetainInfo] and [queryAutoRenewalStatus] call back only when the
    // server confirms; [queryGoodsStatus] hands the answer, or null when there is none.

    fun queryGoodsStatus(params: JSONObject, onResult: (JSONObject?) -> Unit) = post("pay/goods-status", params, onResult)

    fun checkOrder(params: JSONObject, onPaid: (JSONObject) -> Unit) =
        post("pay/check-order", params) { it?.let(onPaid) }

    fun requestDetainInfo(params: JSONObject, onResult: (JSONObject) -> Unit) =
        post("pay/detain", params) { it?.let(onResult) }

    fun queryAutoRenewalStatus(params: JSONObject, onResult: (JSONObject) -> Unit) =
        post("pay/auto-renewal", params) { it?.let(onResult) }

    fun reportPayStart(params: JSONObject, onResult: (JSONObject?) -> Unit) = post("pay/report/start", params, onResult)

    fun reportPayOrder(params: JSONObject, onResult: (JSONObject?) -> Unit) = post("pay/report/order", params, onResult)

    fun reportPaySuccess(params: JSONObject, onResult: (JSONObject?) -> Unit) = post("pay/report/success", params, onResult)

    /** The VIP products on sale; null when the server answers none. */
    fun requestProductList(params: JSONObject, onResult: (ArrayList<VipProductBean>?) -> Unit) =
        post("pay/products", params) { onResult(it?.let(::productsOf)) }

    /** The VIP products of the group that [params] names; null when the server answers none. */
    fun requestProductListByGroup(params: JSONObject, onResult: (ArrayList<VipProductBean>?) -> Unit) =
        post("pay/products/group", params) { onResult(it?.let(::productsOf)) }

    private fun productsOf(json: JSONObject): ArrayList<VipProductBean>? =
        GsonUtils.fromJson<ArrayList<VipProductBean>>(
            json.optString(StringDecoder.decode("")),
            GsonUtils.getListType(VipProductBean::class.java)
        )

    companion object {
        const val KEY_ORDER_TYPE = "orderType"
    }
}
