package unnamed;

import android.view.ViewGroup;

/**
 * 广告容器：告诉广告请求应把广告视图放到哪个布局里（开屏、信息流、插屏等）。
 */
public class AdContainer {

    private ViewGroup viewGroup;

    public static AdContainer wrap(ViewGroup viewGroup) {
        AdContainer container = new AdContainer();
        container.bindView(viewGroup);
        return container;
    }

    public void bindView(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }
}
