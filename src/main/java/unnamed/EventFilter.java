package unnamed;

import org.json.JSONObject;

/** 判断一个事件（及其接口返回）是否应被过滤掉 */
public interface EventFilter {

    boolean shouldFilter(String eventName, JSONObject response);
}
