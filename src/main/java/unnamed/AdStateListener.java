package unnamed;

import java.util.List;

/**
 * 广告请求内部的回调分发：把加载器的事件转给请求方的回调，以及额外登记的回调。
 * 子类可覆写事件做自己的处理，再调用 super 继续分发。
 */
public class AdStateListener implements AdFailureHandler {

    private final AdListener2 target;
    private final List<AdListener2> extraListeners;

    public AdStateListener(AdListener2 target, List<AdListener2> extraListeners) {
        this.target = target;
        this.extraListeners = extraListeners;
    }

    private void dispatch(java.util.function.Consumer<AdListener2> event) {
        if (target != null) {
            event.accept(target);
        }
        if (extraListeners != null) {
            for (AdListener2 listener : extraListeners) {
                event.accept(listener);
            }
        }
    }

    @Override
    public void onAdLoaded() {
        dispatch(AdListener2::onAdLoaded);
    }

    @Override
    public void onAdFailed(String error) {
        dispatch(l -> l.onAdFailed(error));
    }

    @Override
    public void onAdShown() {
        dispatch(AdListener2::onAdShown);
    }

    @Override
    public void onAdClicked() {
        dispatch(AdListener2::onAdClicked);
    }

    @Override
    public void onAdClosed() {
        dispatch(AdListener2::onAdClosed);
    }

    @Override
    public void onSkippedVideo() {
        dispatch(AdListener2::onSkippedVideo);
    }

    @Override
    public void onRewarded(Object item) {
        dispatch(l -> l.onRewarded(item));
    }

    @Override
    public void onAdShowFailed() {
        dispatch(AdListener2::onAdShowFailed);
    }

    @Override
    public void onAdShowError(AdError2 error) {
        dispatch(l -> l.onAdShowError(error));
    }

    @Override
    public void onAdFinished() {
        dispatch(AdListener2::onAdFinished);
    }

    /** 开始加载 */
    public void onAdStart() {
    }

    /** 加载或展示出错 */
    @Override
    public void onAdError(AdError2 error) {
        onAdShowError(error);
    }

    /** 发起请求的页面：请求方回调所在的类 */
    @Override
    public String getPageConfigValue() {
        return target != null ? target.getClass().getName() : null;
    }

    /** 原生广告状态变化 */
    public void onStateChanged() {
    }
}
