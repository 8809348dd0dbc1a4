/*
 * Wraps the SDK's unified banner view as one ad source. onCycleEnded builds the view and its
 * listener and starts loading, the listener turns SDK events into calls on the shared listener,
 * and showAd later attaches the loaded view to the container. Bidding results go back through
 * notifyResult as a loss notice and through loadRewardAd as a win notice. Two counters and a flag
 * make repeated load, exposure and failure callbacks report only once.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.ReflectUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 类名: GdtBannerAd
 * 描述: 优量汇横幅广告
 */
public class GdtBannerAd extends GdtRewardVideoSource {
   /**
    * Null until onCycleEnded creates it with an activity, so showAd, notifyResult, loadRewardAd
    * and destroy skip their work while it is null.
    */
   private UnifiedBannerView bannerView;

   /**
    * Counts onADReceive calls; only the first (count 1) sets the price and reports loaded.
    */
   private final AtomicInteger receiveCount = new AtomicInteger(0);


   /**
    * Set on the first onNoAD so that later failures are not reported again.
    */
   private boolean loadFailed;

   /**
    * Counts onADExposure calls; only the first forwards exposure to the listener.
    */
   private final AtomicInteger exposureCount = new AtomicInteger(0);

   public GdtBannerAd(Context context, AdRequest adRequest, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 adListener, AdContainer adContainer, String adSource) {
      super(context, adRequest, positionConfigItem, adListener, adContainer, adSource);
   }


   @Override
   public boolean canShow() {
      // Always reports ready; showAd itself guards against a missing view or container.
      return true;
   }

   @Override
   public void showAd(Activity activity) {
      // getParent() must be null because Android rejects adding a view that already has a parent,
      // so repeated showAd calls add the banner only once.
      if (GdtBannerAd.this.bannerView != null && GdtBannerAd.this.container != null && GdtBannerAd.this.container.getContainerView() != null && GdtBannerAd.this.bannerView.getParent() == null) {
         GdtBannerAd.this.container.getContainerView().addView(GdtBannerAd.this.bannerView);
         // Passes destroy to the exposure tracker as its callback, tying cleanup of this ad to the
         // tracked view.
         ViewExposureHelper.track(GdtBannerAd.this.container.getContainerView(), GdtBannerAd.this.bannerView, GdtBannerAd.this::destroy);
      }
   }

   @Override
   public void onCycleEnded() {
      // The banner view is built from an activity, so without one the load fails at once: the
      // pending task runs and then the error is reported.
      if (GdtBannerAd.this.getActivity() == null) {
         String errorMessage = StringDecoder.decode("");
         AdLogger.logInfoDefault(GdtBannerAd.this.logTag, errorMessage);
         GdtBannerAd.this.executePendingTask();
         GdtBannerAd.this.handleError(errorMessage);
         if (SdkCore.getConfigObject().isToastEnabled()) {
            // Flag 0 is Toast.LENGTH_SHORT.
            Toast.makeText(GdtBannerAd.this.context, StringDecoder.decode("") + GdtBannerAd.this.toastPrefix + " " + errorMessage, 0).show();
         }
      } else {
         UnifiedBannerADListener adListener = new UnifiedBannerADListener() {
            @Override
            public void onADExposure() {
               int count = GdtBannerAd.this.exposureCount.incrementAndGet();
               AdLogger.logInfoDefault(GdtBannerAd.this.logTag, StringDecoder.decode("") + count);
               // Counts 2 and above only log, so the listener sees one exposure.
               if (count > 1) {
               } else {
                  if (GdtBannerAd.this.listener != null) {
                     GdtBannerAd.this.listener.onAdExposure();
                  }

               }
            }

            @Override
            public void onADReceive() {
               int count = GdtBannerAd.this.receiveCount.incrementAndGet();
               AdLogger.logInfoDefault(GdtBannerAd.this.logTag, StringDecoder.decode("") + count + StringDecoder.decode("") + GdtBannerAd.this.bannerView.getECPM() + StringDecoder.decode("") + GdtBannerAd.this.bannerView.getECPMLevel());
               // Later receives (count 2, 3, ...) only log; price, extra info and loaded come from
               // the first response.
               if (count > 1) {
               } else {
                  GdtBannerAd.this.setPrice(GdtBannerAd.this.bannerView.getECPM(), GdtBannerAd.this.bannerView.getECPMLevel());
                  GdtBannerAd.this.setLocalExtra(GdtBannerAd.this.bannerView.getExtraInfo());
                  if (GdtBannerAd.this.listener != null) {
                     GdtBannerAd.this.listener.onAdLoaded();
                  }

               }
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
               AdLogger.logInfoDefault(GdtBannerAd.this.logTag, StringDecoder.decode(""));
               if (GdtBannerAd.this.listener != null) {
                  GdtBannerAd.this.listener.onAdClosed();
               }

            }

            @Override
            public void onADClicked() {
               AdLogger.logInfoDefault(GdtBannerAd.this.logTag, StringDecoder.decode(""));
               if (GdtBannerAd.this.listener != null) {
                  GdtBannerAd.this.listener.onAdClicked();
               }

            }

            @Override
            public void onNoAD(AdError error) {
               AdLogger.logInfoDefault(GdtBannerAd.this.logTag, StringDecoder.decode("") + error.getErrorCode());
               // Runs once: reports a loss with reason code 3, runs the pending task, passes code
               // and message to handleError, then sets loadFailed.
               if (!GdtBannerAd.this.loadFailed) {
                  GdtBannerAd.this.reportLoss("", 0, 3);
                  GdtBannerAd.this.executePendingTask();
                  GdtBannerAd.this.handleError(error.getErrorCode() + StringDecoder.decode("") + error.getErrorMsg());
                  GdtBannerAd.this.loadFailed = true;
               }

            }
         };
         Activity activity = GdtBannerAd.this.getActivity();
         // A non-empty extraToken selects the constructor that also takes the token, with null as
         // its fourth argument.
         if (TextUtils.isEmpty(GdtBannerAd.this.extraToken)) {
            GdtBannerAd.this.bannerView = new UnifiedBannerView(activity, GdtBannerAd.this.unitId, adListener);
         } else {
            GdtBannerAd.this.bannerView = new UnifiedBannerView(activity, GdtBannerAd.this.unitId, adListener, null, GdtBannerAd.this.extraToken);
         }

         if (SdkCore.getConfigObject() != null) {
            int refreshInterval = SdkCore.getConfigObject().getRefreshInterval();
            AdLogger.logInfoDefault(GdtBannerAd.this.logTag, StringDecoder.decode("") + refreshInterval);
            // Negative intervals are clamped, e.g. -5 becomes 0; with no config object the refresh
            // is set to 0 directly.
            GdtBannerAd.this.bannerView.setRefresh(Math.max(refreshInterval, 0));
         } else {
            GdtBannerAd.this.bannerView.setRefresh(0);
         }

         // Results arrive through the listener above rather than from this call.
         GdtBannerAd.this.bannerView.loadAD();

      }
   }

