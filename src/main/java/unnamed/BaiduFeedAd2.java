/*
 * Loads one Baidu native feed ad for a position and passes the outcome to the listener inherited
 * from BaseBiddingLoader. The constructor builds a BaiduNativeManager for adPlaceId. loadAd sends
 * a request sized to the container and returns at once, and the SDK later calls the anonymous
 * FeedAdListener. On success it keeps the first response, applies its bid price, wraps it in a
 * presenter chosen by style type, and signals onAdLoaded. showAd later attaches a state listener
 * to that presenter and renders. The static helpers read and write the loader's fields for the
 * listener, and most methods end with an elapsed-time check that prints only when the duration
 * exceeds a fixed threshold.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.blankj.utilcode.util.ReflectUtils;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import java.util.List;

public class BaiduFeedAd2 extends BaseBiddingLoader {

    /**
     * Created once in the constructor and reused by every loadAd call.
     */
    private BaiduNativeManager nativeManager;
    /**
     * First ad from the latest successful load. It stays null until onNativeLoad receives a
     * non-empty list, and getSdkAd, fetchSdkAd and the presenter setup all read it.
     */
    private NativeResponse response;

    public BaiduFeedAd2(Context context, AdRequest adRequestContext, PositionConfigBean.PositionConfigItem positionItem, AdListener2 callback, AdContainer adConfig, String positionId) {
        super(context, adRequestContext, positionItem, callback, adConfig, positionId);
        // adPlaceId is an inherited field, so the super constructor must have set it before the
        // manager is built here.
        nativeManager = new BaiduNativeManager(context, adPlaceId);
    }

    @Override
    public void loadAd() {
        // Start time for the elapsed-time check at the end of the method. The check prints only if
        // the difference exceeds the fixed threshold, so it is silent in normal runs.
        final long x0 = System.currentTimeMillis();
        RequestParameters.Builder reqBuilder = buildRequestParameters();

        // request the ad at the width of the container, when it is known
        int expectedWidth = 0;
        if (adConfig != null) {
            final ViewGroup containerView = adConfig.getContainer();
            if (containerView != null) {
                expectedWidth = containerView.getWidth();
            }
        }

        // A width of zero leaves the request width unset, so the SDK default applies. That happens
        // when there is no config or container, or when the container is not laid out yet, since
        // getWidth is 0 before layout. Example: a container 1080 px wide gives setWidth(1080).
        if (expectedWidth > 0) {
            reqBuilder.setWidth(expectedWidth);
        }

        // The app sid is read from the global config on every load and set before loadFeedAd, so
        // each request uses the current value.
        nativeManager.setAppSid(SdkCore.getConfigObject().getBaiduAppSid());

        // Results arrive asynchronously through this listener, and loadAd returns before any of
        // its methods run. The trailing time check therefore measures only the request setup.
        nativeManager.loadFeedAd(reqBuilder.build(), new BaiduNativeManager.FeedAdListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                final long x1 = System.currentTimeMillis();
                Logger2.logInfoDefault(getPosId(BaiduFeedAd2.this), StringDecoder.decode(""));

                // A null or empty list counts as a failure. The message is reported, notifyFail is
                // called, and the method returns without touching response or presenter.
                if (list == null || list.size() == 0) {
                    reportLoadError(BaiduFeedAd2.this, StringDecoder.decode(""));
                    showNoAdFallback(BaiduFeedAd2.this);

                    final long x3 = System.currentTimeMillis() - x1;
                    if (x3 > 1751269112597L) {
                        System.out.println(x3 + "");
                    }
                    return;
                }
                // Only the first response is kept, and any others in the list are ignored. It must
                // be stored before the getNativeResponse calls below, which all read the field.
                setResponse(BaiduFeedAd2.this, list.get(0));

                // The bid price goes to the inherited bidding logic before a presenter exists. It
                // is taken from the response's PECPM value and ECPM level.
                applyBiddingPrice(getNativeResponse(BaiduFeedAd2.this).getPECPM(), getNativeResponse(BaiduFeedAd2.this).getECPMLevel());

                // Style type 37 selects BaiduNativeAd2 and preloads its video material through an
                // XAdNativeResponse cast, which requires the response to be of that class. Any
                // other style uses BaiduNativeAd. Both presenters receive the same callback field.
                if (getNativeResponse(BaiduFeedAd2.this).getStyleType() == 37) {
                    Logger2.logInfoDefault(getPosIdForSuccess(BaiduFeedAd2.this), StringDecoder.decode(""));
                    setAdPresenter(BaiduFeedAd2.this, new BaiduNativeAd2(getContext(BaiduFeedAd2.this), getNativeResponse(BaiduFeedAd2.this), getCallbackOnFail(BaiduFeedAd2.this)));
                    ((XAdNativeResponse) getNativeResponse(BaiduFeedAd2.this)).preloadVideoMaterial();
                } else {
                    Logger2.logInfoDefault(getPosIdForVideo(BaiduFeedAd2.this), StringDecoder.decode(""));
                    setPresenter(BaiduFeedAd2.this, new BaiduNativeAd(getContext(BaiduFeedAd2.this), getNativeResponse(BaiduFeedAd2.this), getCallbackOnLoad(BaiduFeedAd2.this)));
                }

                // onAdLoaded fires only when a callback is set. getCallbackOnShow and getCallback
                // both return the same callback field.
                if (getCallbackOnShow(BaiduFeedAd2.this) != null) {
                    getCallback(BaiduFeedAd2.this).onAdLoaded();
                }

                final long x3 = System.currentTimeMillis() - x1;
                if (x3 > 1751269112597L) {
                    System.out.println(x3 + "");
                }
            }

            @Override
            public void onNoAd(int i, String s, NativeResponse nativeResponse) {
                final long x1 = System.currentTimeMillis();
                // The detail joins the numeric error code, a decoded separator and the SDK
                // message. That one string is both logged and reported.
                String adErrCodeDetail = i + StringDecoder.decode("") + s;
                Logger2.logErrorDefault(getPosIdForNoAd(BaiduFeedAd2.this), StringDecoder.decode("") + adErrCodeDetail);

                reportNoAdError(BaiduFeedAd2.this, adErrCodeDetail);
                // The no-ad path reports first and then calls notifyFail, so the report is sent
                // before failure is signalled.
                failAd(BaiduFeedAd2.this);

                final long x3 = System.currentTimeMillis() - x1;
                if (x3 > 1751269112597L) {
                    System.out.println(x3 + "");
                }
            }

            @Override
            public void onNativeFail(int i, String s, NativeResponse nativeResponse) {
                final long x1 = System.currentTimeMillis();
                String adErrCodeDetail = i + StringDecoder.decode("") + s;
                Logger2.logErrorDefault(getPosIdForFailure(BaiduFeedAd2.this), StringDecoder.decode("") + adErrCodeDetail);

                reportErrorMessage(BaiduFeedAd2.this, adErrCodeDetail);
                // retryAd only calls notifyFail, so a native failure ends the same way as the
                // no-ad case; no new request is made.
                retryAd(BaiduFeedAd2.this);

                final long x3 = System.currentTimeMillis() - x1;
                if (x3 > 1751269112597L) {
                    System.out.println(x3 + "");
                }
            }

            @Override
            public void onLpClosed() {
                final long x1 = System.currentTimeMillis();
                Logger2.logInfoDefault(getPosIdForFeed(BaiduFeedAd2.this), StringDecoder.decode(""));

                final long x3 = System.currentTimeMillis() - x1;
                if (x3 > 1751269112597L) {
                    System.out.println(x3 + "");
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                final long x1 = System.currentTimeMillis();
                Logger2.logInfoDefault(getPosIdForLog(BaiduFeedAd2.this), StringDecoder.decode(""));

                final long x3 = System.currentTimeMillis() - x1;
                if (x3 > 1751269112597L) {
                    System.out.println(x3 + "");
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                final long x1 = System.currentTimeMillis();
                Logger2.logInfoDefault(getPosIdForDownload(BaiduFeedAd2.this), StringDecoder.decode(""));

                final long x3 = System.currentTimeMillis() - x1;
                if (x3 > 1751269112597L) {
                    System.out.println(x3 + "");
                }
            }

        });
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
    }

    @Override
    public Object getSdkAd() {
        final long x0 = System.currentTimeMillis();
        // Returns the stored response as is, which is null before any successful load.
        NativeResponse retVar = response;
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return retVar;
    }

    @Override
    public Object fetchSdkAd() throws Throwable {
        final long x0 = System.currentTimeMillis();
        // reads a field of the SDK response object by reflection
        ReflectUtils ref = ReflectUtils.reflect(response);
        Object retVar = ref.field(StringDecoder.decode("")).get();
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return retVar;
    }

    @Override
    public boolean supportsBidding() {
        final long x0 = System.currentTimeMillis();
        // Delegates unchanged to the base class; only the timing check is added.
        boolean retVar = super.supportsBidding();
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return retVar;
    }

    @Override
    public void showAd(Activity activity) {
        final long x0 = System.currentTimeMillis();
        // With no presenter, because no successful load has happened, only renderDefault runs.
        if (presenter != null) {
            // Only BaiduNativeAd2 gets the showing Activity as its context, replacing the
            // load-time context given to its constructor. BaiduNativeAd keeps the context it was
            // built with.
            if (presenter instanceof BaiduNativeAd2) {
                ((BaiduNativeAd2) presenter).setContext(activity);
            }
            // The new state listener wraps the callback. Its override adds only the timing check
            // around the inherited onStateChanged.
            presenter.setStateListener(new AdStateListener(callback, null) {
                @Override
                public void onStateChanged() {
                    final long x1 = System.currentTimeMillis();
                    super.onStateChanged();
                    final long x3 = System.currentTimeMillis() - x1;
                    if (x3 > 1751269112597L) {
                        System.out.println(x3 + "");
                    }
                }
            });
        }
        // Called whether or not a presenter exists, after the state listener is attached.
        renderDefault();

        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
    }

    @Override
    public AdSourceType getSourceType() {
        final long x0 = System.currentTimeMillis();
        // This loader always reports the FEED source type.
        AdSourceType retVar = AdSourceType.FEED;
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return retVar;
    }

    /**
     * failAd, retryAd and showNoAdFallback are identical: each calls notifyFail on the given
     * loader.
     */
    public static void failAd(BaiduFeedAd2 baiduFeedAd) {
        final long x0 = System.currentTimeMillis();
        baiduFeedAd.notifyFail();
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
    }

    /**
     * getCallback, getCallbackOnLoad, getCallbackOnShow and getCallbackOnFail all return the same
     * callback field.
     */
    public static AdListener2 getCallback(BaiduFeedAd2 baiduFeedAd) {
        final long x0 = System.currentTimeMillis();
        AdListener2 retVar = baiduFeedAd.callback;
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return retVar;
    }

    /**
     * Returns the response it stored, so a call can be used inline. Passing null clears the field.
     */
    public static NativeResponse setResponse(BaiduFeedAd2 baiduFeedAd, NativeResponse nativeResponse) {
        final long x0 = System.currentTimeMillis();
        baiduFeedAd.response = nativeResponse;
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return nativeResponse;
    }

    public static void retryAd(BaiduFeedAd2 baiduFeedAd) {
        final long x0 = System.currentTimeMillis();
        baiduFeedAd.notifyFail();
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
    }

    /**
     * setPresenter and setAdPresenter are identical: each assigns the presenter field and returns
     * the value.
     */
    public static BaseNativeAd setPresenter(BaiduFeedAd2 baiduFeedAd, BaseNativeAd adPresenter) {
        final long x0 = System.currentTimeMillis();
        baiduFeedAd.presenter = adPresenter;
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return adPresenter;
    }

    /**
     * getPosId and every getPosIdFor variant return the same posId field. The suffixes do not
     * change the result.
     */
    public static String getPosId(BaiduFeedAd2 baiduFeedAd) {
        final long x0 = System.currentTimeMillis();
        String retVar = baiduFeedAd.posId;
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return retVar;
    }

    public static Context getContext(BaiduFeedAd2 baiduFeedAd) {
        final long x0 = System.currentTimeMillis();
        Context retVar = baiduFeedAd.context;
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return retVar;
    }

    /**
     * reportLoadError, reportErrorMessage and reportNoAdError all pass the message unchanged to
     * reportMessage.
     */
    public static void reportLoadError(BaiduFeedAd2 baiduFeedAd, String msg) {
        final long x0 = System.currentTimeMillis();
        baiduFeedAd.reportMessage(msg);
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
    }

    public static String getPosIdForLog(BaiduFeedAd2 baiduFeedAd) {
        final long x0 = System.currentTimeMillis();
        String retVar = baiduFeedAd.posId;
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return retVar;
    }

    public static BaseNativeAd setAdPresenter(BaiduFeedAd2 baiduFeedAd, BaseNativeAd adPresenter) {
        final long x0 = System.currentTimeMillis();
        baiduFeedAd.presenter = adPresenter;
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return adPresenter;
    }

    public static AdListener2 getCallbackOnLoad(BaiduFeedAd2 baiduFeedAd) {
        final long x0 = System.currentTimeMillis();
        AdListener2 retVar = baiduFeedAd.callback;
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return retVar;
    }

    /**
     * Used on the empty-list path right after reportLoadError, so the failure signal follows the
     * report.
     */
    public static void showNoAdFallback(BaiduFeedAd2 baiduFeedAd) {
        final long x0 = System.currentTimeMillis();
        baiduFeedAd.notifyFail();
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
    }

    public static AdListener2 getCallbackOnShow(BaiduFeedAd2 baiduFeedAd) {
        final long x0 = System.currentTimeMillis();
        AdListener2 retVar = baiduFeedAd.callback;
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return retVar;
    }

    public static String getPosIdForFailure(BaiduFeedAd2 baiduFeedAd) {
        final long x0 = System.currentTimeMillis();
        String retVar = baiduFeedAd.posId;
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return retVar;
    }

    public static AdListener2 getCallbackOnFail(BaiduFeedAd2 baiduFeedAd) {
        final long x0 = System.currentTimeMillis();
        AdListener2 retVar = baiduFeedAd.callback;
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return retVar;
    }

    public static String getPosIdForFeed(BaiduFeedAd2 baiduFeedAd) {
        final long x0 = System.currentTimeMillis();
        String retVar = baiduFeedAd.posId;
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return retVar;
    }

    public static String getPosIdForVideo(BaiduFeedAd2 baiduFeedAd) {
        final long x0 = System.currentTimeMillis();
        String retVar = baiduFeedAd.posId;
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return retVar;
    }

    public static String getPosIdForSuccess(BaiduFeedAd2 baiduFeedAd) {
        final long x0 = System.currentTimeMillis();
        String retVar = baiduFeedAd.posId;
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return retVar;
    }

    public static String getPosIdForNoAd(BaiduFeedAd2 baiduFeedAd) {
        final long x0 = System.currentTimeMillis();
        String retVar = baiduFeedAd.posId;
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return retVar;
    }

    /**
     * Returns the raw response field, which is null before a successful load. In onNativeLoad it
     * is called only after setResponse.
     */
    public static NativeResponse getNativeResponse(BaiduFeedAd2 baiduFeedAd) {
        final long x0 = System.currentTimeMillis();
        NativeResponse retVar = baiduFeedAd.response;
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return retVar;
    }

    /**
     * Used only by onVideoDownloadFailed for its log line.
     */
    public static String getPosIdForDownload(BaiduFeedAd2 baiduFeedAd) {
        final long x0 = System.currentTimeMillis();
        String retVar = baiduFeedAd.posId;
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
        return retVar;
    }

    public static void reportErrorMessage(BaiduFeedAd2 baiduFeedAd, String msg) {
        final long x0 = System.currentTimeMillis();
        baiduFeedAd.reportMessage(msg);
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
    }

    public static void reportNoAdError(BaiduFeedAd2 baiduFeedAd, String msg) {
        final long x0 = System.currentTimeMillis();
        baiduFeedAd.reportMessage(msg);
        final long x3 = System.currentTimeMillis() - x0;
        if (x3 > 1751269112597L) {
            System.out.println(x3 + "");
        }
    }
}
