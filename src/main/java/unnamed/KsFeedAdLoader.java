/*
 * Loads a single feed ad through KsAdSDK and shows its view in the controller's container.
 * onCycleEnded builds a one-ad scene, sized to the container width when that is known, and hands
 * the load to runIfSdkReady. The load callback keeps the first ad, mutes it, attaches an
 * interaction listener that forwards close, click and show events to the AdListener2, then reports
 * onAdLoaded. An empty result or an SDK error goes through notifyAdFailed and then notifyError.
 * Afterwards, showAd adds the ad's view to the container, and fetchSdkAd reads the ad's AdInfo by
 * reflection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ReflectUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.core.response.model.AdInfo;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

/**
 * 信息流广告加载器
 * <p>
 * 适配快手
 */
public class KsFeedAdLoader extends BaseAdController {
    /**
     * Assigned only after a successful load; while it is null, showAd does nothing.
     */
    private KsFeedAd feedAd;
    /**
     * Kept so showAd can attach the same listener again just before it adds the view.
     */
    private KsFeedAd.AdInteractionListener adListener;

    public KsFeedAdLoader(Context context,
                          AdRequest adRequest,
                          PositionConfigBean.PositionConfigItem detail,
                          AdListener2 listener,
                          AdContainer container,
                          String posKey) {
        super(context, adRequest, detail, listener, container, posKey);
    }

