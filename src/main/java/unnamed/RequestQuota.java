package unnamed;

/**
 * 广告位当天向缓存池要加载器的配额：服务端没有下发时不设上限。
 */
public final class RequestQuota {

    private RequestQuota() {
    }

    public static int getLimit(String positionId) {
        return Integer.MAX_VALUE;
    }
}
