// Stand-in for the ad SDK's protobuf messages of the ad position config request
// (com.yao.guang.adcore.ad.data.pb.AdConfigProto).
package com.yao.guang.adcore.ad.data.pb;

import com.google.protobuf.DynamicMessage;
import com.yao.guang.base.net.proto.bean.PbMessage;
import java.util.Map;

public final class AdConfigProto {
    private static final PbMessage.Schema SCHEMA = new PbMessage.Schema("com.yao.guang.adcore.ad.data.config")
            .message("AdConfigRequest", "string position = 1", "string session_id = 2", "bool realtime_bid = 3", "string network_type = 4", "int32 operation_count = 5", "int32 real_time_bid_type = 6", "string pre_stg_id = 7", "bool bid_support = 8", "int32 stg_type = 9", "double cache_price = 10", "map<string, double> max_bid_ecpm_map = 11", "map<string, string> custom_tag_map = 12", "int32 first_ad_position_type = 13", "string first_session_id = 14", "int32 first_ad_pos_id = 15")
            .message("AdConfigResp");

    private AdConfigProto() {
    }

    public static final class AdConfigRequest extends PbMessage<AdConfigRequest> {
        static final PbType<AdConfigRequest> TYPE = SCHEMA.type("AdConfigRequest", AdConfigRequest::new, Builder::new);

        AdConfigRequest(DynamicMessage data) {
            super(TYPE, data);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends PbMessage.Builder<AdConfigRequest, Builder> {
            Builder() {
                super(TYPE);
            }

            public Builder setPosition(String value) {
                return set("position", value);
            }

            public Builder setSessionId(String value) {
                return set("session_id", value);
            }

            public Builder setRealtimeBid(boolean value) {
                return set("realtime_bid", value);
            }

            public Builder setNetworkType(String value) {
                return set("network_type", value);
            }

            public Builder setOperationCount(int value) {
                return set("operation_count", value);
            }

            public Builder setRealTimeBidType(int value) {
                return set("real_time_bid_type", value);
            }

            public Builder setPreStgId(String value) {
                return set("pre_stg_id", value);
            }

            public Builder setBidSupport(boolean value) {
                return set("bid_support", value);
            }

            public Builder setStgType(int value) {
                return set("stg_type", value);
            }

            public Builder setCachePrice(double value) {
                return set("cache_price", value);
            }

            public Builder putAllMaxBidEcpmMap(Map<String, Double> values) {
                return putAll("max_bid_ecpm_map", values);
            }

            public Builder putAllCustomTagMap(Map<String, String> values) {
                return putAll("custom_tag_map", values);
            }

            public Builder setFirstAdPositionType(int value) {
                return set("first_ad_position_type", value);
            }

            public Builder setFirstSessionId(String value) {
                return set("first_session_id", value);
            }

            public Builder setFirstAdPosId(int value) {
                return set("first_ad_pos_id", value);
            }
        }
    }

    public static final class AdConfigResp extends PbMessage<AdConfigResp> {
        static final PbType<AdConfigResp> TYPE = SCHEMA.type("AdConfigResp", AdConfigResp::new, Builder::new);

        AdConfigResp(DynamicMessage data) {
            super(TYPE, data);
        }

        public static AdConfigResp getDefaultInstance() {
            return TYPE.defaultInstance();
        }

        public static final class Builder extends PbMessage.Builder<AdConfigResp, Builder> {
            Builder() {
                super(TYPE);
            }
        }
    }
}
