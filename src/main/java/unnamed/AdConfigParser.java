package unnamed;

import com.alibaba.fastjson.JSON;
import com.googlecode.protobuf.format.JsonFormat;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.data.pb.AdConfigProto;

/**
 * 服务端的广告位配置应答（protobuf）转成 {@link PositionConfigBean}。
 */
public final class AdConfigParser {

    private AdConfigParser() {
    }

    public static PositionConfigBean parse(AdConfigProto.AdConfigResp resp) {
        if (resp == null) {
            return null;
        }
        return JSON.parseObject(new JsonFormat().printToString(resp), PositionConfigBean.class);
    }
}
