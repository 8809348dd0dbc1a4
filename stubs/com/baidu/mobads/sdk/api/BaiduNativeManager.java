// Stand-in for Baidu's native ad loader (com.baidu.mobads.sdk.api.BaiduNativeManager): every load reports
// no fill (onNoAd) to its listener.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import java.util.List;

public class BaiduNativeManager {
    public BaiduNativeManager(Context context, String adPlaceId) {
        this(context, adPlaceId, false);
    }

    public BaiduNativeManager(Context context, String adPlaceId, boolean cacheVideo) {
    }

    public void setAppSid(String appSid) {
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        NoFill.post(() -> listener.onNoAd(NoFill.CODE, NoFill.MSG, null));
    }

    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        NoFill.post(() -> listener.onNoAd(NoFill.CODE, NoFill.MSG, null));
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int code, String message, NativeResponse response);

        void onNoAd(int code, String message, NativeResponse response);

        default void onVideoDownloadSuccess() {
        }

        default void onVideoDownloadFailed() {
        }

        default void onLpClosed() {
        }
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> ads);

        void onNativeFail(int code, String message, ExpressResponse response);

        void onNoAd(int code, String message, ExpressResponse response);

        default void onVideoDownloadSuccess() {
        }

        default void onVideoDownloadFailed() {
        }

        default void onLpClosed() {
        }

        default void onAdClick() {
        }

        default void onAdExposed() {
        }

        default void onAdUnionClick() {
        }

        default void onAdClose(ExpressResponse response) {
        }

        default void onAdRenderFail(View view, String reason, int code) {
        }

        default void onAdRenderSuccess(View view, float width, float height) {
        }

        default void onDislikeWindowShow() {
        }

        default void onDislikeItemClick(String reason) {
        }

        default void onDislikeWindowClose() {
        }
    }
}
