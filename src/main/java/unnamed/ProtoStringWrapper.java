package unnamed;

/**
 * 放进 protobuf 请求的字符串：protobuf 不收 null，没有值时放空串。
 */
public final class ProtoStringWrapper {

    private ProtoStringWrapper() {
    }

    public static String wrap(String value) {
        return value != null ? value : "";
    }
}
