// Stand-in for the ad SDK's ad material record (com.yao.guang.adcore.ad.material.repo.db.MaterialInfo), a row of
// the app's material table.
package com.yao.guang.adcore.ad.material.repo.db;

public class MaterialInfo {
    public int id;
    public String sessionId;
    public String sourceId;
    public String requestId;
    public String placementId;
    public long insertTime;
    public long insertDayInYear;

    public String getRequestId() {
        return requestId;
    }
}
