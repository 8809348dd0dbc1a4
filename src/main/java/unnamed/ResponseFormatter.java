package unnamed;

import com.alibaba.fastjson.JSON;
import com.google.protobuf.Message;
import com.googlecode.protobuf.format.JsonFormat;

/**
 * 服务端的自动策略应答（protobuf）转成 {@link AdStrategy}，以及策略转成日志文本。
 */
public final class ResponseFormatter {

    private ResponseFormatter() {
    }

    public static AdStrategy format(Message response) {
        if (response == null) {
            return new AdStrategy();
        }
        AdStrategy strategy = JSON.parseObject(new JsonFormat().printToString(response), AdStrategy.class);
        return strategy != null ? strategy : new AdStrategy();
    }

    public static String format(AdStrategy strategy) {
        return JSON.toJSONString(strategy);
    }
}
