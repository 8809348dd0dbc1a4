package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * 向加载器缓存池要加载器的一次查询：要哪一组，只看不取（peek），优先哪个广告位，
 * 跳过哪个加载器，是否跳过被拦截的加载器，是否也可用闲置的加载器。
 */
public class AdRequestFactory {

    private String group;
    private boolean peek;
    private String adPosId;
    private String cpAdPosId;
    private AdLoader preferredLoader;
    private boolean exclusive;
    private boolean preload;

    public String getGroup() {
        return group;
    }

    /** 只看不取：取到的加载器不开始加载 */
    public boolean isPeek() {
        return peek;
    }

    /** 优先取这个广告位的加载器 */
    public String getAdPosId() {
        return adPosId;
    }

    /** 其次取这个应用侧广告位的加载器 */
    public String getCpAdPosId() {
        return cpAdPosId;
    }

    /** 不要的加载器（调用方已有的那个） */
    public AdLoader getPreferredLoader() {
        return preferredLoader;
    }

    /** 跳过被拦截的加载器 */
    public boolean isExclusive() {
        return exclusive;
    }

    /** 闲置的加载器也可以取 */
    public boolean isPreload() {
        return preload;
    }

    /** 查询的构造：各缓存池用各自的说法设置同一组条件 */
    public static class AdRequestBuilder {

        private final AdRequestFactory request = new AdRequestFactory();

        private AdRequestBuilder(String group) {
            request.group = group;
        }

        public static AdRequestBuilder forKey(String group) {
            return new AdRequestBuilder(group);
        }

        public static AdRequestBuilder forPosition(String group) {
            return new AdRequestBuilder(group);
        }

        public static AdRequestBuilder newBuilder(String group) {
            return new AdRequestBuilder(group);
        }

        /** 取出加载器（否则只看） */
        public AdRequestBuilder setCreateIfMissing(boolean take) {
            request.peek = !take;
            return this;
        }

        public AdRequestBuilder setConsume(boolean take) {
            request.peek = !take;
            return this;
        }

        public AdRequestBuilder setFromCache(boolean take) {
            request.peek = !take;
            return this;
        }

        /** 不要的加载器 */
        public AdRequestBuilder setLoader(AdLoader loader) {
            request.preferredLoader = loader;
            return this;
        }

        public AdRequestBuilder setExcludeLoader(AdLoader loader) {
            request.preferredLoader = loader;
            return this;
        }

        public AdRequestBuilder setSourceLoader(AdLoader loader) {
            request.preferredLoader = loader;
            return this;
        }

        /** 跳过被拦截的加载器 */
        public AdRequestBuilder setBlocking(boolean exclusive) {
            request.exclusive = exclusive;
            return this;
        }

        public AdRequestBuilder setHb(boolean exclusive) {
            request.exclusive = exclusive;
            return this;
        }

        public AdRequestBuilder setRoundRobin(boolean exclusive) {
            request.exclusive = exclusive;
            return this;
        }

        /** 闲置的加载器也可以取 */
        public AdRequestBuilder setReusable(boolean preload) {
            request.preload = preload;
            return this;
        }

        public AdRequestBuilder setNeedCache(boolean preload) {
            request.preload = preload;
            return this;
        }

        public AdRequestBuilder setMultiple(boolean preload) {
            request.preload = preload;
            return this;
        }

        /** 优先的广告位 */
        public AdRequestBuilder setExtra(String adPosId) {
            request.adPosId = adPosId;
            return this;
        }

        public AdRequestBuilder setTag(String adPosId) {
            request.adPosId = adPosId;
            return this;
        }

        /** 多个加载器按广告位排序 */
        public AdRequestBuilder setSorter(String adPosId) {
            request.adPosId = adPosId;
            return this;
        }

        /** 其次的应用侧广告位 */
        public AdRequestBuilder setStrategyId(String cpAdPosId) {
            request.cpAdPosId = cpAdPosId;
            return this;
        }

        public AdRequestBuilder setFilter(String cpAdPosId) {
            request.cpAdPosId = cpAdPosId;
            return this;
        }

        public AdRequestFactory build() {
            return request;
        }
    }
}
