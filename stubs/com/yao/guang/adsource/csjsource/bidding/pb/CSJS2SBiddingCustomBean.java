// Stand-in for the ad SDK's protobuf messages of the custom Pangle/CSJ bid request and response
// (com.yao.guang.adsource.csjsource.bidding.pb.CSJS2SBiddingCustomBean).
package com.yao.guang.adsource.csjsource.bidding.pb;

import com.google.protobuf.DynamicMessage;
import com.google.protobuf.ProtocolStringList;
import com.yao.guang.base.net.proto.bean.PbMessage;

public final class CSJS2SBiddingCustomBean {
    private static final PbMessage.Schema SCHEMA = new PbMessage.Schema("com.yao.guang.adsource.csjsource.custom")
            .message("BidRequest", "string request_id = 1", "string adx_name = 2", "string ip = 3",
                    "repeated AdSlot adslots = 4", "string sdk_token = 5")
            .message("AdSlot", "string id = 1", "int64 minimum_cpm = 2")
            .message("BidResponse", "int32 status_code = 1", "int32 reason = 2", "string desc = 3",
                    "repeated Ad ads = 4")
            .message("Ad", "int64 price = 1", "MaterialMeta creative = 2")
            .message("MaterialMeta", "string adm = 1", "repeated string win_notice_url = 2",
                    "repeated string loss_notice_url = 3");

    private CSJS2SBiddingCustomBean() {
    }

    public static final class BidRequest extends PbMessage<BidRequest> {
        static final PbType<BidRequest> TYPE = SCHEMA.type("BidRequest", BidRequest::new, Builder::new);

        BidRequest(DynamicMessage data) {
            super(TYPE, data);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends PbMessage.Builder<BidRequest, Builder> {
            Builder() {
                super(TYPE);
            }

            public Builder setRequestId(String value) {
                return set("request_id", value);
            }

            public Builder setAdxName(String value) {
                return set("adx_name", value);
            }

            public Builder setIp(String value) {
                return set("ip", value);
            }

            public Builder addAdslots(AdSlot value) {
                return add("adslots", value);
            }

            public Builder setSdkToken(String value) {
                return set("sdk_token", value);
            }
        }

        public static final class AdSlot extends PbMessage<AdSlot> {
            static final PbType<AdSlot> TYPE = SCHEMA.type("AdSlot", AdSlot::new, Builder::new);

            AdSlot(DynamicMessage data) {
                super(TYPE, data);
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static final class Builder extends PbMessage.Builder<AdSlot, Builder> {
                Builder() {
                    super(TYPE);
                }

                public Builder setId(String value) {
                    return set("id", value);
                }

                public Builder setMinimumCpm(long value) {
                    return set("minimum_cpm", value);
                }
            }
        }
    }

    public static final class BidResponse extends PbMessage<BidResponse> {
        static final PbType<BidResponse> TYPE = SCHEMA.type("BidResponse", BidResponse::new, Builder::new);

        BidResponse(DynamicMessage data) {
            super(TYPE, data);
        }

        public static BidResponse getDefaultInstance() {
            return TYPE.defaultInstance();
        }

        public int getStatusCode() {
            return getInt("status_code");
        }

        public int getReason() {
            return getInt("reason");
        }

        public String getDesc() {
            return getString("desc");
        }

        public int getAdsCount() {
            return getCount("ads");
        }

        public Ad getAds(int index) {
            return getMessage("ads", index, Ad.TYPE);
        }

        public static final class Builder extends PbMessage.Builder<BidResponse, Builder> {
            Builder() {
                super(TYPE);
            }
        }

        public static final class Ad extends PbMessage<Ad> {
            static final PbType<Ad> TYPE = SCHEMA.type("Ad", Ad::new, Builder::new);

            Ad(DynamicMessage data) {
                super(TYPE, data);
            }

            public long getPrice() {
                return getLong("price");
            }

            public MaterialMeta getCreative() {
                return getMessage("creative", MaterialMeta.TYPE);
            }

            public static final class Builder extends PbMessage.Builder<Ad, Builder> {
                Builder() {
                    super(TYPE);
                }
            }

            public static final class MaterialMeta extends PbMessage<MaterialMeta> {
                static final PbType<MaterialMeta> TYPE = SCHEMA.type("MaterialMeta", MaterialMeta::new, Builder::new);

                MaterialMeta(DynamicMessage data) {
                    super(TYPE, data);
                }

                public String getAdm() {
                    return getString("adm");
                }

                public int getWinNoticeUrlCount() {
                    return getCount("win_notice_url");
                }

                public int getLossNoticeUrlCount() {
                    return getCount("loss_notice_url");
                }

                public ProtocolStringList getWinNoticeUrlList() {
                    return getStrings("win_notice_url");
                }

                public ProtocolStringList getLossNoticeUrlList() {
                    return getStrings("loss_notice_url");
                }

                public static final class Builder extends PbMessage.Builder<MaterialMeta, Builder> {
                    Builder() {
                        super(TYPE);
                    }
                }
            }
        }
    }
}
