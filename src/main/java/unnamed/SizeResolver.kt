/*
 * Maps widget size and style keys to preview aspect ratios, pixel dimensions, layout and
 * background names, and scale factors. Each lookup is a when that compares the input against
 * decoded keys in order and takes the first match. Every lookup has an else branch, so an unknown
 * key falls back to a default instead of throwing. getDimensionsOrDefault builds on getDimensions,
 * and matchesTarget pairs an app's style with a requested style.
 */
package unnamed

import android.content.Context
import android.util.Size
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.base.expand.getDimenPx

/**
 * 尺寸解析器
 */
object SizeResolver {
    
    /**
     * Returns a width-to-height ratio rather than pixels; for example, the third key gives 16 by
     * 9. The three grouped keys and any unknown key all yield 1 by 1.
     */
    fun getPreviewSize(size: String): Size {
        return when (size) {
            StringDecoder.decode("") -> Size(2, 1)
            StringDecoder.decode("") -> Size(1, 2)
            StringDecoder.decode("") -> Size(16, 9)
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("") -> Size(1, 1)
            else -> Size(1, 1)
        }
    }
    
    /**
     * Returns two pixel sizes read from dimension resources. The first two keys use the same two
     * resources in swapped order, and an unknown key gets a square of the gyds dimension.
     */
    fun getDimensions(context: Context, size: String): IntArray {
        return when (size) {
            StringDecoder.decode("") -> intArrayOf(
                context.getDimenPx(R.dimen.tlo4),
                context.getDimenPx(R.dimen.gyds)
            )
            StringDecoder.decode("") -> intArrayOf(
                context.getDimenPx(R.dimen.gyds),
                context.getDimenPx(R.dimen.tlo4)
            )
            StringDecoder.decode("") -> intArrayOf(
                context.getDimenPx(R.dimen.jh_z),
                context.getDimenPx(R.dimen.gyck)
            )
            StringDecoder.decode("") -> intArrayOf(
                context.getDimenPx(R.dimen.jh_z),
                context.getDimenPx(R.dimen.jhw2)
            )
            StringDecoder.decode("") -> intArrayOf(
                context.getDimenPx(R.dimen.jh_z),
                context.getDimenPx(R.dimen.hhfk)
            )
            else -> intArrayOf(
                context.getDimenPx(R.dimen.gyds),
                context.getDimenPx(R.dimen.gyds)
            )
        }
    }
    
    fun isSpecialStyle(style: String): Boolean {
        return style == StringDecoder.decode("") ||
               style == StringDecoder.decode("") ||
               style == StringDecoder.decode("")
    }
    
    /**
     * Besides exact equality, either of two app styles counts as a match for one particular
     * requested style; the reverse pairing is not accepted.
     */
    fun matchesTarget(appInfo: AppInfo, style: String): Boolean {
        if ((appInfo.style == StringDecoder.decode("") ||
             appInfo.style == StringDecoder.decode("")) &&
            style == StringDecoder.decode("")) {
            return true
        }
        return appInfo.style == style
    }
    
    fun getLayoutName(style: String): String {
        return when (style) {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }
    }
    
    /**
     * Both factors in each pair are equal, so scaling keeps the aspect ratio; an unmatched style
     * returns 0 for both.
     */
    fun getScaleFactors(style: String): FloatArray {
        return when (style) {
            StringDecoder.decode("") -> floatArrayOf(0.407f, 0.407f)
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("") -> floatArrayOf(0.457f, 0.457f)
            StringDecoder.decode("") -> floatArrayOf(0.443f, 0.443f)
            else -> floatArrayOf(0f, 0f)
        }
    }
    
    fun getBackgroundName(style: String): String {
        return when (style) {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }
    }
    
    /**
     * The three grouped keys are forced to the square gyds size before getDimensions is consulted;
     * every other key, including an unknown one, gets whatever getDimensions returns.
     */
    fun getDimensionsOrDefault(context: Context, size: String): IntArray {
        return when (size) {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("") -> intArrayOf(
                context.getDimenPx(R.dimen.gyds),
                context.getDimenPx(R.dimen.gyds)
            )
            else -> getDimensions(context, size)
        }
    }
}
