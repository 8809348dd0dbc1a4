/*
 * Connects the home screens to remote request calls and routes each reply to one listener field.
 * Each load method puts its arguments into a JSONObject whose keys come from StringDecoder.decode,
 * then passes it with an ApiCallback.JsonCallback to a new AnalyticsReporter request method. On
 * failure the matching listener's handleError runs. On success one string field of the reply is
 * parsed with GsonUtils into beans and handed on. The listener fields and the constructor view are
 * the only shared state, so a listener must be set before its reply arrives; calls made through ?.
 * drop the result when the listener is null.
 */
package com.dalritro.pipi.wallpaper.home

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.avatar.AvatarBean
import com.dalritro.pipi.wallpaper.base.bean.BaseBean
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.base.expand.executeOnMain
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.home.bean.DayRecommendListBean
import com.dalritro.pipi.wallpaper.home.bean.GravityBean
import com.dalritro.pipi.wallpaper.home.bean.HomeDayRecommendBean
import com.dalritro.pipi.wallpaper.home.bean.HomeDayRecommendInfo
import com.dalritro.pipi.wallpaper.home.bean.HomeItemBean
import com.dalritro.pipi.wallpaper.home.bean.LandingBean
import com.dalritro.pipi.wallpaper.home.bean.MagicBean
import com.dalritro.pipi.wallpaper.home.bean.PopularRecommendBean
import com.dalritro.pipi.wallpaper.home.bean.TagGroupBean
import com.dalritro.pipi.wallpaper.home.bean.TopicWallPaperBean
import com.dalritro.pipi.wallpaper.home.bean.UserInfoBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.touch_wallpaper.TouchWallpaperBean
import org.json.JSONObject
import unnamed.AnalyticsReporter
import unnamed.ApiCallback
import unnamed.BaseCallback
import unnamed.BeanCallback
import unnamed.CategoryListView
import unnamed.DayRecommendView
import unnamed.DayWallpaperView
import unnamed.FragmentView
import unnamed.GravityCallback
import unnamed.HomeSuggestView
import unnamed.HomeView
import unnamed.HomeView2
import unnamed.LandingCallback
import unnamed.LandingCallback2
import unnamed.MagicCallback
import unnamed.MagicCallback2
import unnamed.PageContract
import unnamed.PopularRecommendView
import unnamed.RecommendInfoView
import unnamed.StringDecoder
import unnamed.TopicView
import unnamed.TopicWallpaperView
import unnamed.UserInfoListener
import unnamed.UserSessionManager
import unnamed.WallPaperLoadCallback
import unnamed.WallpaperListView
import unnamed.WallpaperListView2

/**
 * view is the one receiver that loaders test at runtime against HomeView2, HomeView,
 * TopicWallpaperView or HomeSuggestView. Because it is a mutable property, Kotlin cannot
 * smart-cast it, so those loaders cast it with as after the is check.
 */
class HomePresenter(var view: BaseCallback? = null) {
    /**
     * Receives the list from loadThemeWallpapers only.
     */
    var themeListener: WallPaperLoadCallback? = null

    var userInfoListener: UserInfoListener? = null
    /**
     * The parameter is non-null, so this setter cannot clear the listener; assign the property
     * directly to detach it.
     */
    fun setUserInfoListenerChecked(userInfoListener: UserInfoListener) {
        this.userInfoListener = userInfoListener
    }


    /**
     * Fed by loadCategoryList; loadCategories reports to view instead.
     */
    var categoryListener: CategoryListView? = null

    /**
     * Shared by loadDefaultLanding, loadLandingByKeyword and loadLandingPage, which all call
     * onLandingsLoaded, so the listener cannot tell which of those requests produced a given list.
     */
    var landingListListener: LandingCallback2? = null

    /**
     * Shared by loadMagicList and loadMagicSearch; both deliver through onMagicBeansReady.
     */
    var magicListener: MagicCallback? = null

    /**
     * Shared by five loaders (by category, with log, page flow, default and search), all
     * delivering through showWallpapers.
     */
    var wallpaperListListener: FragmentView? = null
    fun setWallpaperListListenerAlt(wallpaperListListener: FragmentView?) {
        this.wallpaperListListener = wallpaperListListener
    }

    /**
     * Receives the GravityBean list from loadGravityList.
     */
    var recommendListener: GravityCallback? = null
    /**
     * Receives pages from loadWallpaperPage.
     */
    var wallpaperListener: PageContract? = null

    /**
     * Driven by postRecommendInfo4HomeHeader, which only reaches it when view is a HomeView2.
     */
    var recommendInfoListener: RecommendInfoView? = null

    /**
     * Receives the list from loadDayWallpapers.
     */
    var dayWallpaperListener: DayWallpaperView? = null

    /**
     * Receives the single bean from loadDayRecommendList.
     */
    var dayRecommendListener: DayRecommendView? = null

    /**
     * Receives the single bean from loadPopularRecommend.
     */
    var popularListener: PopularRecommendView? = null
    /**
     * Shared by concernTag, which refreshes follow state, and loadTopicWallpaper, which shows tag
     * info.
     */
    var topicListener: TopicView? = null

