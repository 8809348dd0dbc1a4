package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import java.lang.ref.WeakReference;

/**
 * 开屏“点睛”小窗：开屏结束后把开屏广告缩成页面角落的小窗继续展示。
 * 记着绑定的开屏广告与视图；平台报告小窗就绪后，show() 取下开屏视图并让调用方把小窗放进容器。
 */
public class ClickEyeManager {

    public interface ClickEyeCallback {
        void onReady();

        void onError(int errorCode);
    }

    private static final ClickEyeManager INSTANCE = new ClickEyeManager();

    private WeakReference<CSJSplashAd> adRef;
    private WeakReference<View> splashViewRef;
    private WeakReference<View> decorViewRef;
    private boolean ready;
    private boolean showing;

    public static ClickEyeManager getInstance() {
        return INSTANCE;
    }

    public void bindAd(CSJSplashAd ad, View splashView, View decorView) {
        adRef = new WeakReference<>(ad);
        splashViewRef = new WeakReference<>(splashView);
        decorViewRef = new WeakReference<>(decorView);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show(View splashView, ViewGroup container, ClickEyeCallback callback) {
        if (!ready || splashView == null || container == null) {
            if (callback != null) {
                callback.onError(-1);
            }
            return;
        }
        showing = true;
        ViewUtils.removeView(splashView);
        if (callback != null) {
            callback.onReady();
        }
    }

    public void dismiss() {
        showing = false;
        ready = false;
        adRef = null;
        splashViewRef = null;
        decorViewRef = null;
    }
}
