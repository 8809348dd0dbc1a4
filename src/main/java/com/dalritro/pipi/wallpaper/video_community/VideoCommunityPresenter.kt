/*
 * Loads pages of video community entries and turns a chosen entry's config into the matching
 * screen launch. fetchVideoList sends the page and size and passes the parsed list, or null, to
 * its callback. jump picks a branch by the bean's sourceType. Most branches first fetch the item
 * through requestDetail, which wraps the call in a progress dialog, then read the first element
 * with parseFirst and open a preview or detail screen tagged with the video community page tag.
 * Two branches open their screen without a request, and one fetches a whole list by id for a
 * multi-item screen.
 */
package com.dalritro.pipi.wallpaper.video_community

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.decorate.DecorateDetailActivity
import com.dalritro.pipi.wallpaper.detail.activity.MulticlassWallpaperAct
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.gravity.core3.GravityBeanList
import com.dalritro.pipi.wallpaper.gravity.core3.GravityPreviewActivity
import com.dalritro.pipi.wallpaper.home.bean.GravityBean
import com.dalritro.pipi.wallpaper.home.bean.LandingBean
import com.dalritro.pipi.wallpaper.home.bean.MagicBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.landing.data.LandingBeanList
import com.dalritro.pipi.wallpaper.landing.preview.LandingPreviewActivity
import com.dalritro.pipi.wallpaper.magic.MagicPreviewActicity
import com.dalritro.pipi.wallpaper.pet.PetBean
import com.dalritro.pipi.wallpaper.pet.PetDetailAct
import com.dalritro.pipi.wallpaper.theme.ThemeDetailAct
import com.dalritro.pipi.wallpaper.transparent.TransparentActivity
import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import org.json.JSONObject
import unnamed.AnalyticsHelper
import unnamed.ApiCallback
import unnamed.BeanListHolder
import unnamed.UserSessionManager
import unnamed.StringDecoder

/**
 * Holds no fields, so each call builds its own request object and callback; the only shared effect
 * is the progress dialog toggled through UserSessionManager.
 */
object VideoCommunityPresenter {

    // Runs the detail request while the loading dialog is shown.
    private fun requestWithLoading(param: JSONObject, callback: (JSONObject) -> Unit) {
        // The dialog is shown before the request so it covers the whole round trip, and each of
        // the two callbacks below removes it.
        UserSessionManager.showProgress()
        AnalyticsHelper().fetchDetail(param, object : ApiCallback.JsonCallback {
            // On failure the caller's callback is not invoked at all, so a jump branch waiting on
            // it simply opens nothing.
            override fun onFailure(jsonElements: JSONObject?) {
                UserSessionManager.removeProgress()
            }

            override fun onSuccess(jsonElements: JSONObject?) {
                UserSessionManager.removeProgress()
                // A successful reply with a null body is dropped after the dialog closes; only a
                // non-null object reaches the caller.
                jsonElements?.let(callback)
            }
        })
    }

    // First element of the list held in the response, or null if it can't be read.
    inline fun <reified T : Any> JSONObject.parseFirst(): T? = try {
        // Reads a field of the reply as a JSON string and lets Gson build an ArrayList of T from
        // it. Reified T supplies the element class at run time, which is why the function is
        // inline. A reply whose list is [] gives null through firstOrNull, so no screen opens.
        GsonUtils.fromJson<ArrayList<T>>(
            optString(StringDecoder.decode("")),
            GsonUtils.getListType(T::class.java)
        )?.firstOrNull()
    } catch (e: Exception) {
        // Any exception thrown while parsing is caught here, so jump's branches treat it like an
        // empty list and do nothing.
        null
    }