    /**
     * Receives the list from loadHotWallpapers.
     */
    var hotListener: WallpaperListView? = null

    /**
     * Shared by loadTagGroupList, which calls showTagList, and loadTagGroupsByType, which calls
     * onTagListChanged.
     */
    var tagGroupListener: WallpaperListView2? = null

    /**
     * Single-bean landing receiver for loadLandingDetail; it is separate from landingListListener,
     * which takes lists.
     */
    var landingListener: LandingCallback? = null


    /**
     * Single-bean receiver for loadMagicDetail; it is separate from magicListener, which takes
     * lists.
     */
    var magicDetailListener: MagicCallback2? = null

    /**
     * Sends userId, orderType1, page and position as four fields in that order; page defaults to
     * 10 and position to 0. A null reply becomes an empty list, so hotListener never gets null.
     */
    fun loadHotWallpapers(userId: Int, orderType1: Int, page: Int = 10, position: Int = 0, debug: String? = "") {
        try {
            val fields = JSONObject()
            fields.put(StringDecoder.decode(""), userId)
            fields.put(StringDecoder.decode(""), orderType1)
            fields.put(StringDecoder.decode(""), page)
            fields.put(StringDecoder.decode(""), position)
            AnalyticsReporter().requestHotWallpapers(fields, object : ApiCallback.JsonCallback {
                override fun onFailure(json: JSONObject?) {
                    hotListener?.handleError()
                }

                override fun onSuccess(json: JSONObject?) {
                    val list = json?.let {
                        GsonUtils.fromJson<ArrayList<WallPaperBean>>(
                            it.optString(StringDecoder.decode("")),
                            GsonUtils.getListType(WallPaperBean::class.java)
                        )
                    }
                    hotListener?.onWallPapersLoaded(list ?: ArrayList())
                }
            })
        } catch (e: Throwable) {
            // Rethrows the same exception. An error while building fields or starting the request
            // therefore reaches the caller exactly as it would without the try.
            throw e
        }
    }

    /**
     * Returns the presenter so setup can be chained, as in
     * HomePresenter(v).setCategoryListenerChained(l).loadCategoryList().
     */
    fun setCategoryListenerChained(categoryListener1: CategoryListView): HomePresenter {
        categoryListener = categoryListener1
        return this
    }

    /**
     * Takes a nullable value so a screen can detach itself; a reply that arrives after clearing
     * then reaches no one.
     */
    fun setThemeListenerAlt(themeListener: WallPaperLoadCallback?) {
        this.themeListener = themeListener
    }

    fun setWallpaperListenerAlt(wallpaperListener: PageContract?) {
        this.wallpaperListener = wallpaperListener
    }

    fun setTopicListenerAlt(topicListener: TopicView?) {
        this.topicListener = topicListener
    }

