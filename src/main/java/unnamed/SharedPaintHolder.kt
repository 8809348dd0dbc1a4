package unnamed

import android.graphics.Paint

/** Paints for the text-lock renderers. */
object SharedPaintHolder {
    @JvmStatic
    fun paint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
}
