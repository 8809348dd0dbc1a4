/*
 * Loads one native express ad through the GDT SDK, keeps the returned view, and later shows it,
 * reports bidding results for it and serializes it. onCycleEnded builds an SDK listener and a
 * NativeExpressAD sized to the container width, then requests a load. The listener's onADLoaded
 * stores the first view, records its price and extra info, sets loaded and tells the AdListener2.
 * showAd attaches that view to the container, notifyResult and loadRewardAd send loss and win
 * notices, and fetchSdkAd returns its parsed JSON. Each of these reads nativeAdView, which stays
 * null until a load succeeds.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

import org.json.JSONObject;

public class NativeExpressAdHolder extends GdtRewardVideoSource {
    /**
     * Assigned only in onADLoaded, to the first view of the loaded list.
     */
    private NativeExpressADView nativeAdView;
    
    public NativeExpressAdHolder(Context context, AdRequest request, PositionConfigBean.PositionConfigItem item, AdListener2 listener, AdContainer adViewContainer, String logTag) {
        super(context, request, item, listener, adViewContainer, logTag);
    }
    
    /**
     * Returns true whatever the load state, because showAd does its own null and attachment
     * checks.
     */
    @Override
    public boolean canShow() {
        return true;
    }

    @Override
    public void showAd(Activity activity) {
        // Skips when nothing is loaded, when there is no container, or when the view already has a
        // parent, since Android throws if a view with a parent is added again.
        if (nativeAdView != null && nativeAdView.getParent() == null && container != null) {
            ViewGroup container = this.container.getViewGroup();
            if (container != null) {
                nativeAdView.render();
                // 创建 FrameLayout 并居中显示 nativeAdView
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                // The wrapper spans the container width with wrap-content height, so the ad view
                // centered inside it ends up horizontally centered.
                FrameLayout frameLayout = new FrameLayout(activity);
                frameParams.gravity = Gravity.CENTER;
    
                container.addView(frameLayout, frameParams);
    
                // 设置 nativeAdView 的布局参数
                FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                adViewParams.gravity = Gravity.CENTER;
    
                frameLayout.addView(nativeAdView, adViewParams);
                
                // Passes destroyView as a callback to ViewExposureHelper together with the wrapper
                // and the ad view.
                ViewExposureHelper.observe(frameLayout, nativeAdView, this::destroyView);
            }
        }
    }

    private void destroyView() {
        if (nativeAdView != null) nativeAdView.destroy();
    }

    @Override
    public void onCycleEnded() {
        NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADClicked(NativeExpressADView adView) {
                Logger2.logInfoDefault(logTag, StringDecoder.decode(""));
                if (listener != null) listener.onAdClicked();
            }
    
            @Override
            public void onADClosed(NativeExpressADView adView) {
                Logger2.logInfoDefault(logTag, StringDecoder.decode(""));
                if (listener != null) listener.onAdClosed();
            }
    
            @Override
            public void onADExposure(NativeExpressADView adView) {
                Logger2.logInfoDefault(logTag, StringDecoder.decode(""));
                if (listener != null) listener.onExposure();
            }
    
            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                Logger2.logInfoDefault(logTag, StringDecoder.decode(""));
            }
    
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Logger2.logInfoDefault(logTag, StringDecoder.decode(""));
                // A null or empty result does not mark the holder loaded; it calls reloadAd
                // instead.
                if (list != null && !list.isEmpty()) {
                    nativeAdView = list.get(0);
                    AdData data = nativeAdView.getBoundData();
                    // The price is recorded only when the view has bound data. loaded is set
                    // before onAdLoaded so that the listener sees a ready holder.
                    if (data != null) setPrice(data.getECPM(), data.getECPMLevel());
                    setLocalExtra(nativeAdView.getExtraInfo());
                    loaded = true;
                    if (listener != null) listener.onAdLoaded();
                } else {
                    reloadAd();
                }
                
            }
    
            @Override
            public void onNoAD(AdError error) {
                Logger2.logInfoDefault(logTag, StringDecoder.decode(""));
                // On failure, reports a loss with STATE_FAILED, starts reloadAd, and then reports
                // the SDK's error code and message.
                reportLoss("", 0, AdStatusCode.STATE_FAILED);
                reloadAd();
                reportError(error.getErrorCode() + StringDecoder.decode("") + error.getErrorMsg());
                
            }
    
            @Override
            public void onRenderFail(NativeExpressADView adView) {
                Logger2.logInfoDefault(logTag, StringDecoder.decode(""));
            }
    
            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                Logger2.logInfoDefault(logTag, StringDecoder.decode(""));
            }
        };
        
        NativeExpressAD nativeExpressAD = null;
        // Falls back to appContext when no activity is available.
        ContextWrapper activity = getActivity();
        if (activity == null) {
            activity = appContext;
        }
        
        // The ad width in dp is the container width minus its horizontal padding, converted from
        // px. For a 1080 px container with 24 px padding on each side at density 3, (1080-48)/3 =
        // 344 dp. A container not yet laid out has width 0, so the default of 320 is kept.
        int adWidth = 320; // 默认宽度（dp）
        if (container != null && container.getViewGroup() != null) {
            ViewGroup viewGroup = container.getViewGroup();
            // 计算实际可用宽度
            int availableWidth = viewGroup.getWidth() - viewGroup.getPaddingLeft() - viewGroup.getPaddingRight();
            if (availableWidth > 0) {
                adWidth = SizeUtils.px2dp(availableWidth);
            }
        }
        
        // The ad size uses the computed width and automatic height. When appId is empty, the SDK
        // constructor without an appId is used.
        if (TextUtils.isEmpty(appId)) {
            nativeExpressAD = new NativeExpressAD(activity, new ADSize(adWidth, ADSize.AUTO_HEIGHT), posId, adListener);
        } else {
            nativeExpressAD = new NativeExpressAD(activity, new ADSize(adWidth, ADSize.AUTO_HEIGHT), posId, adListener, appId);
        }
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());

        // Requests one ad; onADLoaded keeps only the first view in any case.
        nativeExpressAD.loadAD(1);
    }

    @Override
    public void notifyResult(String rejectReason, int maxWinPrice) {
        if (nativeAdView != null) {
            Logger2.logDebug(logTag, StringDecoder.decode("") + getPositionInfo().getName() + StringDecoder.decode("") + posId + StringDecoder.decode("") + rejectReason + StringDecoder.decode("") + maxWinPrice);
            nativeAdView.sendLossNotification(maxWinPrice, 1, rejectReason);
        }
    }

    @Override
    public Object fetchSdkAd() throws Throwable {
        return getJsonPayload();
    }

    @Override
    public void loadRewardAd() {
        if (nativeAdView != null) nativeAdView.sendWinNotification(winPrice);
    }

    /**
     * Delegates to parseResponse with the current view, which is still null if no load has
     * succeeded.
     */
    public JSONObject getJsonPayload() throws Throwable {
        return parseResponse(nativeAdView);
    }
}
