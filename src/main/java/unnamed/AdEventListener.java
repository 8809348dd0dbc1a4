package unnamed;

/**
 * 广告事件监听（标记接口，由各类事件回调继承）。
 */
public interface AdEventListener {
}
