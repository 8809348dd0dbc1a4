/*
 * Adapts the Baidu express (template-rendered) feed ad to the BaseBiddingLoader contract. loadAd
 * asks BaiduNativeManager for ads. On success it keeps the first response, passes its price to
 * applyBiddingPrice, attaches click, exposure, render, dislike and close listeners, then renders
 * it. Only a successful render reports onAdLoaded, so showAd is meant to run after that point; it
 * binds the activity and adds the rendered view to the container. All load and render failures go
 * through setErrorMessage followed by notifyFailure, while showAd failures go through
 * notifyListenerError. The shared closed flag lets onAdClosed reach the listener at most once,
 * whether the trigger is a dislike choice or a close.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.blankj.utilcode.util.ReflectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import java.util.List;

public class BaiduExpressFeedAdapter extends BaseBiddingLoader {


    /**
     * showAd compares a response's getStyleType against this value; a match gives the view three
     * quarters of the screen width instead of full width.
     */
    private final static int styleType = 41;
    /**
     * Created once in the constructor and reused by every loadAd call on this adapter.
     */
    private final BaiduNativeManager nativeManager;
    /**
     * Stays null until onNativeLoad receives a non-empty list. An empty or failed load leaves any
     * earlier value in place. getSdkAd, showAd and fetchSdkAd all read it.
     */
    private ExpressResponse expressResponse;
    /**
     * Set by whichever of onDislikeItemClick or onAdClose runs first, so the listener sees a
     * single onAdClosed. Nothing in this class resets it, so it also covers any later load made
     * with the same adapter.
     */
    private boolean closed = false;


    public BaiduExpressFeedAdapter(Context context, AdRequest mgAdRequest, PositionConfigBean.PositionConfigItem sdkPositionConfig, AdListener2 adListener2, AdContainer adContainer, String startRequestTime) {
        super(context, mgAdRequest, sdkPositionConfig, adListener2, adContainer, startRequestTime);
        // placementId is read from the base class, so the super constructor must already have set
        // it; the Baidu manager is bound to that placement for its lifetime.
        nativeManager = new BaiduNativeManager(context, placementId);
    }

    /**
     * Returns the raw Baidu response, or null if no load has succeeded yet.
     */
    @Override
    public Object getSdkAd() {
        long startTimeP_Abs = System.currentTimeMillis();

        Object save= expressResponse;

        long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
        if(endTimeP_Abs> 1751269112595L) {
            System.out.println(endTimeP_Abs + "");
        }
        return save;
    }

    /**
     * Bidding support is whatever the base class reports; this adapter only adds the price through
     * applyBiddingPrice when a load succeeds.
     */
    @Override
    public boolean supportsBidding() {

        long startTimeP_Abs = System.currentTimeMillis();

        boolean save= super.supportsBidding();

        long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
        if(endTimeP_Abs> 1751269112595L) {
            System.out.println(endTimeP_Abs + "");
        }
        return save;
    }

    /**
     * Requires a successful load that is still available, plus a container view. If either check
     * fails, code -100 is reported and nothing is added. Any existing children of the container
     * are left in place.
     */
    @Override
    public void showAd(Activity activity) {
        long startTimeP_Abs = System.currentTimeMillis();
        if (expressResponse != null && expressResponse.isAdAvailable()) {
            View expressAdView = expressResponse.getExpressAdView();
            if (adContainer.getContainerView() != null && expressAdView != null) {
                // The -2 height is WRAP_CONTENT and the -1 width is MATCH_PARENT. For example, on
                // a screen 1080 px wide, a matching style type gets a width of 1080 * 3 / 4 = 810
                // px. Any other style fills the container width.
                ViewGroup.LayoutParams layoutParams1 = expressResponse.getStyleType() == styleType ? new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth() * 3 / 4, -2) : new ViewGroup.LayoutParams(-1, -2);
                // The response is tied to the activity passed to showAd before its view joins the
                // container.
                expressResponse.bindInteractionActivity(activity);
                adContainer.getContainerView().addView(expressAdView, layoutParams1);
            } else {
                // The response is usable, but there is either no container view or no rendered
                // view, so nothing is shown.
                notifyListenerError(-100, StringDecoder.decode(""));
            }
        } else {
            // Also reached if showAd runs before loadAd succeeds, because expressResponse is still
            // null.
            notifyListenerError(-100, StringDecoder.decode(""));
        }
        long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
        if(endTimeP_Abs> 1751269112595L) {
            System.out.println(endTimeP_Abs + "");
        }
    }

    /**
     * Reads a field of the Baidu response by reflection and returns it as is. The declared
     * Throwable lets failures of that lookup reach the caller, for example when no response is
     * held yet.
     */
    @Override
    public Object fetchSdkAd() throws Throwable {

        long startTimeP_Abs = System.currentTimeMillis();

        Object save= ReflectUtils.reflect(expressResponse).field(StringDecoder.decode("")).get();

        long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
        if(endTimeP_Abs> 1751269112595L) {
            System.out.println(endTimeP_Abs + "");
        }
        return save;
    }

    @Override
    public void loadAd() {
        long startTimeP_Abs = System.currentTimeMillis();
        // The request parameters come from the base class's builder, so any shared request
        // settings live there.
        RequestParameters builder = buildRequestParameters()
                .build();
        // The app id is set again from the SdkCore config before each request, so a config change
        // takes effect on the next load.
        nativeManager.setAppSid(SdkCore.getConfigObject().getDefaultString());
        // These callbacks arrive after loadAd has returned. This adapter's results come only from
        // them.
        nativeManager.loadExpressAd(builder, new BaiduNativeManager.ExpressAdListener() {

            // Only logs when the landing page closes; no listener is told.
            @Override
            public void onLpClosed() {
                long startTimeP_Abs = System.currentTimeMillis();
                LogUtil.logInfoDefault(posId, StringDecoder.decode(""));

                long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
                if(endTimeP_Abs> 1751269112594L) {
                    System.out.println(endTimeP_Abs + "");
                }
            }

            // Joins the code and message into one string, stores it as the error, and reports a
            // load failure.
            @Override
            public void onNativeFail(int code, String msg, ExpressResponse response) {
                long startTimeP_Abs = System.currentTimeMillis();
                String errorMessage = code + StringDecoder.decode("") + msg;
                LogUtil.logErrorDefault(posId, StringDecoder.decode("") + errorMessage);
                setErrorMessage(errorMessage);
                notifyFailure();

                long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
                if(endTimeP_Abs> 1751269112594L) {
                    System.out.println(endTimeP_Abs + "");
                }
            }

            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                long startTimeP_Abs = System.currentTimeMillis();
                LogUtil.logInfoDefault(posId, StringDecoder.decode(""));
                if (list == null || list.size() == 0) {
                    setErrorMessage(StringDecoder.decode(""));
                    notifyFailure();
                    long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
                    if(endTimeP_Abs> 1751269112594L) {
                        System.out.println(endTimeP_Abs + "");
                    }
                    return;
                }
                expressResponse = list.get(0);
                // The price is applied as soon as the ad loads, before rendering and before any
                // listener hears of the load.
                applyBiddingPrice(expressResponse.getPECPM(), expressResponse.getECPMLevel());
                // Clicks and exposures are forwarded to adListener when one is set; the null check
                // allows an adapter with no listener.
                expressResponse.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                    @Override
                    public void onAdClick() {
                        long startTimeP_Abs = System.currentTimeMillis();
                        LogUtil.logErrorDefault(posId, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }

                        long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
                        if(endTimeP_Abs> 1751269112594L) {
                            System.out.println(endTimeP_Abs + "");
                        }
                    }

                    @Override
                    public void onAdExposed() {
                        long startTimeP_Abs = System.currentTimeMillis();
                        LogUtil.logErrorDefault(posId, StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdShow();
                        }

                        long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
                        if(endTimeP_Abs> 1751269112594L) {
                            System.out.println(endTimeP_Abs + "");
                        }
                    }

                    @Override
                    public void onAdRenderFail(View view, String reason, int code) {
                        long startTimeP_Abs = System.currentTimeMillis();
                        String errorMessage = code + StringDecoder.decode("") + reason;
                        LogUtil.logErrorDefault(posId, StringDecoder.decode("") + errorMessage);
                        setErrorMessage(errorMessage);
                        notifyFailure();

                        long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
                        if(endTimeP_Abs> 1751269112594L) {
                            System.out.println(endTimeP_Abs + "");
                        }
                    }

                    @Override
                    public void onAdRenderSuccess(View view, float v, float v1) {
                        long startTimeP_Abs = System.currentTimeMillis();
                        LogUtil.logErrorDefault(posId, StringDecoder.decode("") + v + StringDecoder.decode("") + v1);
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }

                        long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
                        if(endTimeP_Abs> 1751269112594L) {
                            System.out.println(endTimeP_Abs + "");
                        }
                    }

                    // Only logs; no listener call.
                    @Override
                    public void onAdUnionClick() {
                        long startTimeP_Abs = System.currentTimeMillis();
                        LogUtil.logErrorDefault(posId, StringDecoder.decode(""));

                        long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
                        if(endTimeP_Abs> 1751269112594L) {
                            System.out.println(endTimeP_Abs + "");
                        }
                    }

                });
                // Choosing a dislike item is treated as a close and shares the closed flag with
                // onAdClose. Showing or closing the dislike window is only logged.
                expressResponse.setAdDislikeListener(new ExpressResponse.ExpressDislikeListener() {
                    @Override
                    public void onDislikeItemClick(String s) {
                        long startTimeP_Abs = System.currentTimeMillis();
                        LogUtil.logInfoDefault(posId, StringDecoder.decode("") + s);
                        if (adListener != null && !closed) {
                            adListener.onAdClosed();
                            closed = true;
                        }

                        long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
                        if(endTimeP_Abs> 1751269112594L) {
                            System.out.println(endTimeP_Abs + "");
                        }
                    }

                    @Override
                    public void onDislikeWindowShow() {
                        long startTimeP_Abs = System.currentTimeMillis();
                        LogUtil.logInfoDefault(posId, StringDecoder.decode(""));

                        long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
                        if(endTimeP_Abs> 1751269112594L) {
                            System.out.println(endTimeP_Abs + "");
                        }
                    }

                    @Override
                    public void onDislikeWindowClose() {
                        long startTimeP_Abs = System.currentTimeMillis();
                        LogUtil.logInfoDefault(posId, StringDecoder.decode(""));

                        long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
                        if(endTimeP_Abs> 1751269112594L) {
                            System.out.println(endTimeP_Abs + "");
                        }
                    }
                });
                // Whichever of this callback and onDislikeItemClick runs first reports the close
                // and sets closed; the other then does nothing. The render call that follows these
                // listeners triggers either onAdRenderSuccess or onAdRenderFail.
                expressResponse.setAdCloseListener(new ExpressResponse.ExpressCloseListener() {
                    @Override
                    public void onAdClose(ExpressResponse expressResponse) {
                        long startTimeP_Abs = System.currentTimeMillis();
                        LogUtil.logInfoDefault(posId, StringDecoder.decode(""));

                        if (adListener != null && !closed) {
                            adListener.onAdClosed();
                            closed = true;
                        }

                        long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
                        if(endTimeP_Abs> 1751269112594L) {
                            System.out.println(endTimeP_Abs + "");
                        }
                    }
                });
                // 渲染广告
                expressResponse.render();

                long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
                if(endTimeP_Abs> 1751269112594L) {
                    System.out.println(endTimeP_Abs + "");
                }
            }

            // A no-fill answer is handled exactly like onNativeFail: the code and message are
            // stored and a failure is reported.
            @Override
            public void onNoAd(int code, String msg, ExpressResponse response) {
                long startTimeP_Abs = System.currentTimeMillis();
                String errorMessage = code + StringDecoder.decode("") + msg;
                LogUtil.logErrorDefault(posId, StringDecoder.decode("") + errorMessage);
                setErrorMessage(errorMessage);
                notifyFailure();

                long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
                if(endTimeP_Abs> 1751269112594L) {
                    System.out.println(endTimeP_Abs + "");
                }
            }

            // Video download results are only logged. They change neither the load state nor the
            // listener.
            @Override
            public void onVideoDownloadFailed() {
                long startTimeP_Abs = System.currentTimeMillis();
                LogUtil.logInfoDefault(posId, StringDecoder.decode(""));

                long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
                if(endTimeP_Abs> 1751269112594L) {
                    System.out.println(endTimeP_Abs + "");
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                long startTimeP_Abs = System.currentTimeMillis();
                LogUtil.logInfoDefault(posId, StringDecoder.decode(""));

                long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
                if(endTimeP_Abs> 1751269112594L) {
                    System.out.println(endTimeP_Abs + "");
                }
            }
        });

        long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
        if(endTimeP_Abs> 1751269112595L) {
            System.out.println(endTimeP_Abs + "");
        }
    }

    /**
     * Always reports the feed source type, whatever style the response turns out to have.
     */
    @Override
    public AdSourceType getAdSourceType() {
        long startTimeP_Abs = System.currentTimeMillis();

        AdSourceType save= AdSourceType.FEED;

        long endTimeP_Abs = System.currentTimeMillis()-startTimeP_Abs;
        if(endTimeP_Abs> 1751269112595L) {
            System.out.println(endTimeP_Abs + "");
        }
        return save;
    }
}
