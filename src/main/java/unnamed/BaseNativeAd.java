package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 一条信息流（原生）广告：包住广告平台给的广告对象，给出标题、描述、图片等素材，
 * 并把页面上的可点击视图交给平台登记曝光与点击（事件转给 listener）。
 *
 * @param <T> 广告平台的原生广告类型
 */
public abstract class BaseNativeAd<T> {

    protected final T response;
    /** 平台广告对象（同 response，各平台包装类里的叫法） */
    protected final T ad;
    protected AdListener2 listener;
    /** 取过一次的图片地址 */
    protected List<String> imageUrls;

    protected BaseNativeAd(T response, AdListener2 listener) {
        this.response = response;
        this.ad = response;
        this.listener = listener;
    }

    public T getResponse() {
        return response;
    }

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getIconUrl();

    public abstract List<String> getImageUrls();

    public abstract String getButtonText();

    /** 视频等由平台渲染的素材视图，没有时为 null */
    public abstract View getAdView();

    /** {@link #getAdView} under the banner renderer's name. */
    public View getView() { return getAdView(); }

    /** 把容器与其中的可点击视图交给广告平台登记 */
    public abstract void registerViews(@NonNull ViewGroup container, @NonNull List<View> clickViews);

    /** 把平台渲染的素材视图放进容器；平台不需要时什么也不做 */
    public void bindView(@NonNull ViewGroup container, @NonNull View clickView) {
    }

    public void registerClickableViews(@NonNull ViewGroup container, @NonNull List<View> clickViews) {
        registerViews(container, clickViews);
    }

    public void registerInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews) {
        registerViews(container, clickViews);
    }

    /** 广告来源（平台给的来源名），没有时为 null */
    public String getAdSource() {
        return null;
    }

    public String getBrandName() {
        return null;
    }

    public String getLogoUrl() {
        return null;
    }

    /** 平台角标图的资源 id，没有时为 0 */
    public int getLogoResId() {
        return 0;
    }

    public int getAdTagResId() {
        return 0;
    }

    public String getLabel() {
        return null;
    }

    /** 平台带来的附加信息（JSON 文本），没有时为 null */
    public String getExtraString() {
        return null;
    }

    /** 点击后是否下载应用 */
    public boolean isDownloadAd() {
        return false;
    }

    /** 页面不再展示这条广告时释放平台资源 */
    public void onStop() {
    }

    /** 平台报告曝光：告诉回调广告已展示 */
    public void notifyExposure() {
        if (listener != null) {
            listener.onAdShown();
        }
    }

    public void recordExposure() {
        notifyExposure();
    }

    public void reportShow() {
        notifyExposure();
    }

    /** 平台报告点击：告诉回调广告被点击 */
    public void notifyClick() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public void recordClick() {
        notifyClick();
    }

    public void reportClick() {
        notifyClick();
    }

    /** 换成页面给的状态回调：之后的曝光、点击都经它转给原回调 */
    public void setStateListener(AdStateListener stateListener) {
        this.listener = stateListener;
    }
}
