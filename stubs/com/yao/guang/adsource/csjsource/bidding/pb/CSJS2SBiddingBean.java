// Stand-in for the ad SDK's protobuf messages of Pangle/CSJ server-to-server bidding
// (com.yao.guang.adsource.csjsource.bidding.pb.CSJS2SBiddingBean).
package com.yao.guang.adsource.csjsource.bidding.pb;

import com.google.protobuf.DynamicMessage;
import com.google.protobuf.ProtocolStringList;
import com.yao.guang.base.net.proto.bean.PbMessage;

public final class CSJS2SBiddingBean {
    private static final PbMessage.Schema SCHEMA = new PbMessage.Schema("com.yao.guang.adsource.csjsource.bidding")
            .message("Req", "string token = 1", "string session_id = 2", "repeated string ads_lots = 3")
            .message("Resp", "int32 status_code = 1", "int32 reason = 2", "string desc = 3", "double price = 4",
                    "string adm = 5", "repeated string win_notice_url = 6", "repeated string loss_notice_url = 7");

    private CSJS2SBiddingBean() {
    }

    public static final class Req extends PbMessage<Req> {
        static final PbType<Req> TYPE = SCHEMA.type("Req", Req::new, Builder::new);

        Req(DynamicMessage data) {
            super(TYPE, data);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends PbMessage.Builder<Req, Builder> {
            Builder() {
                super(TYPE);
            }

            public Builder setToken(String value) {
                return set("token", value);
            }

            public Builder setSessionId(String value) {
                return set("session_id", value);
            }

            public Builder addAdsLots(String value) {
                return add("ads_lots", value);
            }
        }
    }

    public static final class Resp extends PbMessage<Resp> {
        static final PbType<Resp> TYPE = SCHEMA.type("Resp", Resp::new, Builder::new);

        Resp(DynamicMessage data) {
            super(TYPE, data);
        }

        public static Resp getDefaultInstance() {
            return TYPE.defaultInstance();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public int getStatusCode() {
            return getInt("status_code");
        }

        public String getDesc() {
            return getString("desc");
        }

        public double getPrice() {
            return getDouble("price");
        }

        public String getAdm() {
            return getString("adm");
        }

        public ProtocolStringList getWinNoticeUrlList_2() {
            return getStrings("win_notice_url");
        }

        public ProtocolStringList getLossNoticeUrlList_2() {
            return getStrings("loss_notice_url");
        }

        public static final class Builder extends PbMessage.Builder<Resp, Builder> {
            Builder() {
                super(TYPE);
            }

            public Builder setStatusCode(int value) {
                return set("status_code", value);
            }

            public Builder setReason(int value) {
                return set("reason", value);
            }

            public Builder setDesc(String value) {
                return set("desc", value);
            }

            public Builder setPrice(double value) {
                return set("price", value);
            }

            public Builder setAdm(String value) {
                return set("adm", value);
            }

            public Builder addWinNoticeUrl(String value) {
                return add("win_notice_url", value);
            }

            public Builder addLossNoticeUrl(String value) {
                return add("loss_notice_url", value);
            }
        }
    }
}
