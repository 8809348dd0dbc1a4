// Stand-in for the ad SDK's protobuf messages of Kuaishou server-to-server bidding
// (com.yao.guang.adsource.kuaishousource.bidding.pb.KuaiShouS2SBiddingBean).
package com.yao.guang.adsource.kuaishousource.bidding.pb;

import com.google.protobuf.DynamicMessage;
import com.yao.guang.base.net.proto.bean.PbMessage;
import java.util.List;

public final class KuaiShouS2SBiddingBean {
    private static final PbMessage.Schema SCHEMA = new PbMessage.Schema("com.yao.guang.adsource.kuaishousource.bidding")
            .message("Resp", "KsOriginResponse ks_origin_response = 1")
            .message("KsOriginResponse", "int32 result = 1", "string error_msg = 2", "repeated AdBids ad_bids = 3")
            .message("AdBids", "int64 bid_ecpm = 1", "int64 ecpm = 2", "string win_notice_url = 3", "string loss_notice_url = 4");

    private KuaiShouS2SBiddingBean() {
    }

    public static final class Resp extends PbMessage<Resp> {
        static final PbType<Resp> TYPE = SCHEMA.type("Resp", Resp::new, Builder::new);

        Resp(DynamicMessage data) {
            super(TYPE, data);
        }

        public KsOriginResponse getKsOriginResponse() {
            return getMessage("ks_origin_response", KsOriginResponse.TYPE);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends PbMessage.Builder<Resp, Builder> {
            Builder() {
                super(TYPE);
            }
        }
    }

    public static final class KsOriginResponse extends PbMessage<KsOriginResponse> {
        static final PbType<KsOriginResponse> TYPE = SCHEMA.type("KsOriginResponse", KsOriginResponse::new, Builder::new);

        KsOriginResponse(DynamicMessage data) {
            super(TYPE, data);
        }

        @Override
        public Builder toBuilder() {
            return (Builder) super.toBuilder();
        }

        public int getResult() {
            return getInt("result");
        }

        public String getErrorMsg() {
            return getString("error_msg");
        }

        public List<AdBids> getAdBidsList() {
            return getMessages("ad_bids", AdBids.TYPE);
        }

        public AdBids getAdBids(int index) {
            return getMessage("ad_bids", index, AdBids.TYPE);
        }

        public static final class Builder extends PbMessage.Builder<KsOriginResponse, Builder> {
            Builder() {
                super(TYPE);
            }

            public Builder setAdBids(int index, AdBids value) {
                return setAt("ad_bids", index, value);
            }
        }
    }

    public static final class AdBids extends PbMessage<AdBids> {
        static final PbType<AdBids> TYPE = SCHEMA.type("AdBids", AdBids::new, Builder::new);

        AdBids(DynamicMessage data) {
            super(TYPE, data);
        }

        @Override
        public Builder toBuilder() {
            return (Builder) super.toBuilder();
        }

        public long getBidEcpm() {
            return getLong("bid_ecpm");
        }

        public long getEcpm() {
            return getLong("ecpm");
        }

        public String getWinNoticeUrl() {
            return getString("win_notice_url");
        }

        public String getLossNoticeUrl() {
            return getString("loss_notice_url");
        }

        public static final class Builder extends PbMessage.Builder<AdBids, Builder> {
            Builder() {
                super(TYPE);
            }

            public Builder setBidEcpm(long value) {
                return set("bid_ecpm", value);
            }

            public Builder setWinNoticeUrl(String value) {
                return set("win_notice_url", value);
            }
        }
    }
}
