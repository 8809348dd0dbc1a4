// Stand-in for Pangle/CSJ's ad request slot (com.bytedance.sdk.openadsdk.AdSlot).
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String codeId;
    private final String bidAdm;

    AdSlot(Builder builder) {
        codeId = builder.codeId;
        bidAdm = builder.bidAdm;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getBidAdm() {
        return bidAdm;
    }

    public static class Builder {
        private String codeId;
        private String bidAdm;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setPrimeRit(String primeRit) {
            return this;
        }

        public Builder setAdloadSeq(int seq) {
            return this;
        }

        public Builder supportRenderControl() {
            return this;
        }

        public Builder withBid(String adm) {
            this.bidAdm = adm;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
