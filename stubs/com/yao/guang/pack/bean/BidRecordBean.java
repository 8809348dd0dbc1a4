// Stand-in for the ad SDK's record of a bid (com.yao.guang.pack.bean.BidRecordBean).
package com.yao.guang.pack.bean;

public class BidRecordBean {
    public String sessionId;
    public String sourceSessionId;
    public String sourceId;
    public String sourceName;
    public int position;
    public double ecpm;
    public String sourceType;
    public boolean isShowed;
    public long requestTime;

    public BidRecordBean() {
    }

    public BidRecordBean(String sessionId, String sourceSessionId, String sourceId, String sourceName, int position,
                         double ecpm, String sourceType, boolean isShowed, long requestTime) {
        this.sessionId = sessionId;
        this.sourceSessionId = sourceSessionId;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.position = position;
        this.ecpm = ecpm;
        this.sourceType = sourceType;
        this.isShowed = isShowed;
        this.requestTime = requestTime;
    }
}
