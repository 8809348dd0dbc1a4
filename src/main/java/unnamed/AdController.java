/*
 * Contract for an ad integration: initialising the SDK from a Context, setting a unit ID and
 * listener, loading and showing regular and rewarded ads, creating native ad views, and teardown
 * through destroy.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

public interface AdController {
    // 设置广告单元ID
    void setAdUnitId(String adUnitId);

    // 加载广告
    void loadAd(String placement);

    // 显示广告
    void show();

    // 初始化广告 SDK
    void initialize(Context context);

    void destroy();

    // 设置回调接口
    void setAdListener(ProgressListener listener);

    void showRewardAd(@Nullable String rewardAdUnitId, double revenue);

    void loadRewardAd(@Nullable String rewardAdUnitId, double revenue);

    // 创建广告视图
    BaseNativeAd<?> createView(Activity Activity);
}