   @Override
   public void notifyResult(String adnId, int winPrice) {
      if (GdtBannerAd.this.bannerView != null) {
         AdLogger.logDebug(GdtBannerAd.this.logTag, StringDecoder.decode("") + GdtBannerAd.this.getItem().getPositionId() + StringDecoder.decode("") + GdtBannerAd.this.unitId + StringDecoder.decode("") + adnId + StringDecoder.decode("") + winPrice);
         // Forwards the winning price and winning network id to the SDK as a loss notice with
         // reason code 1.
         GdtBannerAd.this.bannerView.sendLossNotification(winPrice, 1, adnId);
      }

   }

   @Override
   public Object fetchSdkAd() throws Throwable {
      // Returns the JSON read by reflection, or null if any step is missing; reflection errors
      // propagate as Throwable.
      return GdtBannerAd.this.getBannerExtraInfo();
   }

   @Override
   public void loadRewardAd() {
      if (GdtBannerAd.this.bannerView != null) {
         // Reports this ad's win to the SDK, using priceCents as the price.
         GdtBannerAd.this.bannerView.sendWinNotification(GdtBannerAd.this.priceCents);
      }

   }

   @Override
   public void destroy() {
      // Parent cleanup runs first, then the banner view is destroyed if it was created.
      super.destroy();
      AdLogger.logInfoDefault(null, StringDecoder.decode(""));
      if (GdtBannerAd.this.bannerView != null) {
         GdtBannerAd.this.bannerView.destroy();
      }

   }

   public JSONObject getBannerExtraInfo() throws Throwable {
      // Reads a View array from a private field of the banner view; a null or empty array yields
      // null.
      View[] innerViews = (View[])ReflectUtils.reflect(GdtBannerAd.this.bannerView).field(StringDecoder.decode("")).get();
      if (innerViews != null && innerViews.length != 0) {
         View firstView = innerViews[0];
         if (firstView == null) {
            return null;
         } else {
            // Each step reads one more private field and returns null when it is null; the last
            // value is cast to JSONObject, so any other type throws ClassCastException.
            Object adHolder = ReflectUtils.reflect(firstView).field(StringDecoder.decode("")).get();
            if (adHolder == null) {
               return null;
            } else {
               Object adData = ReflectUtils.reflect(adHolder).field(StringDecoder.decode("")).get();
               if (adData == null) {
                  return null;
               } else {
                  return (JSONObject)ReflectUtils.reflect(adData).field(StringDecoder.decode("")).get();
               }
            }
         }
      } else {
         return null;
      }
   }
}
