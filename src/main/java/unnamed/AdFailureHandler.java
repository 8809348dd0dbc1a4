package unnamed;

/**
 * 广告回调中能收到错误详情的一种：除 {@link AdListener2} 的事件外，加载或展示出错时拿到 {@link AdError2}。
 */
public interface AdFailureHandler extends AdListener2 {

    /** 加载或展示出错 */
    void onAdError(AdError2 error);

    /** 发起请求的页面，写进统计 */
    String getPageConfigValue();

    default void onError(AdError2 error) {
        onAdError(error);
    }

    default void onFailure(AdError2 error) {
        onAdError(error);
    }

    default void onReportFailure(AdError2 error) {
        onAdError(error);
    }

    default void onRewardGranted(Object item) {
        onRewarded(item);
    }

    default void onFailed(AdError2 error) {
        onAdError(error);
    }
}
