package unnamed;

/**
 * 广告平台 SDK 初始化的结果回调。
 */
public interface InitListener {
    void onResult(boolean success, String msg);

    default void onInitResult(boolean success, String msg) {
        onResult(success, msg);
    }
}
