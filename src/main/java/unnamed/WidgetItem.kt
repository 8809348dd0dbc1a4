/*
 * Room entity describing one widget, with its settings kept as a JSON string in config.
 * parseConfig and setConfigObject convert that string to and from a caller-chosen class through
 * GsonUtils, and the ExecInfo overrides expose code and vipStatus.
 */
package unnamed

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.blankj.utilcode.util.GsonUtils

@Entity
data class WidgetItem(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,      //数据库用到的id ，自动生成
    var code: String = "",       //小组件的code ，用来标识对应的小组件
    var name: String = "",     //小组件的名字
    var category: String = "",  //小组件的类型
    var config: String = "",    //小组件的配置信息 ，json字符串
    var vipStatus: Int = Constants.STATUS_TWO,      //小组件的vip状态
    var status: Int = Constants.STATUS_ZERO   //小组件的状态
):ExecInfo {

    /**
     * Room ignores this no-argument constructor; it delegates to the primary one with id 0 and
     * every other default.
     */
    @Ignore
    constructor() : this(0)

    object ItemTexts {
        /**
         * 通过 StringDecoder 解码的文本常量
         */
        @JvmField val FIRST_TEXT = StringDecoder.decode("")
        @JvmField val SECOND_TEXT = StringDecoder.decode("")
        @JvmField val THIRD_TEXT = StringDecoder.decode("")
        @JvmField val FOURTH_TEXT = StringDecoder.decode("")
        @JvmField val FIFTH_TEXT = StringDecoder.decode("")
        @JvmField val SIXTH_TEXT = StringDecoder.decode("")
        @JvmField val SEVENTH_TEXT = StringDecoder.decode("")
    }
    /**
     * Supplies the defaults used above: vipStatus starts at STATUS_TWO and status at STATUS_ZERO.
     */
    object Constants {
        const val STATUS_TWO = 2
        const val STATUS_ONE = 1
        const val STATUS_ZERO = 0
    }
    /**是否有配置信息 */
    fun hasConfig(): Boolean {
        return config != StringDecoder.decode("")
    }

    /** 解析小组件配置 */
    fun <T> parseConfig(clazz: Class<T>): T? {
        // Any exception from Gson is printed and turned into null, so callers need a fallback, as
        // DinosaurWidgetProvider does with createForType.
        return try {
            GsonUtils.fromJson(config, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** 设置小组件配置 */
    fun <T> setConfigObject(obj: T) {
        // Replaces the whole config string with obj serialized to JSON, which parseConfig can read
        // back with the matching class.
        config = GsonUtils.toJson(obj)
    }

    override fun toString(): String {
        return StringDecoder.decode("") + id +
                StringDecoder.decode("") + code +
                StringDecoder.decode("") + name +
                StringDecoder.decode("") + category +
                StringDecoder.decode("") + config +
                StringDecoder.decode("") + vipStatus +
                StringDecoder.decode("") + status + ")"
    }

    /**
     * code doubles as the exec id, and vipStatus as the VIP feature value.
     */
    override fun getExecId() = code

    override fun getExecVipFeatures() = vipStatus
}
