package unnamed;

import android.os.Bundle;

/**
 * 穿山甲激励视频 onRewardArrived 带来的奖励信息（Bundle 里的奖励名、类型、附加信息和校验失败时的错误码/信息）。
 */
public class RewardInfo {

    static final String KEY_REWARD_NAME = "reward_extra_key_reward_name";
    static final String KEY_REWARD_TYPE = "reward_extra_key_reward_propose";
    static final String KEY_REWARD_EXTRA = "reward_extra_key_extra_info";
    static final String KEY_ERROR_CODE = "reward_extra_key_error_code";
    static final String KEY_ERROR_MSG = "reward_extra_key_error_msg";

    private final Bundle extra;

    public RewardInfo(Bundle extra) {
        this.extra = extra != null ? extra : new Bundle();
    }

    public String getRewardName() {
        return extra.getString(KEY_REWARD_NAME);
    }

    public float getRewardType() {
        return extra.getFloat(KEY_REWARD_TYPE);
    }

    public String getRewardExtra() {
        Object value = extra.get(KEY_REWARD_EXTRA);
        return value == null ? null : value.toString();
    }

    public int getCode() {
        return extra.getInt(KEY_ERROR_CODE);
    }

    public String getMessage() {
        return extra.getString(KEY_ERROR_MSG);
    }
}
