package unnamed;

/**
 * 广告请求与加载器使用的回调：{@link AdListener} 的各事件默认不处理，另有展示失败、播放完成事件。
 */
public interface AdListener2 extends AdListener {
    @Override
    default void onAdLoaded() {
    }

    @Override
    default void onAdFailed(String error) {
    }

    @Override
    default void onAdShown() {
    }

    @Override
    default void onAdClicked() {
    }

    @Override
    default void onAdClosed() {
    }

    @Override
    default void onSkippedVideo() {
    }

    @Override
    default void onRewarded(Object item) {
    }

    @Override
    default void onAdPlayed() {
    }

    @Override
    default void onAdCompleted() {
    }

    @Override
    default void onAdTimeout() {
    }

    @Override
    default void onAdPaused() {
    }

    /** 展示失败 */
    default void onAdShowFailed() {
    }

    /** 展示失败（带错误） */
    default void onAdShowError(AdError2 error) {
    }

    /** 视频播放完成 / 激励完成 */
    default void onAdFinished() {
    }

    // 调用方用的其它名字
    default void onAdPresent() {
        onAdShown();
    }

    default void onAdTick() {
        onAdFinished();
    }

    default void onAdShow() {
        onAdShown();
    }

    default void onExposure() {
        onAdShown();
    }

    default void onAdShowed() {
        onAdShown();
    }

    default void onAdFailed() {
        onAdFailed(null);
    }

    default void onVideoFinish() {
        onAdCompleted();
    }

    default void onRewardFinish() {
        onAdFinished();
    }

    default void onAdExposure() {
        onAdShown();
    }

    default void onVideoComplete() {
        onAdCompleted();
    }

    default void onCloseConfirm() {
        onAdClosed();
    }

    default void onError() {
        onAdFailed(null);
    }

    default void onShow() {
        onAdShown();
    }

    default void onClose() {
        onAdFinished();
    }

    default void onReward() {
        onRewarded(null);
    }

    default void onComplete() {
        onAdCompleted();
    }

    default void notifyShow() {
        onAdShown();
    }

    default void notifyReward() {
        onRewarded(null);
    }

    default void notifyClose() {
        onAdFinished();
    }

    default void notifyVideoComplete() {
        onAdCompleted();
    }

    default void onPlayStarted() {
        onAdShown();
    }

    default void onPlayEnded() {
        onAdCompleted();
    }

    default void onRewardReached() {
        onRewarded(null);
    }

    default void dismiss() {
        onAdFinished();
    }

    default void release() {
        onAdFinished();
    }
}
