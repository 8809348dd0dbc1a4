package unnamed;

import org.json.JSONObject;

/**
 * 统计事件的批量上报：记一条事件、立即上报、强制落盘。
 */
public interface BatchFlushable {

    void flush();

    void postStat(String event, JSONObject extraParams);

    void checkpoint();
}
