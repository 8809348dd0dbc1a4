/*
 * Shared helpers for JSON and views. One Gson, created lazily, serves toJsonString and fromJson2.
 * parseList and parseObject read a string field out of a JSONObject and parse it with GsonUtils.
 */
package com.dalritro.pipi.wallpaper.base.expand

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.Group
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import unnamed.StringDecoder

val gson: Gson by lazy {
    Gson()
}

fun Any.toJsonString(): String {
    return gson.toJson(this)
}

fun getDimenPx(context: Context, resId: Int): Int {
    return context.resources.getDimensionPixelSize(resId)
}

@JvmName("getContextDimenPx")
fun Context.getDimenPx(resId: Int): Int = getDimenPx(this, resId)

inline fun <reified T> parseList(obj: JSONObject): ArrayList<T> =
    GsonUtils.fromJson<ArrayList<T>>(obj.optString(StringDecoder.decode("")), GsonUtils.getListType(T::class.java))

inline fun <reified T> parseObject(obj: JSONObject) =
    GsonUtils.fromJson<T>(obj.optString(StringDecoder.decode("")), T::class.java)

/**
 * The anonymous TypeToken subclass keeps the full reified type, so a type such as List<Foo> keeps
 * its element type.
 */
inline fun <reified T> String.fromJson2(): T = gson.fromJson(this, object : TypeToken<T>() {}.type)

fun Group.setOnClickListenerForGroup(listener: View.OnClickListener) {
    // Each member id is looked up from the root view, so every view in the group gets the same
    // listener.
    for (id in referencedIds) {
        rootView.findViewById<View>(id).setOnClickListener(listener)
    }
}
