/*
 * Tracks each item's progress toward a free VIP unlock and which items the server has already
 * unlocked. Play counts live in SharedPreferences as one JSON map of RecordBean under storageKey.
 * Each write loads the whole map, replaces one entry under a prefixed id key and saves it back,
 * and each check reloads it and compares playVideoCount with getAdUnlockCount. Server unlocks are
 * held only in memory in unlockMap, keyed "type_configId". unlockMap is filled by
 * requestFreeVipUnlock or unlockByType, is read by isUnlockedBean, and is not written to storage
 * here.
 */
package com.dalritro.pipi.wallpaper.vip

import android.text.TextUtils
import androidx.annotation.Keep
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.internal.LinkedTreeMap
import com.dalritro.pipi.wallpaper.base.PayManager
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.bean.BaseBean
import com.dalritro.pipi.wallpaper.base.bean.BeanType
import com.dalritro.pipi.wallpaper.base.constants.Tag
import org.json.JSONObject
import unnamed.ApiCallback
import unnamed.StringDecoder
import unnamed.VipUnlockModel

/**
 * 提供免费VIP相关的逻辑
 */
object FreeVipHelper {

    private val storageKey = StringDecoder.decode("")

    @Keep
    data class RecordBean(
        var id: String,
        var playVideoCount: Int = 0,
        var isFree: Boolean = false,
    )

    /**
     * A later entry with the same type and configId replaces the earlier one, and nothing here
     * removes entries.
     */
    private var unlockMap = LinkedHashMap<String, UnlockBean>() // 解锁的数据

    /**
     * The three key builders decide which counter an entry belongs to. saveRecordCount and
     * isVideoLimitReached use this one, saveRecord and hasReachedLimit use prefixedPlayKey, and
     * recordPlayVideo, getRecord and canPlayVideo use prefixedVideoKey.
     */
    private fun prefixedRecordKey(id: String): String {
        return "${StringDecoder.decode("")}$id"
    }

    private fun prefixedVideoKey(id: String): String {
        return "${StringDecoder.decode("")}$id"
    }

    private fun prefixedPlayKey(id: String): String {
        return "${StringDecoder.decode("")}$id"
    }

    /**
     * 存放在sp中的所有播放记录，key从id加前缀，value是RecordBean
     */
    private fun loadRecords(): LinkedTreeMap<String, RecordBean> {
        // A missing or empty value yields an empty map, so the first write starts a fresh map.
        val json = SPUtils.getInstance().getString(storageKey)
        if (TextUtils.isEmpty(json)) {
            return LinkedTreeMap()
        }
        val type = GsonUtils.getMapType(String::class.java, RecordBean::class.java)
        return GsonUtils.fromJson(json, type)
    }


    /**
     * A null list is ignored, and entries are merged in rather than replacing the map, so results
     * of several requests accumulate.
     */
    private fun addUnlocks(it: ArrayList<UnlockBean>?) {
        it?.forEach { bean ->
            unlockMap["${bean.type}_${bean.configId}"] = bean
        }
    }

    /**
     * unlockMap 中是否有 type_id 的解锁记录
     */
    private fun isUnlocked(productId: String?, type: Int): Boolean {
        Tag.logTag("${StringDecoder.decode("")}${productId}${StringDecoder.decode("")}$type${StringDecoder.decode("")}${unlockMap.keys}")
        // Must match the key format of addUnlocks and unlockByType: type 1 and id "a9" give
        // "1_a9", and a null productId gives "1_null".
        val key = "${type}_${productId}"
        return unlockMap.containsKey(key)
    }

    /**
     * 记录播放次数，达到解锁次数时标记为免费
     */
    fun recordPlayVideo(configId: String, playVideoCount: Int) {
        val records = loadRecords()
        // isFree is fixed against the threshold at write time. For example, count 3 with threshold
        // 3 stores true, and that stays true even if the threshold later rises.
        val newRecord = RecordBean(
            configId,
            playVideoCount,
            playVideoCount >= getAdUnlockCount()
        )
        // Every other loaded entry is saved back unchanged; only this id's video entry is
        // replaced.
        records[prefixedVideoKey(configId)] = newRecord
        val content = GsonUtils.toJson(records)
        Tag.logTag("${StringDecoder.decode("")}$configId${StringDecoder.decode("")}$content")
        SPUtils.getInstance().put(storageKey, content)
    }

    /**
     * 保存播放次数
     */
    fun saveRecord(configId: String, playVideoCount: Int) {
        val records = loadRecords()
        val newRecord = RecordBean(
            configId,
            playVideoCount,
        )
        // isFree keeps its default of false here, and hasReachedLimit reads this entry by count
        // only.
        records[prefixedPlayKey(configId)] = newRecord
        val content = GsonUtils.toJson(records)
        SPUtils.getInstance().put(storageKey, content)
    }

    fun saveRecordCount(configId: String, playVideoCount: Int) {
        val records = loadRecords()
        val newRecord = RecordBean(
            configId,
            playVideoCount,
        )
        records[prefixedRecordKey(configId)] = newRecord
        val content = GsonUtils.toJson(records)
        SPUtils.getInstance().put(storageKey, content)
    }

