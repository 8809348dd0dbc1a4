package unnamed;

/**
 * 自动策略时竞价层的一轮：与普通的一样比价，各层按自动策略的价格档加载。
 */
public class BiddingAdSource extends PlainAdSource {

    public BiddingAdSource(AdWaterfallManager manager) {
        super(manager);
    }
}
