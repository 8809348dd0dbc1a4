/*
 * Keeps nine editable strings in SharedPreferences as a JSON list and lays them out as a 3 by 3
 * grid of CellPoint objects. textList loads lazily on first access, from the stored JSON or from a
 * fixed nine-item default when nothing is stored or parsing throws. setTextAt changes one entry
 * and writes the whole list back. buildCells reads the current entries into the cells it creates.
 */
package com.dalritro.pipi.wallpaper.textlock.utils

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import unnamed.CellPoint
import unnamed.StringDecoder

object CellFactory {

    private val textListKey = StringDecoder.decode("")

    val textList: MutableList<String> by lazy { loadTextList() }

    /**
     * An index past the end gives an empty string, so buildCells still makes nine cells when a
     * stored list is shorter.
     */
    private fun getTextAt(i: Int): String = if (i < textList.size) textList[i] else ""

    private fun saveTextList() {
        val json = GsonUtils.toJson(textList)
        SPUtils.getInstance().put(textListKey, json)
    }

    private fun loadTextList(): MutableList<String> {
        val json = SPUtils.getInstance().getString(textListKey)
        return try {
            if (TextUtils.isEmpty(json)) mutableListOf(
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")
            )
            else GsonUtils.fromJson(
                json,
                GsonUtils.getListType(String::class.java)
            )
        } catch (e: Exception) {
            mutableListOf(
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")
            )
        }
    }

    fun setTextAt(i: Int, text: String) {
        // An out-of-range index is ignored and nothing is saved, so the list never grows here.
        if (i < textList.size) {
            textList[i] = text
            saveTextList()
        }
    }
    //屏幕宽，屏幕高和应用的padding
    fun buildCells(w: Int, h: Int, l: Int, r: Int, t: Int, b: Int): List<CellPoint> {

        val result = mutableListOf<CellPoint>()

        // The area inside the padding is split into eight units per axis, and cells sit at units
        // 1, 4 and 7. For example, with w=800 and l=r=0 the unit is 100, so the columns fall at x
        // 100, 400 and 700.
        val width = (w - l - r) / 8f
        val height = (h - t - b) / 8f

        // Index it gives column it % 3 and row it / 3, so index 5 is column 2, row 1.
        repeat(9) {
            result.add(
                CellPoint(
                    it, it % 3, it / 3,
                    (it % 3 * 3 + 1) * width + l,
                    (it / 3 * 3 + 1) * height + t, width, false,
                    getTextAt(it)
                )
            )
        }

        return result
    }
}
