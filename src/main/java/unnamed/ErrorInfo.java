package unnamed;

/**
 * 读取缓存的广告配置出错时上报的信息：哪条缓存、读到的内容、出错的位置。
 */
public class ErrorInfo extends ReportBean {
    public String key;
    public String content;
    public String tag;
}
