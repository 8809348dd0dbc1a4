/*
 * Coordinates widget, AirPods-style widget and island-pet data for several screens: it reads and
 * writes widget configs in the local AppWidgetDatabase on the IO pool, and fetches remote lists
 * through AnalyticsReporter requests that all carry the same widget type value. No method returns
 * its result; each pushes it to one of six nullable listener fields, so callers must set the
 * matching listener before calling or the result is dropped. controlWidget gates an action by VIP
 * status: it runs the action at once, shows a reward ad (sometimes after a support dialog), or
 * navigates away. dispatchCallback then routes the action code to the listener for that code.
 */
package unnamed

import android.app.Activity
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.desktop.pet.IslandPetBean
import com.dalritro.pipi.wallpaper.desktop.pet.IslandPetEnum
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.widget.bean.WidgetDetailInfoDto
import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean
import com.dalritro.pipi.wallpaper.widget.bean.WidgetListDto
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.db.AppWidgetDatabase
import com.dalritro.pipi.wallpaper.widget_new.utils.airpods.AirpodsStyleEnum
import org.json.JSONObject

/**
 * Only the listener fields and one fixed request value are kept here; every load is
 * fire-and-forget, so when calls overlap, results reach a shared listener in completion order, not
 * call order.
 */
class WidgetDataManager {

    /**
     * Receives the island pet list and the action for code 3.
     */
    var petCallback: PetCallback? = null
    var widgetCallback: WidgetCallback? = null
    var widgetListCallback: WidgetView? = null
    var airpodsCallback: WidgetPageView? = null
    var widgetDtoCallback: WidgetCategoryView? = null
    var singleWidgetCallback: WidgetActionCallback? = null
    /**
     * Put into the request built by each remote call below, so every server list here is filtered
     * by the same type.
     */
    private val widgetType = 109

    /**
     * Codes 2, 3 and 4 go to the single-widget, pet and AirPods listeners with that fixed code;
     * any other code, e.g. 0 or 7, goes to widgetCallback unchanged. If the chosen listener is
     * null the action is lost; there is no fallback to widgetCallback.
     */
    private fun dispatchCallback(type: Int) {
        when (type) {
            2 -> {
                singleWidgetCallback?.onCallback(2)
            }
            3 -> {
                petCallback?.onCallback(3)
            }
            4 -> {
                airpodsCallback?.onCallback(4)
            }
            else -> {
                widgetCallback?.onCallback(type)
            }
        }
    }

    /**
     * Shows a progress indicator, then a forced reward ad whose tag depends on the action: type 3
     * uses AD_44025, every other type AD_44029.
     */
    private fun showRewardAd(activity: Activity, widget: WidgetItem?, vh: WidgetInfoBean?,
                             type: Int) {
        UserSessionManager.showProgress(StringDecoder.decode(""), 1, activity)

        AdShowController.Builder(if (type == 3) AdTag.AD_44025 else AdTag.AD_44029)
            .withForceShow()
            .withAdContainer(AdContainer())
            .withListener(object : AdListener3() {
                // A reward runs the action immediately; the progress indicator stays up until a
                // later close or failure removes it.
                override fun onAdRewarded(adShowController: AdShowController) {
                    dispatchCallback(type)
                }

                // When the ad fails to load, only the progress indicator is cleared and the action
                // is not run.
                override fun onAdFailed(adShowController: AdShowController) {
                    UserSessionManager.removeProgress(activity)
                }

                // If the ad cannot be shown, the user is not blocked: progress is cleared and the
                // action still runs.
                override fun onAdShowFailed(adShowController: AdShowController) {
                    UserSessionManager.removeProgress(activity)
                    dispatchCallback(type)
                }

                override fun onAdClosed(adShowController: AdShowController) {
                    UserSessionManager.removeProgress(activity)
                    dispatchCallback(type)
                }
            })
            .build()
            .show(activity)
    }

    /**
     * The reward ad starts only from the dialog's onAction, so if that callback never fires,
     * neither the ad nor the action happens.
     */
    private fun showRewardAdThen(activity: Activity, widget: WidgetItem?, vh: WidgetInfoBean?,
                                 helper: EventHelper, type: Int) {
        WallPaperModuleHelper.showSupportAuthorDialog(activity, helper,
            object : OnActionCallback {
                override fun onAction() {
                    showRewardAd(activity, widget, vh, type)
                }
            })
    }

