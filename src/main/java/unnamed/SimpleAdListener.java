package unnamed;

/**
 * 只关心部分事件的广告回调：各事件默认不处理，子类覆写需要的。
 * 也是页面交给 AdShowController 的回调（{@link AdListener3}）。
 */
public class SimpleAdListener extends AdListener3 implements AdListener2 {
}
