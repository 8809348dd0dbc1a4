package unnamed;

import java.util.List;

/** 事件过滤的配置：要单独看接口返回码的事件名 */
public interface FilterConfig {

    List<String> getEventNames();
}
