// Stand-in for the ad SDK's cached statistics event (com.yao.guang.statistics.cache.repository.Stat), a row of
// the app's stat table.
package com.yao.guang.statistics.cache.repository;

public class Stat {
    public int id;
    public String sessionId;
    public String eventName;
    public String content;
    public long statCacheTime;
    public boolean uploadEnable;
    public boolean uploadSuccess;
}
