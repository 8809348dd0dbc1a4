/*
 * Requests a draw ad from KsAdSDK when a cycle ends, keeps the first ad returned, and later
 * inserts its view into the ad container. onCycleEnded starts the load through runIfSdkReady; the
 * load callback stores drawAd and interactionListener, which showAd and fetchSdkAd then read, so
 * both depend on a successful load first. SDK click and show events are forwarded to adListener,
 * while video playback events are only logged. Load failures call triggerLoadCallback and then
 * reportError.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ReflectUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

public class DrawAdLoader extends BaseAdController {
    /**
     * Null until a load succeeds; showAd does nothing while it is null.
     */
    private KsDrawAd drawAd;
    /**
     * Kept in a field so showAd can reattach the same listener before adding the view.
     */
    private KsDrawAd.AdInteractionListener interactionListener;

    public DrawAdLoader(Context context, AdRequest request, PositionConfigBean.PositionConfigItem config, AdListener2 listener, AdContainer container, String adLogTag) {
        super(context, request, config, listener, container, adLogTag);
    }

    private void requestDrawAd() {
        KsAdSDK.getLoadManager().loadDrawAd(createSceneBuilder().build(), new KsLoadManager.DrawAdListener() {
            @Override
            public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
                LogUtil.logErrorDefault(logTag, StringDecoder.decode(""));
                // Only the first ad of the list is used; a null list, an empty list or a null
                // first entry takes the failure branch.
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    drawAd = list.get(0);
                    // Hands the ad's media extra info to the base controller before the load is
                    // announced.
                    applyExtras(drawAd.getMediaExtraInfo());

                    interactionListener = new KsDrawAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() { // 视图区域被点击
                            LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));
                            if (adListener != null) {
                                adListener.onAdClicked();
                            }
                        }

                        @Override
                        public void onAdShow() { // 广告开始展示
                            LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));
                            if (adListener != null) {
                                adListener.onAdShowed();
                            }
                        }

                        @Override
                        public void onVideoPlayEnd() { // 视频播放结束的回调
                            LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));
                        }

                        @Override
                        public void onVideoPlayError() { // 播放失败的回调
                            LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));
                        }

                        @Override
                        public void onVideoPlayPause() {
                            LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));
                        }

                        @Override
                        public void onVideoPlayResume() { // 视频播放继续的回调
                            LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));
                        }

                        @Override
                        public void onVideoPlayStart() { // 视频播放开始的回调
                            LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));
                        }
                    };

                    // The listener is attached before onAdLoaded is reported, so events after that
                    // point reach adListener.
                    drawAd.setAdInteractionListener(interactionListener);
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }

                } else {
                    // The base callback is triggered before the error is reported, the same order
                    // as in onError.
                    triggerLoadCallback();
                    reportError(StringDecoder.decode(""));
                }
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.logErrorDefault(logTag, StringDecoder.decode("") + code + StringDecoder.decode("") + message);
                triggerLoadCallback();
                reportError(code + StringDecoder.decode("") + message);
            }
        });
    }

    @Override
    public boolean isBiddingEnabled() {
        // Always true, marking this loader as taking part in bidding.
        return true;
    }

    @Override
    public void showAd(Activity activity) {
        // If the draw view already has a parent, nothing is added, since a view cannot be added to
        // a second ViewGroup while attached to one.
        if (drawAd != null && activity != null && drawAd.getDrawView(activity).getParent() == null) {
            if (adContainer != null && adContainer.getContainerView() != null) {
                LogUtil.logDebug(logTag, StringDecoder.decode("") + positionId);
                // The stored listener is set again on each show before the view is added.
                drawAd.setAdInteractionListener(interactionListener);
                adContainer.getContainerView().addView(drawAd.getDrawView(activity));
            }
        }
    }

    @Override
    public void onCycleEnded() {
        // Delegates the load to runIfSdkReady, which decides when requestDrawAd runs.
        runIfSdkReady(this::requestDrawAd);
    }

    @Override
    public Object fetchSdkAd() throws Throwable {
        // Reads an AdTemplate out of the loaded ad by reflection, using a field name produced by
        // StringDecoder; reflection failures propagate through the throws Throwable clause.
        AdTemplate adTemplate = (AdTemplate) ReflectUtils.reflect(drawAd).field(StringDecoder.decode("")).get();
        // Returns the first entry of adInfoList, or null when the template is null or the list is
        // empty.
        return adTemplate != null && adTemplate.adInfoList.size() > 0 ? adTemplate.adInfoList.get(0) : null;
    }

}
