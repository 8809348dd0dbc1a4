// Stand-in for Kuaishou's ad request scene (com.kwad.sdk.api.KsScene).
package com.kwad.sdk.api;

import java.util.Map;

public class KsScene {
    private final long posId;
    private final int adNum;
    private final String bidResponse;

    KsScene(Builder builder) {
        posId = builder.posId;
        adNum = builder.adNum;
        bidResponse = builder.bidResponse;
    }

    public long getPosId() {
        return posId;
    }

    public int getAdNum() {
        return adNum;
    }

    public String getBidResponse() {
        return bidResponse;
    }

    public static class Builder {
        private final long posId;
        private int adNum = 1;
        private String bidResponse;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder width(int width) {
            return this;
        }

        public Builder rewardCallbackExtraData(Map<String, String> extraData) {
            return this;
        }

        public Builder setBidResponse(String bidResponse) {
            this.bidResponse = bidResponse;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
