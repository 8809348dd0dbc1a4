package unnamed;

/**
 * 广告池拉取配置出错时上报的信息：出错的环节与错误信息。
 */
public class ReportEvent extends ReportBean {
    public String sceneName;
    public String errorMessage;
}