    /**
     * Requests one page of video community entries, without a progress dialog; the callback gets
     * the parsed list, or null when the request fails or the reply body is null.
     */
    fun fetchVideoList(
        page: Int,
        size: Int,
        callback: (ArrayList<VideoCommunityBean>?) -> Unit
    ) {
        val param = JSONObject()
        // Page and size go into the request as given.
        param.put(StringDecoder.decode(""), page)
        param.put(StringDecoder.decode(""), size)
        AnalyticsHelper().fetchVideoList(param, object : ApiCallback.JsonCallback {
            override fun onFailure(jsonElements: JSONObject?) {
                callback(null)
            }

            override fun onSuccess(jsonElements: JSONObject?) {
                jsonElements?.let {
                    val list: ArrayList<VideoCommunityBean> = GsonUtils.fromJson(
                        it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(VideoCommunityBean::class.java)
                    )
                    // The return leaves onSuccess, so the null callback below runs only when the
                    // body is null; each reply leads to exactly one callback call.
                    return callback(list)
                }
                callback(null)
            }
        })
    }

    /**
     * Sends the config id and source type through the loading wrapper; jump uses it for every
     * branch that needs the item's data before opening a screen.
     */
    fun requestDetail(id: String, type: String, callback: (JSONObject) -> Unit) {
        val param = JSONObject()
        param.put(StringDecoder.decode(""), id)
        param.put(StringDecoder.decode(""), type)
        requestWithLoading(param, callback)
    }

    /**
     * Builds a two-field request and uses the same loading wrapper as requestDetail, but jump
     * calls it with the bean's id rather than its configId.
     */
    fun requestById(id: String, type: String, callback: (JSONObject) -> Unit) {
        val param = JSONObject()
        param.put(StringDecoder.decode(""), id)
        param.put(StringDecoder.decode(""), type)
        requestWithLoading(param, callback)
    }

