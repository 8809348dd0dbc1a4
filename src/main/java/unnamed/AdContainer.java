package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 广告容器：告诉广告请求应把广告视图放到哪个布局里（开屏、信息流、插屏等），
 * 以及信息流广告用哪种视图展示（{@link #setFactory}）。
 */
public class AdContainer {

    /** 按信息流广告的样式建它的展示视图；不支持的样式返回 null */
    public interface ViewFactory {
        AdViewHolderBase create(int style, Context context, ViewGroup parent, BaseNativeAd ad);
    }

    private ViewGroup viewGroup;
    private ViewFactory factory;
    private String positionId;
    private int strategy;
    private boolean priorityPool;
    private boolean skip;
    /** 开屏广告关闭后是否缩成小图标（点睛）留在页面上；页面没有要求时为 false */
    private boolean iconEnabled;

    public static AdContainer wrap(ViewGroup viewGroup) {
        AdContainer container = new AdContainer();
        container.bindView(viewGroup);
        return container;
    }

    public void bindView(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    /** {@link #bindView} under the names the landing and video pages use. */
    public void setContainerView(ViewGroup viewGroup) { bindView(viewGroup); }

    public void setContainer(ViewGroup viewGroup) { bindView(viewGroup); }

    public void attachTo(ViewGroup viewGroup) { bindView(viewGroup); }

    public void attach(ViewGroup viewGroup) { bindView(viewGroup); }

    public void setView(ViewGroup viewGroup) { bindView(viewGroup); }

    public ViewGroup getContainerView() {
        return viewGroup;
    }

    public ViewGroup getViewGroup() {
        return getContainerView();
    }

    public ViewGroup getContainer() {
        return viewGroup;
    }

    public void setFactory(ViewFactory factory) {
        this.factory = factory;
    }

    public ViewFactory getFactory() {
        return factory;
    }

    /** 同样的请求参数，不带视图（给复制出的请求用） */
    public AdContainer getAdConfig() {
        AdContainer copy = new AdContainer();
        copy.factory = factory;
        copy.positionId = positionId;
        copy.strategy = strategy;
        copy.priorityPool = priorityPool;
        copy.skip = skip;
        copy.iconEnabled = iconEnabled;
        return copy;
    }

    /** {@link #getPositionId} under the full-screen video loader's name. */
    public String getAdTag() { return getPositionId(); }

    /** 页面给的广告位标识，没有时为 null */
    public String getPositionId() {
        return positionId;
    }

    public String getTrackingKey() {
        return getPositionId();
    }

    /** 页面要求的加载次数 */
    public int getStrategy() {
        return strategy;
    }

    /** 优先用新请求（不取全局广告池） */
    public boolean isPriorityPool() {
        return priorityPool;
    }

    /** 预加载时跳过全局广告池的检查 */
    public boolean isSkip() {
        return skip;
    }

    public boolean isPageLocked() {
        return isSkip();
    }

    /** 开屏广告关闭后缩成小图标展示 */
    public boolean isIconEnabled() {
        return iconEnabled;
    }

    /** 容器的标识，用于统计 */
    public String getContainerId() {
        return viewGroup != null ? String.valueOf(viewGroup.getId()) : null;
    }

    public String getContainerKey() {
        return getContainerId();
    }
}
