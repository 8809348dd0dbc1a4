package unnamed;

/**
 * 广告回调：加载、展示、点击、关闭、失败与视频/激励事件。
 */
public interface AdListener {
    void onAdLoaded();

    void onAdFailed(String error);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onSkippedVideo();

    void onRewarded(Object item);

    void onAdPlayed();

    void onAdCompleted();

    void onAdTimeout();

    void onAdPaused();
}
