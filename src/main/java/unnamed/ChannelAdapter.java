package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * 一个广告渠道的加载池：池里同时在加载/缓存的 loader 不超过上限。
 */
public interface ChannelAdapter {

    String getChannelName();

    void setLimit(int limit);

    int size();

    /** 放入一个 loader；池已满时不放，返回 false */
    boolean add(AdLoader loader);

    void remove(AdLoader loader, boolean isSuccess);
}
