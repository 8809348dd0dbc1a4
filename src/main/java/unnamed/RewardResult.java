package unnamed;

/**
 * 激励视频发放的一次奖励（快手额外奖励校验通过时交给回调的 onRewarded）。
 */
public class RewardResult {
}
