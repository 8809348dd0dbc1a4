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
    protected final AdListener2 listener;

    protected BaseNativeAd(T response, AdListener2 listener) {
        this.response = response;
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

    /** 把容器与其中的可点击视图交给广告平台登记 */
    public abstract void registerViews(@NonNull ViewGroup container, @NonNull List<View> clickViews);
}
