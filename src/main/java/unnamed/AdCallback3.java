package unnamed;

/**
 * 页面侧的广告请求回调（只覆写关心的事件）。
 */
public interface AdCallback3 extends AdListener2 {
}
