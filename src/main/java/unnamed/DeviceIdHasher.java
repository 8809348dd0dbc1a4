package unnamed;

import com.blankj.utilcode.util.EncryptUtils;

/**
 * 设备标识等字段上报前的摘要：MD5，小写十六进制。
 */
public class DeviceIdHasher {

    public static String hash(String raw) {
        if (raw == null) {
            return null;
        }
        return EncryptUtils.encryptMD5ToString(raw).toLowerCase();
    }
}