    /**
     * Inserts the row, then reads it back by the value insert returned, converted to Int, so the
     * listener gets the stored row rather than the argument; thenTo is passed through unchanged. A
     * missing row or a failure produces no callback.
     */
    fun insertWidget(widget: WidgetItem, thenTo: Int) {
        ThreadUtils.executeByIo(object : ThreadUtils.Task<WidgetItem?>() {
            override fun doInBackground(): WidgetItem? {
                val id = AppWidgetDatabase.getInstance().getWidgetConfigDao().insert(widget)
                return AppWidgetDatabase.getInstance().getWidgetConfigDao().findById(id.toInt())
            }

            override fun onSuccess(result: WidgetItem?) {
                result ?: return
                widgetCallback?.onWidgetFetched(result, thenTo)
            }

            override fun onCancel() {
            }

            override fun onFail(t: Throwable?) {
            }
        })
    }

    /**
     * Same as assigning the field directly; the non-null parameter only means this setter cannot
     * clear it.
     */
    fun setPetCallbackNotNull(callback: PetCallback) {
        this.petCallback = callback
    }

    /**
     * Only a non-null match is delivered; no row or a failed query produces no callback.
     */
    fun queryWidgetSingle(widgetItem: WidgetItem) {
        ThreadUtils.executeByIo(object : ThreadUtils.Task<WidgetItem?>() {
            override fun doInBackground(): WidgetItem? {
                return AppWidgetDatabase.getInstance().getWidgetConfigDao()
                    .findByWidget(widgetItem)
            }

            override fun onSuccess(result: WidgetItem?) {
                result ?: return
                singleWidgetCallback?.onWidgetLoaded(result)
            }

            override fun onCancel() {

            }

            override fun onFail(t: Throwable?) {

            }
        })
    }

    fun setWidgetListCallbackNotNull(callback: WidgetView) {
        this.widgetListCallback = callback
    }

    /**
     * vipStatus comes from the widget item first, then the info bean, and defaults to 2. Example:
     * it null and item.vipStatus 0 gives 0, so the ad path runs; both null gives 2, so the action
     * runs at once.
     */
    fun controlWidget(act: Activity, it: WidgetItem? = null, item: WidgetInfoBean? = null,
                      type: Int) {
        val vipStatus = it?.vipStatus ?: item?.vipStatus ?: 2

        // For type 3 the event carries only the info bean with actionType 12; other types prefer
        // the widget item and use actionType 13.
        val eventHelper = if (type == 3) {
            EventHelper().apply {
                bean = item
                actionType = 12
                fromPage = StringDecoder.decode("")
            }
        } else {
            EventHelper().apply {
                bean = it ?: item
                actionType = 13
                fromPage = StringDecoder.decode("")
            }
        }

        // Users passing hasVipLevel1, or content with status 2, skip ads and navigation.
        if (UserSessionManager.hasVipLevel1() || vipStatus == 2) {
            dispatchCallback(type)
            return
        }

        // Status 0 requires a reward ad; when NewAppWidgetManager.isSupported() is false, the
        // support dialog is shown before it.
        if (vipStatus == 0) {
            if (!NewAppWidgetManager.isSupported()) {
                showRewardAdThen(act, it, item, eventHelper, type)
            } else {
                showRewardAd(act, it, item, type)
            }
            return
        }

        // Status 1 runs the action directly only when isRestricted() is true; otherwise the user
        // is navigated with the event helper and no action is dispatched here. Any other status,
        // e.g. 3, does nothing.
        if (vipStatus == 1) {
            if (UserSessionManager.isRestricted()) {
                dispatchCallback(type)
            } else {
                ItemNavigator.navigate(act, eventHelper)
            }
        }
    }

    fun setSingleWidgetCallbackNotNull(callback: WidgetActionCallback) {
        this.singleWidgetCallback = callback
    }

