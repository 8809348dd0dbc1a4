/*
 * Caches A/B test records in memory by their code and compares a caller's expected value with
 * them. verificationAB answers from the cache, or first calls fetchAB and then checks again.
 * fetchAB sends the experiment code through AnalyticsReporter, parses a record list from the
 * response with Gson and stores each record under its own code. matchAB reads only the cache, so
 * it sees no value until a fetch, such as the one postAB starts, has completed.
 */
package com.dalritro.pipi.wallpaper.base.ab.pipi

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.base.constants.Tag
import org.json.JSONObject
import unnamed.AnalyticsReporter
import unnamed.ApiCallback
import unnamed.StringDecoder

object PiPiABManager {

    /**
     * Shared by all methods; a later fetch replaces any record with the same code.
     */
    private val beans:MutableMap<String,PiPiABBean> = mutableMapOf()

    fun verificationAB(enum: PiPiABEnum, abValue:String, listeners:(Boolean) -> Unit) {
        if (beans[enum.code] != null) {
            beans[enum.code]!!.let {
                if (abValue == it.abValue) {
                    listeners.invoke(true)
                } else {
                    listeners.invoke(false)
                }
            }
        } else {
            fetchAB(enum) {
                if (it) {
                    verificationAB(enum, abValue) {
                        listeners.invoke(it)
                    }
                } else {
                    listeners.invoke(false)
                }
            }
        }
    }

    fun fetchAB(abEnum: PiPiABEnum, isFetched:(Boolean) -> Unit) {
        AnalyticsReporter().sendReportBB(JSONObject().put(StringDecoder.decode(""), abEnum.code), object : ApiCallback.JsonCallback {
            override fun onSuccess(response: JSONObject?) {
                val list:List<PiPiABBean>? = response?.let {
                    GsonUtils.fromJson<List<PiPiABBean>>(it.optString(StringDecoder.decode("")), GsonUtils.getListType(PiPiABBean::class.java))
                }

                list?.let {
                    list.forEach {
                        beans.put(it.code, it)
                    }
                }
                // A success response with no parsable records still reports false.
                if (list.isNullOrEmpty()) {
                    isFetched.invoke(false)
                } else {
                    isFetched.invoke(true)
                }
            }

            override fun onFailure(response: JSONObject?) {
                isFetched.invoke(false)
            }

        })
    }

    /**
     * 获取AB值
     */
    fun postAB(abEnum: PiPiABEnum) {
        fetchAB(abEnum) {}
    }

    fun matchAB(abEnum: PiPiABEnum, value:String): Boolean {
        var value02= ""
        val abValue = beans[abEnum.code]?.abValue
        if (abValue != null) {
            value02 = abValue
        }
        Tag.logMessage(StringDecoder.decode("") + abEnum.code + StringDecoder.decode("") + value02 + StringDecoder.decode("") + value)
        // With no cached record value02 stays empty, so an expected value of "" returns true.
        return value == value02
    }
}
