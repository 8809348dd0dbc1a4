package unnamed;

import com.alibaba.fastjson.JSON;
import com.yao.guang.adcore.ad.data.pb.AdAutoStrategyProto;

/**
 * 服务端的自动策略（protobuf）转成 {@link AdStrategy}：整份应答，或单张价格表。
 */
public final class StrategyConverter {

    private StrategyConverter() {
    }

    public static AdStrategy convert(AdAutoStrategyProto.AdAutoStrategyResponse response) {
        return ResponseFormatter.format(response);
    }

    public static AdStrategy.AdTable convert(AdAutoStrategyProto.AdAutoStrategy table) {
        if (table == null) {
            return null;
        }
        return JSON.parseObject(new com.googlecode.protobuf.format.JsonFormat().printToString(table), AdStrategy.AdTable.class);
    }
}
