/*
 * Runs a draw-twice pattern setup and a later pattern check, turning each list of point ids into
 * text and comparing the strings. validateForSetting keeps the first drawing in memory. On a
 * matching second drawing, it encrypts the pattern with CipherUtils and saves it under spKey.
 * validateForChecking loads and decrypts that value and compares it with the new drawing. Both set
 * status to a hint and report the outcome through a LockViewState callback. reset clears the
 * in-memory state before a new setup.
 */
package com.dalritro.pipi.wallpaper.textlock.utils

import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.SPUtils
import com.dalritro.pipi.wallpaper.textlock.widget.LockViewState
import unnamed.CipherUtils
import unnamed.StringDecoder

open class PatternHelper {

    companion object {
        private val spKey = StringDecoder.decode("")
        //至少绘制两个点
        const val MIN_POINTS = 2
        //最多尝试次数
        const val MAX_ATTEMPTS = 5
    }
    //是否绘制完第一次解锁图形
    var isFirstDrawDone = false
        private set
    //是否绘制完第二次解锁图形
    var isSecondDrawDone = false
        private set
    //是否解锁
    var isUnlocked = false
    //是否校验通过
    var isCheckPassed = false
    //密码
    private var firstPattern: String? = null
    private var savedPattern: String? = null
    //提示文字
    private val hintFirstDraw = StringDecoder.decode("")
    private val hintSecondDraw = StringDecoder.decode("")
    private val hintUnlock = StringDecoder.decode("")
    private val minPointsHint = String.format(StringDecoder.decode(""), MIN_POINTS)
    private val mismatchHint = StringDecoder.decode("")
    var status: String? = null
        private set
    private var errorCount = 0
    //密码转字符串
    private fun patternToString(ids: List<Int>): String = ids.toString()
    //获取密码
    private fun loadPattern(): String? = SPUtils.getInstance()?.getString(spKey)?.let {
        CipherUtils.decrypt(it)
    }
    //剩余解锁次数
    private val remaining: Int get() = if (errorCount < MAX_ATTEMPTS) MAX_ATTEMPTS - errorCount else 0

    private fun remainingHint(): String = String.format(StringDecoder.decode(""), remaining)

    private fun savePattern(s: String?) {
        Log.i(StringDecoder.decode(""), StringDecoder.decode(""))
        SPUtils.getInstance().put(spKey, CipherUtils.encrypt(s!!))
    }
    //开始设置密码
    fun validateForSetting(inputIds: List<Int>?, callback: (LockViewState) -> Unit = {}) {
        isSecondDrawDone = false
        isFirstDrawDone = false
        //必须不少于两个点
        if (inputIds == null || inputIds.size < MIN_POINTS) {
            status = minPointsHint
            return
        }
        //开启第一次设置密码
        if (TextUtils.isEmpty(firstPattern)) {
            firstPattern = patternToString(inputIds)
            status = hintFirstDraw
            isFirstDrawDone = true
            callback.invoke(LockViewState.FINISH_DRAW_LINE_FOR_FIRST)
        } else {
            //开启第二次设置密码
            if (firstPattern == patternToString(inputIds)) {
                status = hintSecondDraw
                //第二次密码一致，存储密码
                savePattern(firstPattern)
                isFirstDrawDone = true
                isSecondDrawDone = true
                callback.invoke(LockViewState.FINISH_DRAW_LINE_FOR_SECOND)
            } else {
                // On a mismatch, firstPattern is kept, so the next drawing is compared against the
                // same first drawing again.
                status = mismatchHint
                callback.invoke(LockViewState.ERROR_DRAW_LINE_FOR_SECOND)
            }
        }
    }
    //重置密码
    fun reset() {
        // Setting this to empty makes the next validateForSetting call start a fresh first
        // drawing, because TextUtils.isEmpty treats null and empty alike.
        firstPattern = ""
        errorCount = 0
        isSecondDrawDone = false
        isFirstDrawDone = false
        isCheckPassed = false
        isUnlocked = false
    }
    //校验密码
    fun validateForChecking(inputIds: List<Int>?, callback: (LockViewState) -> Unit = {}) {
        isCheckPassed = false
        if (inputIds == null || inputIds.size < MIN_POINTS) {
            // Unlike during setup, too few points here counts as a failed attempt and lowers the
            // remaining count.
            errorCount++
            isUnlocked = false
            status = remainingHint()
            return
        }
        savedPattern = loadPattern()
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + StringDecoder.decode(""))

        // An empty or missing saved pattern never matches, so every check fails until a pattern
        // has been saved.
        if (!TextUtils.isEmpty(savedPattern) && savedPattern == patternToString(inputIds)) {
            status = hintUnlock
            isCheckPassed = true
            isUnlocked = true
            callback.invoke(LockViewState.FINISH_UNLOCK)
        } else {
            errorCount++
            isUnlocked = false
            status = remainingHint()
            callback.invoke(LockViewState.ERROR_UNLOCK)
        }
    }
}
