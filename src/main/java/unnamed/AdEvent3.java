package unnamed;

/**
 * 一层瀑布流通知观察它的竞价管理器的事件：事件名、发出事件的层、该层的最高价。
 */
public class AdEvent3 {

    public final String action;
    /** 发出事件的那一层 */
    public AdWaterfall2 source;
    /** 该层加载到的最高价 */
    public double price;

    public AdEvent3(String action) {
        this.action = action;
    }
}