    /**
     * 增加一条解锁数据
     */
    fun unlockByType(configId: String, type: BeanType) {
        // The unlock is kept only in memory and is replaced if another unlock arrives with the
        // same type and configId.
        val newRecord = UnlockBean(
            configId,
            type.code
        )
        unlockMap["${newRecord.type}_${newRecord.configId}"] = newRecord
    }

    /**
     * 获取记录
     */
    fun getRecord(configId: String, type: Int): RecordBean? {
        // Only type 1 reads a stored record; every other type returns null.
        if (type == 1) {
            return loadRecords()[prefixedVideoKey(configId)]
        }
        return null
    }

    /**
     * 动态/静态壁纸或主题是否有对应的商品
     */
    fun hasPayProduct(baseBean: BaseBean): Boolean {
        // Wallpapers depend on PayManager.getCachedProduct and themes on PayManager.getProduct;
        // any other beanType returns false.
        if ((baseBean.beanType == BeanType.WALLPAPER_DYNAMIC
                    || baseBean.beanType == BeanType.WALLPAPER_STATIC)
            && PayManager.getCachedProduct() != null
        ) {
            return true
        }
        if (baseBean.beanType == BeanType.THEME && PayManager.getProduct() != null) {
            return true
        }
        return false
    }

    fun getAdUnlockCount(): Int {
        // Falls back to 3 plays when there is no inner ad config; otherwise adUnlockVipContent is
        // used as is.
        val innerAdConfig = AdManager.getInnerAdConfig() ?: return 3
        return innerAdConfig.adUnlockVipContent
    }

    /**
     * 是否支持免费VIP的类型
     */
    fun isSupportedType(type: Int): Boolean = when (type) {
        // Types 0, 1, 2 and 5 return true; every other value, including 3 and 4, returns false.
        0,
        1, 2, 5 -> {
            true
        }
        else -> {
            false
        }
    }

    /**
     * 是否达到了免费VIP需要的次数
     */
    fun hasReachedLimit(id: String): Boolean {
        val records = loadRecords()
        val key = prefixedPlayKey(id)
        val record = records[key]
        // A missing entry counts as 0 plays, so with the fallback threshold of 3 a new id returns
        // false.
        val recordCount = record?.playVideoCount ?: 0
        return recordCount >= getAdUnlockCount()
    }

    /**
     * Same comparison as hasReachedLimit, but on the entry written by saveRecordCount.
     */
    fun isVideoLimitReached(id: String): Boolean {
        val records = loadRecords()
        val key = prefixedRecordKey(id)
        val record = records[key]
        val recordCount = record?.playVideoCount ?: 0
        return recordCount >= getAdUnlockCount()
    }

    /**
     * 已标记免费，或播放次数达到解锁次数
     */
    fun canPlayVideo(configId: String): Boolean {
        val records = loadRecords()
        val key = prefixedVideoKey(configId)
        val record = records[key]
        val recordCount = record?.playVideoCount ?: 0
        // Either the stored isFree flag or the count checked against the current threshold
        // unlocks. For example, isFree false, count 2 and a threshold lowered to 2 returns true.
        val hasReachedLimit = record?.isFree ?: false
        Tag.logTag("${StringDecoder.decode("")}${configId}${StringDecoder.decode("")}$recordCount${StringDecoder.decode("")}$hasReachedLimit")
        return hasReachedLimit || recordCount >= getAdUnlockCount()
    }

    /**
     * 该 bean 是否已解锁
     */
    fun isUnlockedBean(baseBean: BaseBean): Boolean {
        return isUnlocked(
            baseBean.execId,
            baseBean.beanType.code
        )
    }

    /**
     * 请求解锁列表并缓存，结束后回调
     */
    fun requestFreeVipUnlock(callback: () -> Unit) {
        // The callback runs on both failure and success, so callers go on even without unlock
        // data; on failure unlockMap keeps what it already held.
        VipUnlockModel().requestUnlockList(object : ApiCallback.JsonCallback {
            override fun onFailure(response: JSONObject?) {
                callback()
            }

            override fun onSuccess(response: JSONObject?) {
                // 返回列表
                val beans = response?.let {
                    // One field of the response is read as a string and parsed again into
                    // UnlockPostBean.
                    GsonUtils.fromJson(it.optString(StringDecoder.decode("")), UnlockPostBean::class.java)
                }
                beans?.userUnlockList
                    ?.let { FreeVipHelper.addUnlocks(it) }
                callback()
            }

        })
    }

    /**
     * A missing userUnlockList stays null, and then no unlocks are added.
     */
    @Keep
    data class UnlockPostBean(
        var userUnlockList: ArrayList<UnlockBean>?,
    )

    /**
     * configId may be null, and type is the BeanType code that isUnlockedBean compares against
     * beanType.code.
     */
    @Keep
    data class UnlockBean(
        var configId: String?,
        var type: Int,
    )

}
