// Stand-in for Pangle/CSJ's constants (com.bytedance.sdk.openadsdk.TTAdConstant).
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int VERTICAL = 1;

    /** Scenes in which a full-screen video is shown. */
    enum RitScenes {
        GAME_GIFT_BONUS
    }
}
