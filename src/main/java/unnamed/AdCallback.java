package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * 广告位配置请求的回调：拿到配置后发起加载，或报告错误。
 */
public interface AdCallback {
    void request(PositionConfigBean configBean);

    void onError(int code, String message);
}