    /**
     * Sends a fixed 1, the given id and the widget type through sendReportT rather than
     * sendReport. On success, a string field of the response is parsed as WidgetDetailInfoDto, and
     * only a non-null widgetInfoList is delivered.
     */
    fun requestWidgetDetail(id: String) {
        val request = JSONObject().apply {
            put(StringDecoder.decode(""), 1)
            put(StringDecoder.decode(""), id)
            put(StringDecoder.decode(""), widgetType)
        }

        AnalyticsReporter().sendReportT(request, object : ApiCallback.JsonCallback {
            override fun onSuccess(response: JSONObject?) {
                // A null response returns silently; onError is called only from onFailure.
                response ?: return

                GsonUtils.fromJson(
                    response.optString(StringDecoder.decode("")),
                    WidgetDetailInfoDto::class.java
                )?.widgetInfoList?.let {
                    widgetCallback?.onWidgetInfoList(it)
                }
            }

            override fun onFailure(response: JSONObject?) {
                widgetCallback?.onError()
            }
        })
    }

    fun setWidgetCallbackNotNull(callback: WidgetCallback) {
        this.widgetCallback = callback
    }

    fun setWidgetDtoCallbackNotNull(callback: WidgetCategoryView) {
        this.widgetDtoCallback = callback
    }

    /**
     * Matches rows with queryByName, unlike the category queries below, and hands the listener a
     * fresh ArrayList copy of the result.
     */
    fun queryWidgetList(tag: String) {
        ThreadUtils.executeByIo(object : ThreadUtils.Task<List<WidgetItem>>() {
            override fun doInBackground(): List<WidgetItem> {
                return AppWidgetDatabase.getInstance().getWidgetConfigDao()
                    .queryByName(tag)

            }

            override fun onSuccess(result: List<WidgetItem>?) {
                result ?: return
                widgetListCallback?.showWidgetList(ArrayList<WidgetItem>().apply { addAll(result) })
            }

            override fun onCancel() {

            }

            override fun onFail(t: Throwable?) {

            }
        })

    }

    fun setAirpodsCallbackNotNull(listener: WidgetPageView) {
        this.airpodsCallback = listener
    }

    /**
     * Throwing when no row has this id turns a missing row into onFail, so the listener gets
     * onError(0); the other local loads ignore a missing row instead.
     */
    fun loadWidgetById(id: Int) {
        ThreadUtils.executeByIo(object : ThreadUtils.Task<WidgetItem>() {
            override fun doInBackground(): WidgetItem {
                return AppWidgetDatabase.getInstance().getWidgetConfigDao()
                    .findByItemId(id) ?: throw IllegalStateException(StringDecoder.decode("") + id)
            }

            override fun onSuccess(result: WidgetItem?) {
                result ?: return
                widgetCallback?.onWidgetUpdated(result)
            }

            override fun onCancel() {

            }

            override fun onFail(t: Throwable?) {
                widgetCallback?.let {
                    it.onError(0)
                }
            }
        })
    }