    /** Follows (opType 1) or unfollows (2) the subject [topicId]; the topic view then shows the new state. */
    fun concernTag(topicId: Int, opType: Int) {
        // Builds two fields in the order topicId, then opType.
        val fields = JSONObject()
        fields.put(StringDecoder.decode(""), topicId)
        fields.put(StringDecoder.decode(""), opType)
        AnalyticsReporter().requestConcernTopic(fields, object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                topicListener?.handleError()
            }

            override fun onSuccess(json: JSONObject?) {
                // Only the success path is wrapped in executeOnMain; onFailure calls handleError
                // directly.
                executeOnMain {
                    topicListener?.refreshFollowState()
                }
            }
        })
    }

    fun setTagGroupListenerAlt(listener: WallpaperListView2?) {
        tagGroupListener = listener
    }

    fun setPopularListenerChecked(popularListener: PopularRecommendView) {
        this.popularListener = popularListener
    }

    fun setDayWallpaperListenerChecked(dayWallpaperListener: DayWallpaperView) {
        this.dayWallpaperListener = dayWallpaperListener
    }


    /**
     * Sends size, page, orderType (default 10), backendSwitch (default 0) and a login flag. The
     * reply is prepared with preparePageList using the same page and is shown only when view is a
     * HomeView2. Other view types see nothing on success but still get handleError on failure.
     */
    fun loadHomeItems(size: Int, page: Int, orderType: Int = 10, backendSwitch: Int = 0, debug: String? = "") {
        try {
            val fields = JSONObject()
            fields.put(StringDecoder.decode(""), size)
            fields.put(StringDecoder.decode(""), page)
            fields.put(StringDecoder.decode(""), orderType)
            fields.put(StringDecoder.decode(""), backendSwitch)
            // The flag is 0 for a logged-in session and 1 otherwise, read once when the request is
            // built.
            fields.put(StringDecoder.decode(""), if (UserSessionManager.isLoggedIn()) 0 else 1)
            AnalyticsReporter().requestHomeItems(fields, object : ApiCallback.JsonCallback {
                override fun onFailure(json: JSONObject?) {
                    view?.handleError()
                }

                override fun onSuccess(json: JSONObject?) {
                    val list = json?.let {
                        GsonUtils.fromJson<ArrayList<HomeItemBean>>(
                            it.optString(StringDecoder.decode("")),
                            GsonUtils.getListType(HomeItemBean::class.java)
                        )
                    }
                    // The parsed list is passed through !!, so preparePageList always receives a
                    // non-null list.
                    if (view is HomeView2) {
                        (view as HomeView2).showHomeItems(preparePageList(list!!, page))
                    }

                }

            })
        } catch (e: Throwable) {
            throw e
        }
    }

    // Converts home items into wallpaper beans, mapping each item type to its wallpaper view type
    private fun preparePageList(list: ArrayList<HomeItemBean>, pageNo: Int): ArrayList<WallPaperBean> {
        // Output order follows input order. Items whose data is null are left out, so three items
        // with one null data give two beans.
        val result = ArrayList<WallPaperBean>()
        for (bean in list) {
            val data = bean.data
            // pageNo is stamped through a safe call before the null check, so a null data item is
            // skipped with no effect.
            data?.pageNo = pageNo
            if (data == null) {
                continue
            }
            // Only item types 0, 1, 2, 3, 6 and 10 rewrite data.type, to 0, 5, 6, 8, 11 and 12.
            // For example, item type 3 sets data.type to 8, while item type 4 or 7 keeps whatever
            // type came from the parsed JSON.
            when (bean.type) {
                0 -> data.type = 0
                1 -> data.type = 5
                2 -> data.type = 6
                3 -> data.type = 8
                6 -> data.type = 11
                10 -> data.type = 12
            }
            result.add(data)
        }
        return result
    }

    /**
     * Sends typeModel and a fixed 22, logs the raw reply, then delivers the parsed list to
     * wallpaperListListener.
     */
    fun loadWallpaperListByCategory(typeModel: Int) {
        try {
            val fields = JSONObject()
            fields.put(StringDecoder.decode(""), typeModel)
            // The same fixed 22 is also sent by loadWallpaperListWithLog and loadSearchWallpapers.
            fields.put(StringDecoder.decode(""), 22)
            AnalyticsReporter().requestWallpaperListByCategory(fields, object : ApiCallback.JsonCallback {
                override fun onFailure(json: JSONObject?) {
                    wallpaperListListener?.handleError()
                }

                override fun onSuccess(json: JSONObject?) {
                    // Logs the whole reply JSON, appended to a decoded prefix, before parsing.
                    Tag.logMessage(StringDecoder.decode("") + json)
                    val list = json?.let {
                        GsonUtils.fromJson<ArrayList<WallPaperBean>>(
                            it.optString(StringDecoder.decode("")),
                            GsonUtils.getListType(WallPaperBean::class.java)
                        )
                    }
                    // Unlike the loaders that fall back to an empty list, this one passes the
                    // parsed list with !!, so showWallpapers never receives null.
                    wallpaperListListener?.showWallpapers(list!!)
                }

            })
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * Builds the same fields, logging and parsing as loadWallpaperListByCategory but calls
     * requestWallpaperListWithLog and has no try wrapper. Both methods deliver to the same
     * listener.
     */
    fun loadWallpaperListWithLog(typeModel: Int) {
        val fields = JSONObject()
        fields.put(StringDecoder.decode(""), typeModel)
        fields.put(StringDecoder.decode(""), 22)
        AnalyticsReporter().requestWallpaperListWithLog(fields, object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                wallpaperListListener?.handleError()
            }

            override fun onSuccess(json: JSONObject?) {
                Tag.logMessage(StringDecoder.decode("") + json)
                val list = json?.let {
                    GsonUtils.fromJson<ArrayList<WallPaperBean>>(
                        it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(WallPaperBean::class.java)
                    )
                }
                wallpaperListListener?.showWallpapers(list!!)
            }

        })
    }

    /**
     * Sends topicId, orderType3 (default 20) and a fixed 0.
     */
    fun loadAllWallpapers(topicId: Int, orderType3: Int = 20) {
        val fields = JSONObject()
        fields.put(StringDecoder.decode(""), topicId)
        fields.put(StringDecoder.decode(""), orderType3)
        fields.put(StringDecoder.decode(""), 0)
        AnalyticsReporter().requestAllWallpapers(fields, object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                view?.handleError()
            }

            override fun onSuccess(json: JSONObject?) {
                val list = json?.let {
                    GsonUtils.fromJson<ArrayList<WallPaperBean>>(
                        it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(WallPaperBean::class.java)
                    )
                }
                // A null parsed list calls neither success nor error on view. A non-null list
                // requires view to implement TopicWallpaperView, because the cast here is not
                // preceded by an is check.
                if (list != null) {
                    (view as TopicWallpaperView).showTopicWallpapers(list)
                }
            }
        })
    }

    /**
     * The second field receives topicId (default 26) and the third receives topicId1, so the put
     * order differs from the parameter order; keep this in mind when reordering arguments.
     */
    fun loadTopicWallpaper(userId: Int, topicId1: Int, topicId: Int = 26, position: Int = 0) {
        try {
            val fields = JSONObject()
            fields.put(StringDecoder.decode(""), userId)
            fields.put(StringDecoder.decode(""), topicId)
            fields.put(StringDecoder.decode(""), topicId1)
            fields.put(StringDecoder.decode(""), position)
            AnalyticsReporter().requestTopicWallpaper(fields, object : ApiCallback.JsonCallback {
                override fun onFailure(json: JSONObject?) {
                    topicListener?.handleError()
                }

                override fun onSuccess(json: JSONObject?) {
                    val bean = json?.let {
                        GsonUtils.fromJson<TopicWallPaperBean>(
                            it.optString(StringDecoder.decode("")),
                            TopicWallPaperBean::class.java
                        )
                    }
                    // Delivers one TopicWallPaperBean rather than a list, passed with !!.
                    topicListener?.showTagInfo(bean!!)

                }

            })
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * Passes orderType2 directly as an int to sendIntReport instead of building a JSONObject.
     */
    fun loadCategories(orderType2: Int = 0) {
        AnalyticsReporter().sendIntReport(orderType2, object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                view?.handleError()
            }

            override fun onSuccess(json: JSONObject?) {
                val list = json?.let {
                    GsonUtils.fromJson<ArrayList<CategoryBean>>(
                        it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(CategoryBean::class.java)
                    )
                }
                // Only a HomeView receives the categories, with a null list replaced by an empty
                // one; other view types get nothing on success.
                if (view is HomeView) {
                    (view as HomeView).showCategories(list ?: ArrayList())
                }
            }

        })
    }

    /**
     * Parses the same CategoryBean list as loadCategories but through requestCategoryList. It
     * delivers to categoryListener with no view type check.
     */
    fun loadCategoryList(orderType: Int = 0) {
        AnalyticsReporter().requestCategoryList(orderType, object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                categoryListener?.handleError()
            }

            override fun onSuccess(json: JSONObject?) {
                val list = json?.let {
                    GsonUtils.fromJson<ArrayList<CategoryBean>>(
                        it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(CategoryBean::class.java)
                    )
                }
                categoryListener?.showCategories(list ?: ArrayList())
            }
        })
    }

    /**
     * Uses the same requestLandingList as loadLandingByKeyword but with three fixed values: a
     * decoded string, 1 and 4.
     */
    fun loadDefaultLanding() {
        try {
            val fields = JSONObject()
            fields.put(StringDecoder.decode(""), StringDecoder.decode(""))
            fields.put(StringDecoder.decode(""), 1)
            fields.put(StringDecoder.decode(""), 4)
            AnalyticsReporter().requestLandingList(fields, object : ApiCallback.JsonCallback {
                override fun onFailure(json: JSONObject?) {
                    landingListListener?.handleError()
                }

                override fun onSuccess(json: JSONObject?) {
                    val list = json?.let {
                        GsonUtils.fromJson<ArrayList<LandingBean>>(
                            it.optString(StringDecoder.decode("")),
                            GsonUtils.getListType(LandingBean::class.java)
                        )
                    }
                    landingListListener?.onLandingsLoaded(list ?: ArrayList())
                }

            })
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * Sends keyword, page and a fixed 10. A null reply yields an empty list for onLandingsLoaded.
     */
    fun loadLandingByKeyword(keyword: String, page: Int) {
        val fields = JSONObject()
        fields.put(StringDecoder.decode(""), keyword)
        fields.put(StringDecoder.decode(""), page)
        fields.put(StringDecoder.decode(""), 10)
        AnalyticsReporter().requestLandingList(fields, object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                landingListListener?.handleError()
            }

            override fun onSuccess(json: JSONObject?) {
                val list = json?.let {
                    GsonUtils.fromJson<ArrayList<LandingBean>>(
                        it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(LandingBean::class.java)
                    )
                }
                landingListListener?.onLandingsLoaded(list ?: ArrayList())
            }
        })
    }

    /**
     * Takes no fields. Results go to recommendInfoListener, but only while view is a HomeView2;
     * with any other view the reply is dropped.
     */
    fun postRecommendInfo4HomeHeader() {
        AnalyticsReporter().requestRecommendInfo4HomeHeader(object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                view?.handleError()
            }

            override fun onSuccess(json: JSONObject?) {
                val info = json?.let {
                    GsonUtils.fromJson<HomeDayRecommendInfo>(
                        it.optString(StringDecoder.decode("")), HomeDayRecommendInfo::class.java
                    )
                }
                if (view is HomeView2)
                    // All three listener calls run inside one executeOnMain block, so
                    // showRecommendBean always comes before the outcome call.
                    executeOnMain {
                        recommendInfoListener?.showRecommendBean(info)
                        // showRecommendBean is called with info even when it is null. If
                        // isHasDetail() returns false, onNoRecommend follows; if it returns true,
                        // showRecommendDetail gets info. When info is null, the comparison with
                        // false fails and the let is skipped, so only showRecommendBean(null)
                        // happens.
                        if (info?.isHasDetail() == false) recommendInfoListener?.onNoRecommend()
                        else info?.let {
                            recommendInfoListener?.showRecommendDetail(
                                it
                            )
                        }
                    }
            }

        })
    }

    /**
     * Sends page and a fixed 10 through requestLandingPage. It shares landingListListener and the
     * empty-list fallback with the other landing list loaders.
     */
    fun loadLandingPage(page: Int) {
        val fields = JSONObject()
        fields.put(StringDecoder.decode(""), page)
        fields.put(StringDecoder.decode(""), 10)
        AnalyticsReporter().requestLandingPage(fields, object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                landingListListener?.handleError()
            }

            override fun onSuccess(json: JSONObject?) {
                val list = json?.let {
                    GsonUtils.fromJson<ArrayList<LandingBean>>(
                        it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(LandingBean::class.java)
                    )
                }
                landingListListener?.onLandingsLoaded(list ?: ArrayList())
            }
        })
    }

    /**
     * Takes no fields and passes the parsed LandingBean with !! to onLandingResult.
     */
    fun loadLandingDetail() {
        AnalyticsReporter().requestLandingDetail(object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                landingListener?.handleError()
            }

            override fun onSuccess(json: JSONObject?) {
                val bean = json?.let {
                    GsonUtils.fromJson<LandingBean>(
                        it.optString(StringDecoder.decode("")), LandingBean::class.java
                    )
                }
                landingListener?.onLandingResult(bean!!)
            }
        })
    }

    /**
     * The parsed MagicBean may be null and is passed on as-is, so showMagicDetail must accept
     * null.
     */
    fun loadMagicDetail() {
        AnalyticsReporter().requestMagicDetail(object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                magicDetailListener?.handleError()
            }

            override fun onSuccess(json: JSONObject?) {
                val bean = json?.let {
                    GsonUtils.fromJson<MagicBean>(
                        it.optString(StringDecoder.decode("")), MagicBean::class.java
                    )
                }
                magicDetailListener?.showMagicDetail(bean)
            }
        })
    }

    /**
     * Sends size, orderType1 (default 10) and orderType2 (default 0), and passes the list with !!.
     */
    fun loadWallpaperPageFlow(size: Int, orderType1: Int = 10, orderType2: Int = 0) {
        try {
            val fields = JSONObject()
            fields.put(StringDecoder.decode(""), size)
            fields.put(StringDecoder.decode(""), orderType1)
            fields.put(StringDecoder.decode(""), orderType2)
            AnalyticsReporter().requestWallpaperPageFlow(fields, object : ApiCallback.JsonCallback {
                override fun onFailure(json: JSONObject?) {
                    wallpaperListListener?.handleError()
                }

                override fun onSuccess(json: JSONObject?) {
                    val list = json?.let {
                        GsonUtils.fromJson<ArrayList<WallPaperBean>>(
                            it.optString(StringDecoder.decode("")),
                            GsonUtils.getListType(WallPaperBean::class.java)
                        )
                    }
                    wallpaperListListener?.showWallpapers(list!!)
                }

            })
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * Builds the same three fields as loadWallpaperPageFlow but calls requestThemeWallpapers,
     * reports to themeListener and replaces a null list with an empty one.
     */
    fun loadThemeWallpapers(size: Int, orderType1: Int = 10, orderType2: Int = 0) {
        val fields = JSONObject()
        fields.put(StringDecoder.decode(""), size)
        fields.put(StringDecoder.decode(""), orderType1)
        fields.put(StringDecoder.decode(""), orderType2)
        AnalyticsReporter().requestThemeWallpapers(fields, object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                themeListener?.handleError()
            }

            override fun onSuccess(json: JSONObject?) {
                val list = json?.let {
                    GsonUtils.fromJson<ArrayList<WallPaperBean>>(
                        it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(WallPaperBean::class.java)
                    )
                }
                themeListener?.onWallPapersLoaded(list ?: ArrayList())
            }
        })
    }

    /**
     * Sends page, pageSize (default 10) and a fixed 0. The list is passed with !! to
     * onWallPapersLoaded.
     */
    fun loadWallpaperPage(page: Int, pageSize: Int = 10) {
        val fields = JSONObject()
        fields.put(StringDecoder.decode(""), page)
        fields.put(StringDecoder.decode(""), pageSize)
        fields.put(StringDecoder.decode(""), 0)
        AnalyticsReporter().requestWallpaperPage(fields, object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                wallpaperListener?.handleError()
            }

            override fun onSuccess(json: JSONObject?) {
                val list = json?.let {
                    GsonUtils.fromJson<ArrayList<WallPaperBean>>(
                        it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(WallPaperBean::class.java)
                    )
                }
                wallpaperListener?.onWallPapersLoaded(list!!)
            }
        })
    }

    /**
     * Takes no fields and passes the list with !! to showWallPapers.
     */
    fun loadDayWallpapers() {
        AnalyticsReporter().requestDayWallpapers(object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                dayWallpaperListener?.handleError()
            }

            override fun onSuccess(json: JSONObject?) {
                val list = json?.let {
                    GsonUtils.fromJson<ArrayList<WallPaperBean>>(
                        it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(WallPaperBean::class.java)
                    )
                }
                dayWallpaperListener?.showWallPapers(list!!)
            }
        })
    }

    /**
     * Bypasses the listener fields. The caller's callback gets the raw failure JSON, or a bean
     * that is null when the reply is null.
     */
    fun loadDayRecommend(callback: BeanCallback<HomeDayRecommendBean?, JSONObject?>) {
        AnalyticsReporter().requestDayRecommend(object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                callback.onFailure(json)
            }

            override fun onSuccess(json: JSONObject?) {
                val bean = json?.let {
                    GsonUtils.fromJson<HomeDayRecommendBean>(
                        it.optString(StringDecoder.decode("")), HomeDayRecommendBean::class.java
                    )
                }
                callback.onSuccess(bean)
            }
        })
    }

    /**
     * Sends a single field, orderType2, and passes the DayRecommendListBean with !!.
     */
    fun loadDayRecommendList(orderType2: Int) {
        val fields = JSONObject()
        fields.put(StringDecoder.decode(""), orderType2)
        AnalyticsReporter().requestDayRecommendList(fields, object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                dayRecommendListener?.handleError()
            }

            override fun onSuccess(json: JSONObject?) {
                val bean = json?.let {
                    GsonUtils.fromJson<DayRecommendListBean>(
                        it.optString(StringDecoder.decode("")), DayRecommendListBean::class.java
                    )
                }
                dayRecommendListener?.onDayRecommendLoaded(bean!!)
            }
        })
    }

    /**
     * Sends only typeModel, with no fixed second field, and shares wallpaperListListener with the
     * other list loaders.
     */
    fun loadWallpaperListDefault(typeModel: Int) {
        try {
            val fields = JSONObject()
            fields.put(StringDecoder.decode(""), typeModel)
            AnalyticsReporter().requestWallpaperListDefault(fields, object : ApiCallback.JsonCallback {
                override fun onFailure(json: JSONObject?) {
                    wallpaperListListener?.handleError()
                }

                override fun onSuccess(json: JSONObject?) {
                    val list = json?.let {
                        GsonUtils.fromJson<ArrayList<WallPaperBean>>(
                            it.optString(StringDecoder.decode("")),
                            GsonUtils.getListType(WallPaperBean::class.java)
                        )
                    }
                    wallpaperListListener?.showWallpapers(list!!)
                }

            })
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * Sends a single fixed 0 and passes the PopularRecommendBean with !!.
     */
    fun loadPopularRecommend() {
        try {
            val fields = JSONObject()
            fields.put(StringDecoder.decode(""), 0)
            AnalyticsReporter().requestPopularRecommend(fields, object : ApiCallback.JsonCallback {
                override fun onFailure(json: JSONObject?) {
                    popularListener?.handleError()
                }

                override fun onSuccess(json: JSONObject?) {
                    val bean = json?.let {
                        GsonUtils.fromJson<PopularRecommendBean>(
                            it.optString(StringDecoder.decode("")), PopularRecommendBean::class.java
                        )
                    }
                    popularListener?.showRecommendBean(bean!!)

                }

            })
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * Non-null setter; a null reply from either magic loader still yields an empty list here.
     */
    fun setMagicListenerChecked(magicListener: MagicCallback) {
        this.magicListener = magicListener
    }

    /**
     * Sends typeModel and a fixed 16; loadMagicSearch sends the same 16.
     */
    fun loadMagicList(typeModel: Int) {
        try {
            val fields = JSONObject()
            fields.put(StringDecoder.decode(""), typeModel)
            fields.put(StringDecoder.decode(""), 16)
            AnalyticsReporter().requestMagicList(fields, object : ApiCallback.JsonCallback {
                override fun onFailure(json: JSONObject?) {
                    magicListener?.handleError()
                }

                override fun onSuccess(json: JSONObject?) {
                    val list = json?.let {
                       GsonUtils.fromJson<ArrayList<MagicBean>>(
                            it.optString(StringDecoder.decode("")),
                            GsonUtils.getListType(MagicBean::class.java)
                        )
                    }
                    magicListener?.onMagicBeansReady(list ?: ArrayList())
                }

            })
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * Sends typeModel, orderType1 and orderType2 (default 0). A null list becomes empty for
     * showTagList.
     */
    fun loadTagGroupList(typeModel: Int, orderType1: Int, orderType2: Int = 0) {
        try {
            val fields = JSONObject()
            fields.put(StringDecoder.decode(""), typeModel)
            fields.put(StringDecoder.decode(""), orderType1)
            fields.put(StringDecoder.decode(""), orderType2)
            AnalyticsReporter().requestTagGroupList(fields, object : ApiCallback.JsonCallback {
                override fun onFailure(json: JSONObject?) {
                    tagGroupListener?.handleError()
                }

                override fun onSuccess(json: JSONObject?) {
                    val list = json?.let {
                       GsonUtils.fromJson<ArrayList<TagGroupBean>>(
                            it.optString(StringDecoder.decode("")),
                            GsonUtils.getListType(TagGroupBean::class.java)
                        )
                    }
                    tagGroupListener?.showTagList(list ?: ArrayList())
                }

            })
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * Sends only typeModel (default 0). It reports through onTagListChanged instead of
     * showTagList, although it shares the listener with loadTagGroupList.
     */
    fun loadTagGroupsByType(typeModel: Int = 0) {
        val fields = JSONObject()
        fields.put(StringDecoder.decode(""), typeModel)
        AnalyticsReporter().requestTagGroupsByType(fields, object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                tagGroupListener?.handleError()
            }

            override fun onSuccess(json: JSONObject?) {
                val list = json?.let {
                    GsonUtils.fromJson<ArrayList<TagGroupBean>>(
                        it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(TagGroupBean::class.java)
                    )
                }
                tagGroupListener?.onTagListChanged(list ?: ArrayList())
            }
        })
    }

    /**
     * Sends typeModel and orderType1. The reply body is never read; success only signals the view.
     */
    fun loadFeedItems(typeModel: Int, orderType1: Int) {
        val fields = JSONObject()
        fields.put(StringDecoder.decode(""), typeModel)
        fields.put(StringDecoder.decode(""), orderType1)
        AnalyticsReporter().requestFeedItems(fields, object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                view?.handleError()
            }

            // Requires view to be a non-null HomeSuggestView, since the cast here has no is check.
            // Unlike postSuggest, it calls onSubmitSuccess without executeOnMain.
            override fun onSuccess(json: JSONObject?) {
                (view as HomeSuggestView).onSubmitSuccess()
            }

        })
    }

    /**
     * Returns results through the two lambdas instead of a listener field. Sends page, pageSize
     * (default 20), code and extra in that order.
     */
    fun loadBaseBeanList(
        page: Int,
        pageSize: Int = 20,
        code: String,
        extra: String,
        onError: () -> Unit,
        onResult: (ArrayList<BaseBean>) -> Unit
    ) {
        val fields = JSONObject()
        fields.put(StringDecoder.decode(""), page)
        fields.put(StringDecoder.decode(""), pageSize)
        fields.put(StringDecoder.decode(""), code)
        fields.put(StringDecoder.decode(""), extra)
        AnalyticsReporter().requestBaseBeanList(fields, object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                onError()
            }

            override fun onSuccess(json: JSONObject?) {
                // parseBeanList can throw. That exception is raised inside onSuccess, and onError
                // is not called for it.
                onResult(parseBeanList(json))
            }
        })
    }

    /**
     * Takes no fields and passes the parsed UserInfoBean with !! to onUserInfoChanged.
     */
    fun loadUserInfo() {
        AnalyticsReporter().requestUserInfo(object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                userInfoListener?.handleError()
            }

            override fun onSuccess(json: JSONObject?) {
                val result = json?.let {
                    GsonUtils.fromJson<UserInfoBean>(
                        it.optString(StringDecoder.decode("")),
                        UserInfoBean::class.java
                    )
                }
                userInfoListener?.onUserInfoChanged(result!!)
            }

        })
    }

    /**
     * Stores the receiver for loadGravityList; the parameter is non-null.
     */
    fun setRecommendListenerAlt(recommendListener: GravityCallback) {
        this.recommendListener = recommendListener
    }

    /**
     * Turns a reply holding a JSON array of mixed items into typed beans. A null reply returns an
     * empty list at once. Items that parseBean cannot map are left out.
     */
    fun parseBeanList(data1: JSONObject?): ArrayList<BaseBean> {
        val list = ArrayList<BaseBean>()
        if (data1 == null) return list
        try {
            // optJSONArray returns null when the key is missing or is not an array. The !! below
            // then throws, the catch replaces that error with a new Exception carrying a decoded
            // message, and the original is not attached as its cause.
            val data = data1.optJSONArray(StringDecoder.decode(""))
            Tag.logTag(StringDecoder.decode("") + data)
            for (i in 0 until data!!.length()) {
                // An element that is not a JSONObject throws a ClassCastException, which takes the
                // same catch path.
                val obj = data.get(i) as JSONObject
                // For items with type codes [0, 5, 2], the result holds two beans, a WallPaperBean
                // and a GravityBean, because code 5 maps to null.
                val bean = parseBean(obj)
                bean?.let { list.add(it) }
            }
            return list
        } catch (e: Exception) {
            throw Exception(StringDecoder.decode(""))
        }
    }

    /**
     * The type code comes from optInt, so an item without that key reads as 0 and parses as a
     * WallPaperBean. Codes 0 and 1 both give WallPaperBean. Codes 5, negative values and values
     * above 7 return null.
     */
    private fun parseBean(data: JSONObject): BaseBean? {
        val dataType = data.optInt(StringDecoder.decode(""))
        val text = data.toString()
        try {
            return when (dataType) {
                0, 1 -> GsonUtils.fromJson(
                    text,
                    WallPaperBean::class.java
                )
                2 -> GsonUtils.fromJson(text, GravityBean::class.java)
                3 -> GsonUtils.fromJson(text, MagicBean::class.java)
                4 -> GsonUtils.fromJson(text, LandingBean::class.java)
                6 -> GsonUtils.fromJson(
                    text,
                    TouchWallpaperBean::class.java
                )
                7 -> GsonUtils.fromJson(text, AvatarBean::class.java)
                else -> null
            }
        } catch (e: Exception) {
            // A Gson failure on one item is logged and becomes null, so parseBeanList skips that
            // item instead of failing the whole list.
            Tag.logTag(StringDecoder.decode("") + e.message)
            return null
        }
    }

    /**
     * Sends content and orderType (default 0). Success is signalled only to a HomeSuggestView, and
     * failure goes to any view.
     */
    fun postSuggest(content: String, orderType: Int = 0) {
        val fields = JSONObject()
        fields.put(StringDecoder.decode(""), content)
        fields.put(StringDecoder.decode(""), orderType)
        AnalyticsReporter().postSuggestion(fields, object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                view?.handleError()
            }

            override fun onSuccess(json: JSONObject?) {
                if (view is HomeSuggestView) {
                    // The nullable cast with ?. re-reads view inside the executeOnMain block, so a
                    // view cleared before the block runs is skipped quietly.
                    executeOnMain {
                        (view as HomeSuggestView?)?.onSubmitSuccess()
                    }
                }
            }
        })
    }

    /**
     * Stores the receiver for loadMagicDetail, separate from magicListener.
     */
    fun setMagicDetailListenerAlt(listener: MagicCallback2) {
        magicDetailListener = listener
    }

    /**
     * Sends query, userId, a fixed 16 and a fixed 0. Under org.json, putting a null query removes
     * that key, so a null query sends three fields while the default "" sends four.
     */
    fun loadMagicSearch(userId: Int, query: String? = "") {
        try {
            val fields = JSONObject()
            fields.put(StringDecoder.decode(""), query)
            fields.put(StringDecoder.decode(""), userId)
            fields.put(StringDecoder.decode(""), 16)
            fields.put(StringDecoder.decode(""), 0)
            AnalyticsReporter().requestMagicSearch(fields, object : ApiCallback.JsonCallback {
                override fun onFailure(json: JSONObject?) {
                    magicListener?.handleError()
                }

                override fun onSuccess(json: JSONObject?) {
                    val list = json?.let {
                        GsonUtils.fromJson<ArrayList<MagicBean>>(
                            it.optString(StringDecoder.decode("")),
                            GsonUtils.getListType(MagicBean::class.java)
                        )
                    }

                    magicListener?.onMagicBeansReady(list ?: ArrayList())
                }

            })
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * Nullable, so passing null detaches hotListener.
     */
    fun setHotListenerAlt(hotListener: WallpaperListView?) {
        this.hotListener = hotListener
    }

    /**
     * Nullable, so passing null stops postRecommendInfo4HomeHeader from reaching any receiver.
     */
    fun setRecommendInfoListenerAlt(recommendInfoView: RecommendInfoView?) {
        recommendInfoListener = recommendInfoView
    }

    /**
     * Non-null setter for the loadDayRecommendList receiver.
     */
    fun setDayRecommendListenerChecked(dayRecommendListener: DayRecommendView) {
        this.dayRecommendListener = dayRecommendListener
    }

    /**
     * Non-null setter for the receiver shared by the three landing list loaders.
     */
    fun setLandingListListenerChecked(landingListListener: LandingCallback2) {
        this.landingListListener = landingListListener
    }

    /**
     * Non-null setter for the loadLandingDetail receiver.
     */
    fun setLandingListenerChecked(landingListener: LandingCallback) {
        this.landingListener = landingListener
    }

    /**
     * Sends userId and a fixed 21. A null reply becomes an empty list for onGravityListUpdated.
     */
    fun loadGravityList(userId: Int) {
        val fields = JSONObject()
        fields.put(StringDecoder.decode(""), userId)
        fields.put(StringDecoder.decode(""), 21)
        AnalyticsReporter().requestGravityList(fields, object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                recommendListener?.handleError()
            }

            override fun onSuccess(json: JSONObject?) {
                val list = json?.let {
                    GsonUtils.fromJson<ArrayList<GravityBean>>(
                        it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(GravityBean::class.java)
                    )
                }
                recommendListener?.onGravityListUpdated(list ?: ArrayList())
            }

        })
    }

    /**
     * Sends userId, a fixed 22, keyword and orderType1 in that order. The list is passed with !!
     * to the shared wallpaperListListener.
     */
    fun loadSearchWallpapers(userId: Int, keyword: String, orderType1: Int) {
        val fields = JSONObject()
        fields.put(StringDecoder.decode(""), userId)
        fields.put(StringDecoder.decode(""), 22)
        fields.put(StringDecoder.decode(""), keyword)
        fields.put(StringDecoder.decode(""), orderType1)
        AnalyticsReporter().requestSearchWallpapers(fields, object : ApiCallback.JsonCallback {
            override fun onFailure(json: JSONObject?) {
                wallpaperListListener?.handleError()
            }

            override fun onSuccess(json: JSONObject?) {
                val list = json?.let {
                    GsonUtils.fromJson<ArrayList<WallPaperBean>>(
                        it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(WallPaperBean::class.java)
                    )
                }
                wallpaperListListener?.showWallpapers(list!!)
            }

        })
    }



}
