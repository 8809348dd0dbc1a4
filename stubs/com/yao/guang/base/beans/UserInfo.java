// Stand-in for the ad SDK's account of the app user (com.yao.guang.base.beans.UserInfo), as parsed from the
// server's JSON.
package com.yao.guang.base.beans;

public class UserInfo {
    private String userId;
    private String deviceId;
    private long ctime;
    private String currentCity;
    private String currentIp;
    private long currentTimeStamp;
    private int mustangUserNum;
    private boolean bindWeixinFlag;
    private boolean bindAliFlag;
    private String aliUserId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public String getCurrentIp() {
        return currentIp;
    }

    public void setCurrentIp(String currentIp) {
        this.currentIp = currentIp;
    }

    public long getCurrentTimeStamp() {
        return currentTimeStamp;
    }

    public void setCurrentTimeStamp(long currentTimeStamp) {
        this.currentTimeStamp = currentTimeStamp;
    }

    public int getMustangUserNum() {
        return mustangUserNum;
    }

    public void setMustangUserNum(int mustangUserNum) {
        this.mustangUserNum = mustangUserNum;
    }

    public boolean isBindWeixinFlag() {
        return bindWeixinFlag;
    }

    public void setBindWeixinFlag(boolean bindWeixinFlag) {
        this.bindWeixinFlag = bindWeixinFlag;
    }

    public boolean isBindAliFlag() {
        return bindAliFlag;
    }

    public void setBindAliFlag(boolean bindAliFlag) {
        this.bindAliFlag = bindAliFlag;
    }

    public String getAliUserId() {
        return aliUserId;
    }

    public void setAliUserId(String aliUserId) {
        this.aliUserId = aliUserId;
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", deviceId=" + deviceId + ", ctime=" + ctime + ", currentCity=" + currentCity
                + ", currentIp=" + currentIp + ", currentTimeStamp=" + currentTimeStamp + ", mustangUserNum=" + mustangUserNum
                + ", bindWeixinFlag=" + bindWeixinFlag + ", bindAliFlag=" + bindAliFlag + ", aliUserId=" + aliUserId + "}";
    }
}
