package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * 一层瀑布流按顺序加载时的位置：正在处理的加载器与下一个要加载的。
 */
public class AdExtraInfo {
    public AdLoader loader;
    public AdLoader nextLoader;
}
