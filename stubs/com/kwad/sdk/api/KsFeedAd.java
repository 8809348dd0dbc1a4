// Stand-in for Kuaishou's feed ad (com.kwad.sdk.api.KsFeedAd); never loaded by the stand-in.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import java.util.Map;

public interface KsFeedAd {
    View getFeedView(Context context);

    Map<String, Object> getMediaExtraInfo();

    void setAdInteractionListener(AdInteractionListener listener);

    void setVideoSoundEnable(boolean enable);

    interface AdInteractionListener {
        default void onAdClicked() {
        }

        default void onAdShow() {
        }

        default void onDislikeClicked() {
        }

        default void onDownloadTipsDialogShow() {
        }

        default void onDownloadTipsDialogDismiss() {
        }
    }
}