    /**
     * The listener is called exactly once per response: with the matched items on success, and
     * with an empty list on failure or when the response has no groups.
     */
    fun loadAirpodsWidgets() {
        val request = JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), widgetType)
        }

        AnalyticsReporter().sendReport(request, object : ApiCallback.JsonCallback {
            override fun onSuccess(response: JSONObject?) {
                val list = response?.let {
                    GsonUtils.fromJson(
                        it.optString(StringDecoder.decode("")),
                        WidgetListDto::class.java
                    )
                }

                val output = ArrayList<AirpodsWidgetItem>()
                // Only the first group is read; widgets without a matching AirPods style are skipped
                (list?.widgetInfoList ?: emptyList()).firstOrNull()?.widgetList?.forEach { bean ->
                    AirpodsStyleEnum.values().find {
                        // Each widget is paired with the first AirpodsStyleEnum entry whose
                        // widgetCode equals its own. Example: a group of three widgets where two
                        // codes match gives two items.
                        bean.widgetCode == it.widgetCode
                    }?.let { formatted ->
                        output.add(AirpodsWidgetItem(bean, formatted))
                    }
                }

                airpodsCallback?.onAirpodsLoaded(output)
            }

            override fun onFailure(response: JSONObject?) {
                airpodsCallback?.onAirpodsLoaded(ArrayList())
            }
        })
    }

    fun loadIslandPets() {
        val request = JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), widgetType)
        }

        AnalyticsReporter().sendReport(request, object : ApiCallback.JsonCallback {
            override fun onSuccess(response: JSONObject?) {
                val pet = response?.let {
                    GsonUtils.fromJson<WidgetListDto>(
                        it.optString(StringDecoder.decode("")),
                        WidgetListDto::class.java
                    )
                }

                // The default pet always comes first
                val output = ArrayList<IslandPetBean>()
                output.add(IslandPetBean.create())
                (pet?.widgetInfoList ?: emptyList()).firstOrNull()?.widgetList?.forEach { bean ->
                    val enum = PetEnumResolver.resolve(bean.widgetCode ?: "")
                    val petBean = IslandPetBean().apply {
                        this.pet = enum
                        widgetInfoBean = bean
                    }
                    if (enum != IslandPetEnum.Null) {
                        output.add(petBean)
                    }
                }

                petCallback?.onPetListLoaded(output)
            }

            // The error is reported first, then the list with only the default pet is still
            // delivered, so the pet screen always has at least one entry.
            override fun onFailure(response: JSONObject?) {
                petCallback?.onError()
                val output = ArrayList<IslandPetBean>()
                output.add(IslandPetBean.create())
                petCallback?.onPetListLoaded(output)
            }
        })
    }

    /**
     * Delete and re-query run in order in the same background task, so the category list already
     * reflects the removed row.
     */
    fun refreshWidgetSearch(widget: WidgetItem, tag: String) {
        ThreadUtils.executeByIo(object : ThreadUtils.Task<List<WidgetItem>>() {
            override fun doInBackground(): List<WidgetItem> {
                AppWidgetDatabase.getInstance().getWidgetConfigDao()
                    .deleteByItemId(widget.id)

                return AppWidgetDatabase.getInstance().getWidgetConfigDao()
                    .queryByCategory(tag)
            }

            override fun onSuccess(result: List<WidgetItem>?) {
                result ?: return
                widgetListCallback?.showWidgetList(ArrayList<WidgetItem>().apply { addAll(result) })
            }

            override fun onCancel() {

            }

            override fun onFail(t: Throwable?) {

            }
        })
    }

    /**
     * Only the config column is written for this id; the re-read row is delivered with thenTo
     * fixed at 0.
     */
    fun refreshWidget(widget: WidgetItem) {
        ThreadUtils.executeByIo(object : ThreadUtils.Task<WidgetItem?>() {
            override fun doInBackground(): WidgetItem? {
                AppWidgetDatabase.getInstance().getWidgetConfigDao()
                    .updateConfig(widget.id, widget.config)

                return AppWidgetDatabase.getInstance().getWidgetConfigDao()
                    .findById(widget.id)
            }

            override fun onSuccess(result: WidgetItem?) {
                result ?: return
                widgetCallback?.onWidgetFetched(result, 0)
            }

            override fun onCancel() {

            }

            override fun onFail(t: Throwable?) {

            }
        })
    }

    /**
     * Delivers the parsed list only when parsing yields a non-null object; failures produce no
     * callback, so the category listener may never hear back.
     */
    fun requestWidgetList(name: String = "") {
        val request = JSONObject().apply {
            put(StringDecoder.decode(""), name)
            put(StringDecoder.decode(""), widgetType)
        }

        AnalyticsReporter().sendReport(
            request,
            object : ApiCallback.JsonCallback {
                override fun onSuccess(response: JSONObject?) {
                    val list = response?.let {
                        GsonUtils.fromJson(
                            it.optString(StringDecoder.decode("")),
                            WidgetListDto::class.java
                        )
                    }

                    list?.let {
                        widgetDtoCallback?.onCategoryLoaded(list)
                    }
                }

                override fun onFailure(response: JSONObject?) {

                }
            }
        )
    }

    /**
     * Queries by category like refreshWidgetSearch, but without deleting; the result goes to
     * widgetListCallback, not airpodsCallback.
     */
    fun queryAirpodsWidgets(tag: String) {
        ThreadUtils.executeByIo(object : ThreadUtils.Task<List<WidgetItem>>() {
            override fun doInBackground(): List<WidgetItem> {
                return AppWidgetDatabase.getInstance().getWidgetConfigDao()
                    .queryByCategory(tag)
            }

            override fun onSuccess(result: List<WidgetItem>?) {
                result ?: return
                widgetListCallback?.showWidgetList(ArrayList<WidgetItem>().apply { addAll(result) })
            }

            override fun onCancel() {

            }

            override fun onFail(t: Throwable?) {

            }
        })
    }
}
