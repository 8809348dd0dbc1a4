// Stand-in for the ad SDK's answer of abnormal (risk) ad parameters (com.yao.guang.adcore.ad.data.AbnormalParamResp),
// as parsed from the server's JSON.
package com.yao.guang.adcore.ad.data;

import java.util.List;

public class AbnormalParamResp {
    private List<AbnormalParam> riskPlatforms;

    public List<AbnormalParam> getRiskPlatforms() {
        return riskPlatforms;
    }

    public void setRiskPlatforms(List<AbnormalParam> riskPlatforms) {
        this.riskPlatforms = riskPlatforms;
    }

    /** The risk settings of one ad platform. */
    public static class AbnormalParam {
        private String platform;
        private List<String> adIds;
        private List<Integer> adPosTypes;
        private double ecpm;
        private boolean includeBid;

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public List<String> getAdIds() {
            return adIds;
        }

        public void setAdIds(List<String> adIds) {
            this.adIds = adIds;
        }

        public List<Integer> getAdPosTypes() {
            return adPosTypes;
        }

        public void setAdPosTypes(List<Integer> adPosTypes) {
            this.adPosTypes = adPosTypes;
        }

        public double getEcpm() {
            return ecpm;
        }

        public void setEcpm(double ecpm) {
            this.ecpm = ecpm;
        }

        public boolean isIncludeBid() {
            return includeBid;
        }

        public void setIncludeBid(boolean includeBid) {
            this.includeBid = includeBid;
        }
    }
}
