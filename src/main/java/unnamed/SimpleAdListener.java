package unnamed;

/**
 * 只关心部分事件的广告回调：各事件默认不处理，子类覆写需要的。
 */
public class SimpleAdListener implements AdListener2 {
}