    /**
     * Branches are compared with sourceType from top to bottom and the first equal one runs. With
     * no else branch, an unmatched sourceType opens nothing. Launches happen inside reply
     * callbacks, so the context is used only after the reply arrives.
     */
    fun jump(context: Context, bean: VideoConfigBean) {
        when (bean.sourceType) {
            StringDecoder.decode("") -> {
                requestDetail(bean.configId, bean.sourceType) {
                    // The single parsed item is wrapped in a one-element list with index 0, so the
                    // detail screen starts on it.
                    it.parseFirst<WallPaperBean>()?.let { wallpaperBean ->
                        DetailPresenter.startDetail(
                            context,
                            BeanListHolder(arrayListOf(wallpaperBean), 0),
                            pageTag = PageTag.VIDEO_COMMUNITY,
                            wallpaperType = 0
                        )
                    }
                }
            }
            StringDecoder.decode("") -> {
                requestDetail(bean.configId, bean.sourceType) {
                    // Same as the branch above except that wallpaperType is 1.
                    it.parseFirst<WallPaperBean>()?.let { wallpaperBean ->
                        DetailPresenter.startDetail(
                            context,
                            BeanListHolder(arrayListOf(wallpaperBean), 0),
                            pageTag = PageTag.VIDEO_COMMUNITY,
                            wallpaperType = 1
                        )
                    }
                }
            }
            StringDecoder.decode("") -> {
                requestDetail(bean.configId, bean.sourceType) {
                    it.parseFirst<GravityBean>()?.let { gravityBean ->
                        GravityPreviewActivity.start(
                            context,
                            GravityBeanList().apply {
                                // The gravity preview takes a list holder, filled here with the
                                // single item at position 0.
                                listData = arrayListOf(gravityBean)
                                position = 0
                            },
                            PageTag.VIDEO_COMMUNITY
                        )
                    }
                }
            }
            StringDecoder.decode("") -> {
                requestDetail(bean.configId, bean.sourceType) {
                    it.parseFirst<MagicBean>()?.let { magicBean ->
                        MagicPreviewActicity.launch(
                            context,
                            magicBean,
                            pageTag = PageTag.VIDEO_COMMUNITY
                        )
                    }
                }
            }
            StringDecoder.decode("") -> {
                requestDetail(bean.configId, bean.sourceType) {
                    it.parseFirst<LandingBean>()?.let { landingBean ->
                        LandingPreviewActivity.launch(
                            context,
                            LandingBeanList().apply {
                                listData = arrayListOf(landingBean)
                                position = 0
                            },
                            pageTag = PageTag.VIDEO_COMMUNITY
                        )
                    }
                }
            }
            StringDecoder.decode("") -> {
                requestDetail(bean.configId, bean.sourceType) {
                    it.parseFirst<PetBean>()?.let { petBean ->
                        PetDetailAct.start(
                            context,
                            petBean,
                            PageTag.VIDEO_COMMUNITY
                        )
                    }
                }
            }
            StringDecoder.decode("") -> {
                // Opens at once with no request, so no dialog is shown and neither id of the bean
                // is used.
                TransparentActivity.start(context, PageTag.VIDEO_COMMUNITY)
            }
            StringDecoder.decode("") -> {
                // Passes the config id straight through without fetching anything here.
                ThemeDetailAct.start(context, bean.configId, pageTag = PageTag.VIDEO_COMMUNITY)
            }
            StringDecoder.decode("") -> {
                requestDetail(bean.configId, bean.sourceType) {
                    it.parseFirst<WidgetInfoBean>()?.let { widgetInfoBean ->
                        val widgetCode = widgetInfoBean.widgetCode
                        val widgetCategory = widgetInfoBean.widgetCategory
                        // TextUtils.isEmpty is true for null as well as for an empty string, so
                        // passing both checks keeps the !! below from throwing. If either value is
                        // missing, nothing opens.
                        if (!TextUtils.isEmpty(widgetCode) && !TextUtils.isEmpty(widgetCategory)) {
                            WidgetDetailAct.launch(context, widgetCode!!, widgetCategory!!)
                        }
                    }
                }
            }
            StringDecoder.decode("") -> {
                requestDetail(bean.configId, bean.sourceType) {
                    // Same launch as the first branch plus a targetScene of SET_CHARGE_ANIM.
                    it.parseFirst<WallPaperBean>()?.let { wallpaperBean ->
                        DetailPresenter.startDetail(
                            context,
                            BeanListHolder(arrayListOf(wallpaperBean), 0),
                            pageTag = PageTag.VIDEO_COMMUNITY,
                            wallpaperType = 0,
                            targetScene = DetailPresenter.TargetScene.SET_CHARGE_ANIM
                        )
                    }
                }
            }
            StringDecoder.decode("") -> {
                requestDetail(bean.configId, bean.sourceType) {
                    // Hands the parsed item directly to DecorateDetailActivity instead of wrapping
                    // it in a list holder.
                    it.parseFirst<WallPaperBean>()?.let { wallpaperBean ->
                        DecorateDetailActivity.start(
                            context,
                            wallpaperBean,
                            pageTag = PageTag.VIDEO_COMMUNITY
                        )
                    }
                }
            }
            StringDecoder.decode("") -> {
                requestDetail(bean.configId, bean.sourceType) {
                    // Differs from the first branch by setting ext to 1 on the page tag and
                    // passing the SET_TEXT_LOCK target scene.
                    it.parseFirst<WallPaperBean>()?.let { wallpaperBean ->
                        DetailPresenter.startDetail(
                            context,
                            BeanListHolder(arrayListOf(wallpaperBean), 0),
                            pageTag = PageTag.VIDEO_COMMUNITY.apply {
                                ext = 1
                            },
                            wallpaperType = 0,
                            targetScene = DetailPresenter.TargetScene.SET_TEXT_LOCK
                        )
                    }
                }
            }
            StringDecoder.decode("") -> {
                // Sends bean.id instead of configId and keeps every parsed item rather than only
                // the first.
                requestById(bean.id, bean.sourceType) {
                    val list: ArrayList<WallPaperBean> = GsonUtils.fromJson(
                        it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(WallPaperBean::class.java)
                    )
                    // The full parsed list goes to the multi-item screen in reply order.
                    MulticlassWallpaperAct.launchWithList(
                        context,
                        list,
                        pageTag = PageTag.VIDEO_COMMUNITY
                    )
                }
            }
        }
    }
}