    private void loadFeedAd(KsScene.Builder sceneBuilder) {
        final long createTime = System.currentTimeMillis();
        KsAdSDK.getLoadManager().loadConfigFeedAd(sceneBuilder.build(), new KsLoadManager.FeedAdListener() {
            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                final long createTime = System.currentTimeMillis();
                AdLog.i(posKey, StringDecoder.decode(""));
                // A null list, an empty list and a null first element all count as a failed load.
                // Only the first ad is used, which matches the adNum(1) request.
                if (list != null && list.size() > 0) {
                    if (list.get(0) != null) {
                        feedAd = list.get(0);
                        // 应用广告配置
                        applyExtras(feedAd.getMediaExtraInfo());
                        // 设置为静音模式
                        feedAd.setVideoSoundEnable(false);
                        adListener = new KsFeedAd.AdInteractionListener() {
                            @Override
                            public void onDislikeClicked() {
                                final long createTime = System.currentTimeMillis();
                                AdLog.d(posKey, StringDecoder.decode(""));
                                // With no listener, the event is only logged and then dropped.
                                if (listener != null) {
                                    listener.onAdClosed();
                                }
                                long elapsed = System.currentTimeMillis() - createTime;
                                if (elapsed > 1751269112740L) {
                                    System.out.println(elapsed + "");
                                }
                            }

                            @Override
                            public void onAdClicked() {
                                final long createTime = System.currentTimeMillis();
                                AdLog.d(posKey, StringDecoder.decode(""));
                                if (listener != null) {
                                    listener.onAdClicked();
                                }
                                long elapsed = System.currentTimeMillis() - createTime;
                                if (elapsed > 1751269112740L) {
                                    System.out.println(elapsed + "");
                                }
                            }

                            @Override
                            public void onAdShow() {
                                final long createTime = System.currentTimeMillis();
                                AdLog.d(posKey, StringDecoder.decode(""));
                                if (listener != null) {
                                    listener.onAdShow();
                                }
                                long elapsed = System.currentTimeMillis() - createTime;
                                if (elapsed > 1751269112740L) {
                                    System.out.println(elapsed + "");
                                }
                            }

                            @Override
                            public void onDownloadTipsDialogShow() {
                                final long createTime = System.currentTimeMillis();
                                long elapsed = System.currentTimeMillis() - createTime;
                                if (elapsed > 1751269112740L) {
                                    System.out.println(elapsed + "");
                                }
                            }

                            @Override
                            public void onDownloadTipsDialogDismiss() {
                                final long createTime = System.currentTimeMillis();
                                long elapsed = System.currentTimeMillis() - createTime;
                                if (elapsed > 1751269112740L) {
                                    System.out.println(elapsed + "");
                                }
                            }
                        };
                        // The listener is attached before onAdLoaded fires, so it is already in
                        // place when callers react to the load.
                        feedAd.setAdInteractionListener(adListener);
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    } else {
                        // Failure is always reported as the pair notifyAdFailed then notifyError;
                        // both empty-result branches and onError use the same order.
                        notifyAdFailed();
                        String message = StringDecoder.decode("");
                        notifyError(message);
                    }
                } else {
                    notifyAdFailed();
                    String errorMessage = StringDecoder.decode("");
                    notifyError(errorMessage);
                }
                long elapsed = System.currentTimeMillis() - createTime;
                if (elapsed > 1751269112740L) {
                    System.out.println(elapsed + "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                final long createTime = System.currentTimeMillis();
                String key = posKey;
                StringBuilder value = new StringBuilder(StringDecoder.decode(""));
                value.append(code).append(StringDecoder.decode("")).append(msg);
                AdLog.i(key, value.toString());
                notifyAdFailed();
                // The message is the numeric code, a decoded separator and the SDK text. For
                // example, code 5 with msg "timeout" gives "5", then the separator, then
                // "timeout".
                String errorMessage = code + StringDecoder.decode("") + msg;
                notifyError(errorMessage);
                long elapsed = System.currentTimeMillis() - createTime;
                if (elapsed > 1751269112740L) {
                    System.out.println(elapsed + "");
                }
            }
        });
        long elapsed = System.currentTimeMillis() - createTime;
        if (elapsed > 1751269112741L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public void onCycleEnded() {
        final long createTime = System.currentTimeMillis();
        KsScene.Builder builder = createSceneBuilder();
        // Exactly one ad is requested per cycle.
        builder.adNum(1);
        if (container != null) {
            if (container.getContainerView() != null) {
                int width = container.getContainerView().getWidth();
                // A view's width is 0 until it has been laid out, and in that case the scene keeps
                // the builder's default width.
                if (width != 0) {
                    builder.width(width);
                }
            }
        }
        // The load is not started directly but passed to runIfSdkReady; the lambda captures the
        // builder configured above.
        runIfSdkReady(() -> loadFeedAd(builder));
        long elapsed = System.currentTimeMillis() - createTime;
        if (elapsed > 1751269112741L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public void showAd(Activity activity) {
        final long createTime = System.currentTimeMillis();
        // Does nothing before a successful load or when no Activity is given.
        if (feedAd != null && activity != null) {
            // 判断view是否已被添加
            if (feedAd.getFeedView(activity).getParent() == null) {
                // With no container or container view, the ad stays loaded but is not shown.
                if (container != null) {
                    if (container.getContainerView() != null) {
                        AdLog.w(posKey, StringDecoder.decode("") + detail);
                        // The stored listener is set again before the view is added, so events
                        // from the shown view reach listener.
                        feedAd.setAdInteractionListener(adListener);
                        container.getContainerView().addView(feedAd.getFeedView(activity));
                    }
                }
            }
        }
        long elapsed = System.currentTimeMillis() - createTime;
        if (elapsed > 1751269112741L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public boolean isBiddingEnabled() {
        final long createTime = System.currentTimeMillis();
        long elapsed = System.currentTimeMillis() - createTime;
        if (elapsed > 1751269112741L) {
            System.out.println(elapsed + "");
        }
        // This loader always reports bidding as enabled.
        return true;
    }

    @Override
    public Object fetchSdkAd() throws Throwable {
        final long createTime = System.currentTimeMillis();
        // Reads a field of the loaded ad, named by a decoded string, through ReflectUtils and
        // casts it to AdInfo. A lookup or cast failure is thrown to the caller, as the throws
        // clause allows.
        AdInfo info = (AdInfo) ReflectUtils.reflect(feedAd).field(StringDecoder.decode("")).get();
        long elapsed = System.currentTimeMillis() - createTime;
        if (elapsed > 1751269112741L) {
            System.out.println(elapsed + "");
        }
        return info;
    }
}
