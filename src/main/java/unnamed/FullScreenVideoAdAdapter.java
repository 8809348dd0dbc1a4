/*
 * Wraps a KsAdSDK full-screen video ad in the BaseAdController lifecycle. onCycleEnded starts an
 * asynchronous load. That load stores the first returned ad in fullScreenVideoAd and reports
 * success or failure to adCallback. showAd plays the stored ad and first attaches a listener that
 * turns playback events into adCallback calls. fetchSdkAd reads the same stored ad through
 * reflection to pull out its first AdInfo, so both showAd and fetchSdkAd rely on a load that has
 * already succeeded.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ReflectUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 快手全屏视频广告适配器
 */
public class FullScreenVideoAdAdapter
        extends BaseAdController {

    /**
     * Assigned only in the load callback, from the first non-null list entry; while it is null,
     * showAd returns without doing anything.
     */
    private KsFullScreenVideoAd fullScreenVideoAd;
    private KsFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    public FullScreenVideoAdAdapter(Context context,
                                    AdRequest adRequestContext,
                                    PositionConfigBean.PositionConfigItem placementConfig,
                                    AdListener2 adCallback,
                                    AdContainer adConfig,
                                    String mediaName) {
        super(context, adRequestContext, placementConfig, adCallback, adConfig, mediaName);

    }

    @Override
    public boolean isBiddingEnabled() {
        return true;
    }

    @Override
    public void onCycleEnded() {
        // The load is handed as a callback to the inherited runIfSdkReady instead of being started
        // here directly.
        runIfSdkReady(this::loadAdInternal);
    }

    private void loadAdInternal() {
        // The scene comes from the inherited createSceneBuilder, and results arrive later in the
        // listener below.
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(
                createSceneBuilder().build(),
                new KsLoadManager.FullScreenVideoAdListener() {

                    @Override
                    public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> adList) {
                        LogUtil.logErrorDefault(placementId, StringDecoder.decode(""));
                        // Only the first element is used. A null list, an empty list or a null
                        // first entry all count as a failed load, which dismisses loading and
                        // reports an error instead of calling onAdLoaded.
                        if (adList != null && adList.size() > 0
                                && adList.get(0) != null) {
                            fullScreenVideoAd = adList.get(0);
                            applyExtras(fullScreenVideoAd.getMediaExtraInfo());
                            // 加载完成
                            if (adCallback != null) {
                                adCallback.onAdLoaded();
                            }
                        } else {
                            dismissLoading();
                            reportLoadError(StringDecoder.decode(""));
                        }
                    }

                    @Override
                    public void onError(int i, String msg) {
                        LogUtil.logErrorDefault(placementId,
                                StringDecoder.decode("") + i + StringDecoder.decode("") + msg);
                        dismissLoading();
                        // The reported reason joins the SDK's numeric code and message with a
                        // decoded string, so both reach reportLoadError.
                        reportLoadError(i + StringDecoder.decode("") + msg);
                    }

                    // Results arriving here are ignored; only onFullScreenVideoAdLoad stores an
                    // ad.
                    @Override
                    public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> adList) {
                    }

                });
    }

    // 沿父类链查找声明的字段
    private Field findField(Class<?> clazz, String name) throws Throwable {
        // The starting class is kept so the exception can name it after the walk has moved past
        // every superclass.
        Class<?> startClass = clazz;
        while (clazz != null) {
            // getDeclaredField sees private fields but only those of one class, so each miss moves
            // up to the superclass until the chain ends in null.
            try {
                return clazz.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new NoSuchFieldException(StringDecoder.decode("") + name
                + StringDecoder.decode("") + startClass.getName());
    }

    @Override
    public boolean isAdReady() {
        return true;
    }

    @Override
    public void showAd(Activity activity) {
        // All three conditions must hold; otherwise nothing is shown and adCallback is not
        // notified.
        if (fullScreenVideoAd != null && fullScreenVideoAd.isAdEnable() && activity != null) {
            // showLandscape(false) asks the SDK for non-landscape playback.
            KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                    .showLandscape(false)
                    .build();

            LogUtil.logDebug(placementId, StringDecoder.decode("") + priceCents);
            // The listener is attached before showFullScreenVideoAd so that events raised during
            // playback reach it; each handler checks adCallback for null before forwarding.
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(
                    new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            LogUtil.logInfoDefault(placementId, StringDecoder.decode(""));
                            if (adCallback != null) {
                                adCallback.onAdClicked();
                            }
                        }

                        @Override
                        public void onPageDismiss() {
                            LogUtil.logInfoDefault(placementId, StringDecoder.decode(""));
                            if (adCallback != null) {
                                // A dismissed page reports onAdFinished first and then onAdClosed.
                                adCallback.onAdFinished();
                                adCallback.onAdClosed();
                            }
                        }

                        @Override
                        public void onSkippedVideo() {
                            LogUtil.logInfoDefault(placementId, StringDecoder.decode(""));
                            if (adCallback != null) {
                                adCallback.onSkippedVideo();
                            }
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            LogUtil.logInfoDefault(placementId, StringDecoder.decode(""));
                            if (adCallback != null) {
                                adCallback.onAdCompleted();
                            }
                        }

                        @Override
                        public void onVideoPlayError(int code, int extra) {
                            // Playback errors are only logged, and adCallback hears nothing about
                            // them.
                            LogUtil.logInfoDefault(placementId, StringDecoder.decode("") + code + StringDecoder.decode("") + extra);
                        }

                        @Override
                        public void onVideoPlayStart() {
                            LogUtil.logInfoDefault(placementId, StringDecoder.decode(""));
                            if (adCallback != null) {
                                adCallback.onAdShown();
                            }
                        }
                    });
            fullScreenVideoAd.showFullScreenVideoAd(activity, playConfig);
        }
    }

    @Override
    public Object fetchSdkAd() throws Throwable {
        // 用反射从 AdTemplate 拿 AdInfo

        // 获取 AdTemplate
        AdTemplate template =
                (AdTemplate)
                        ReflectUtils.reflect(fullScreenVideoAd)
                                .field(StringDecoder.decode(""))
                                .get();

        // 从 AdTemplate 获取第一个 AdInfo
        AdInfo adInfo = null;
        // A null template or an empty adInfoList leaves adInfo null; otherwise the first AdInfo is
        // returned.
        if (template != null && template.adInfoList.size() > 0) {
            adInfo = template.adInfoList.get(0);
        }

        return adInfo;
    }
}
