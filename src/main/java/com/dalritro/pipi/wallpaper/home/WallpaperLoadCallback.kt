/*
 * Bridges a JSON request to the home presenter: a response is parsed by presenter.parseBeanList
 * and handed to onResult.
 */
package com.dalritro.pipi.wallpaper.home

import com.dalritro.pipi.wallpaper.base.bean.BaseBean
import com.dalritro.pipi.wallpaper.base.constants.Tag
import org.json.JSONObject
import unnamed.ApiCallback

class WallpaperLoadCallback(

    /**
     * 用于更新接口 这个主要作用是告诉引用 已经成功了
     */
    private val onResult: (ArrayList<BaseBean>) -> Unit,

    /**
     * 用于解析数据并包装 负责预处理返回的解析后的JSON数据
     */
    private val presenter: HomePresenter,

    /**
     * 用于处理请求失败或解析出错
     */
    private val onError: () -> Unit

) : ApiCallback.JsonCallback {

    /**
     * 请求失败后,执行请求出错传递的这个 onError ()
     */
    override fun onFailure(json: JSONObject?) {
        onError()
    }
    /**
     * 请求成功后,传递json数据,解析页面数据
     */
    override fun onSuccess(json: JSONObject?) {
        try {

            // Exceptions from parsing or from onResult itself land in the catch, get logged, and
            // turn into onError, so onError may follow a partly run onResult.
            onResult(presenter.parseBeanList(json))
        } catch (e: Exception) {
            Tag.logTag(e.message.toString())
            onError()
        }
    }
}
