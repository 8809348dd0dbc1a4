// Stand-in for Kuaishou's draw (video feed) ad (com.kwad.sdk.api.KsDrawAd); never loaded by the stand-in.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import java.util.Map;

public interface KsDrawAd {
    View getDrawView(Context context);

    Map<String, Object> getMediaExtraInfo();

    void setAdInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        default void onAdClicked() {
        }

        default void onAdShow() {
        }

        default void onVideoPlayStart() {
        }

        default void onVideoPlayPause() {
        }

        default void onVideoPlayResume() {
        }

        default void onVideoPlayEnd() {
        }

        default void onVideoPlayError() {
        }
    }
}
