/*
 * Loads a splash screen ad through KsAdSDK, places its view in the ad container, and reports load
 * results and user interaction to adListener. onCycleEnded starts the request through
 * runIfSdkReady. A successful load stores the ad in splashAd, passes its media extras to
 * applyExtras and signals onAdLoaded. showAd acts only once splashAd is set and a container
 * exists, then attachView builds the SDK view and adds it. fetchSdkAd also reads from that stored
 * ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ReflectUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

public class KsSplashAdController extends BaseAdController {

    /**
     * Null until a load callback delivers a non-null ad, and showAd returns early while it is
     * null.
     */
    private KsSplashScreenAd splashAd;



    public KsSplashAdController(final Context mActivity, final AdRequest mSdkInfo, final PositionConfigBean.PositionConfigItem positionId,
                                final AdListener2 mAdConfig, final AdContainer mAdStrategyInfo, String mLogTag) {
        super(mActivity, mSdkInfo, positionId, mAdConfig, mAdStrategyInfo, mLogTag);
    }

    @Override
    public boolean isBiddingEnabled() {
        return true;
    }

    @Override
    public void showAd(final Activity activity) {
        // Showing is skipped when no ad has loaded or there is no container, and no listener event
        // fires.
        if (splashAd == null || adContainer == null
                || adContainer.getContainer() == null) {
            return;
        }
        LogUtil.logDebug(logTag, StringDecoder.decode("") + adPositionId);
        attachView(activity, adContainer.getContainer());
    }

    @Override
    public void onCycleEnded() {
        // Loading goes through runIfSdkReady instead of calling requestAd directly.
        runIfSdkReady(() -> requestAd());
    }

    @Override
    public Object fetchSdkAd() throws Throwable {
        // 通过反射读取广告模板中的首个广告信息
        AdTemplate template = (AdTemplate) ReflectUtils
                .reflect(splashAd)
                .field(StringDecoder.decode("")).get();
        // Returns the first ad info entry, or null when the template is null or its list is empty;
        // with three entries, the one at index 0 is returned.
        return (template != null && template.adInfoList.size() > 0) ? template.adInfoList.get(0) : null;
    }

    /**
     * Each call issues a new load, and a later success replaces splashAd.
     */
    private void requestAd() {
        KsAdSDK.getLoadManager().loadSplashScreenAd(
                createSceneBuilder().build(), new KsLoadManager.SplashScreenAdListener() {

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        LogUtil.logErrorDefault(logTag, StringDecoder.decode("") + errorCode + StringDecoder.decode("") + errorMsg);
                        // Failure is reported twice: first as a load failure, then as a message
                        // that joins the code and text.
                        reportLoadFailure();
                        reportErrorMessage(errorCode + StringDecoder.decode("") + errorMsg);
                    }


                    @Override
                    public void onRequestResult(int adNumber) {

                    }

                    @Override
                    public void onSplashScreenAdLoad(@Nullable final KsSplashScreenAd ksSplashScreenAd) {
                        LogUtil.logInfoDefault(logTag, StringDecoder.decode("") + ksSplashScreenAd);
                        // A null ad is reported like onError, and splashAd keeps its previous
                        // value.
                        if (null == ksSplashScreenAd) {
                            reportLoadFailure();
                            reportErrorMessage(StringDecoder.decode(""));
                            return;
                        }
                        splashAd = ksSplashScreenAd;
                        // Extras are applied before listeners hear of the load.
                        applyExtras(splashAd.getMediaExtraInfo());
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                    }
                });
    }

    private void attachView(final Activity activity, ViewGroup frameLayout) {
        // SDK events map to adListener: start goes to onAdShowed, click to onAdClicked, and both
        // end and skip to onAdClosed; show errors are only logged.
        View splashView = splashAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }


            @Override
            public void onAdShowEnd() {
                LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdShowError(int errorCode, String extraMsg) {
                LogUtil.logInfoDefault(logTag, StringDecoder.decode("") + errorCode + StringDecoder.decode("") + extraMsg);
            }

            @Override
            public void onAdShowStart() {
                LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onSkippedAd() {
                LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogCancel() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }
        });
        // If the view is null, nothing is added and adListener gets no event.
        if (splashView != null) {
            frameLayout.addView(splashView);
        }
    }
}
