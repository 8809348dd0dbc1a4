package unnamed;

/**
 * 以 JSON 上报的数据对象（AdReporter3.reportObject）：上报它自己类里声明的字段。
 */
public abstract class ReportBean {
}
