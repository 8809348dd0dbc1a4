package unnamed;

/**
 * 设备标识核对的结果：标识是否正确，以及当前的设备标识。
 */
public interface ResultCallback3 {

    void onResult(boolean isIdRight, String deviceId);
}
