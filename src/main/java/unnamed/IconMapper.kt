/*
 * Maps a code string to a mipmap drawable id or to replacement text. Each function is a when over
 * keys from StringDecoder.decode, checked top to bottom; the first match wins, and else gives a
 * fallback, so an unknown code never throws. The three icon functions return different icon sets
 * for the same kind of code, while filterValue swaps in text and otherwise passes the caller's
 * value through. Nothing is cached, so each call decodes keys again, one per branch tried, until a
 * match.
 */
package unnamed

import com.belbezo.xxbz.R

/**
 * 按编码取对应的图标资源与文案，未匹配时返回默认值
 */
object IconMapper {

    /**
     * Returns the icon of the first matching key among thirteen; any other name gets ovlx_z.
     */
    fun getIconResId(name: String): Int {
        return when (name) {
            StringDecoder.decode("") -> R.mipmap.ovlx09
            StringDecoder.decode("") -> R.mipmap.ovlx4z
            StringDecoder.decode("") -> R.mipmap.ovlxds
            StringDecoder.decode("") -> R.mipmap.ovlxm1
            StringDecoder.decode("") -> R.mipmap.ovlxy4
            StringDecoder.decode("") -> R.mipmap.ovlxu2
            StringDecoder.decode("") -> R.mipmap.ovlxx2
            StringDecoder.decode("") -> R.mipmap.ovlx9u
            StringDecoder.decode("") -> R.mipmap.ovlxvf
            StringDecoder.decode("") -> R.mipmap.ovlxzf
            StringDecoder.decode("") -> R.mipmap.ovlxfk
            StringDecoder.decode("") -> R.mipmap.ovlxck
            StringDecoder.decode("") -> R.mipmap.ovlxs1
            else -> R.mipmap.ovlx_z
        }
    }

    /**
     * Eighteen keys are checked; several branches share a resource (ovlxiw twice, ov7dhw three
     * times), so different codes can show the same icon, and unmatched names get ov7daf.
     */
    fun getAltIconResId(name: String): Int {
        return when (name) {
            StringDecoder.decode("") -> R.mipmap.ov7dbi
            StringDecoder.decode("") -> R.mipmap.ov7dtu
            StringDecoder.decode("") -> R.mipmap.ov7d8u
            StringDecoder.decode("") -> R.mipmap.ovlx11
            StringDecoder.decode("") -> R.mipmap.ov7dhw
            StringDecoder.decode("") -> R.mipmap.ovlxkk
            StringDecoder.decode("") -> R.mipmap.ov7dgu
            StringDecoder.decode("") -> R.mipmap.ovlxiw
            StringDecoder.decode("") -> R.mipmap.ovlxiw
            StringDecoder.decode("") -> R.mipmap.ov7dhw
            StringDecoder.decode("") -> R.mipmap.ov7d6_
            StringDecoder.decode("") -> R.mipmap.ov7d3r
            StringDecoder.decode("") -> R.mipmap.ov7d56
            StringDecoder.decode("") -> R.mipmap.ov7dqs
            StringDecoder.decode("") -> R.mipmap.ov7dhw
            StringDecoder.decode("") -> R.mipmap.ovlx22
            StringDecoder.decode("") -> R.mipmap.ov7drx
            StringDecoder.decode("") -> R.mipmap.ovlxw2
            else -> R.mipmap.ov7daf
        }
    }

    /**
     * 部分编码替换为对应文案，其余原样返回 origin
     */
    fun filterValue(name: String, origin: String): String {
        // Seven keys get replacement text; any other name returns origin unchanged, so callers can
        // pass through values that need no mapping.
        return when (name) {
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            else -> origin
        }
    }

    /**
     * Follows the same branch layout as getAltIconResId: eex2 on two adjacent branches and eepw on
     * three match its ovlxiw and ov7dhw repeats, and unmatched names fall back to ee4z.
     */
    fun getLightIconResId(name: String): Int {
        return when (name) {
            StringDecoder.decode("") -> R.mipmap.ee22
            StringDecoder.decode("") -> R.mipmap.ees1
            StringDecoder.decode("") -> R.mipmap.eefk
            StringDecoder.decode("") -> R.mipmap.ee9u
            StringDecoder.decode("") -> R.mipmap.eepw
            StringDecoder.decode("") -> R.mipmap.ee11
            StringDecoder.decode("") -> R.mipmap.ee09
            StringDecoder.decode("") -> R.mipmap.eex2
            StringDecoder.decode("") -> R.mipmap.eex2
            StringDecoder.decode("") -> R.mipmap.eepw
            StringDecoder.decode("") -> R.mipmap.eekk
            StringDecoder.decode("") -> R.mipmap.eezf
            StringDecoder.decode("") -> R.mipmap.eew2
            StringDecoder.decode("") -> R.mipmap.eeck
            StringDecoder.decode("") -> R.mipmap.eepw
            StringDecoder.decode("") -> R.mipmap.eeiw
            StringDecoder.decode("") -> R.mipmap.eevf
            StringDecoder.decode("") -> R.mipmap.eeu2
            else -> R.mipmap.ee4z
        }
    }
}
