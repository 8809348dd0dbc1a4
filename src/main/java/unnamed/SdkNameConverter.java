package unnamed;

/**
 * 竞价失败通知里的胜出方：广告源配置的 SDK 名（没有时为空串）。
 */
public class SdkNameConverter {

    public static String convert(String sdkName) {
        return sdkName == null ? "" : sdkName;
    }
}
