// Stand-in for the ad SDK's protobuf messages of the preset ad strategies
// (com.yao.guang.adcore.ad.data.pb.AdPresetStrategyProto).
package com.yao.guang.adcore.ad.data.pb;

import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ProtocolStringList;
import com.yao.guang.base.net.proto.bean.PbMessage;

public final class AdPresetStrategyProto {
    private static final PbMessage.Schema SCHEMA = new PbMessage.Schema("com.yao.guang.adcore.ad.data.preset")
            .message("PresetStrategyData", "repeated PersetStrategy data = 1")
            .message("PersetStrategy", "bytes ad_config = 1", "repeated string ad_position_id_list = 2", "int32 ad_position_type = 3", "string ad_position_type_name = 4");

    private AdPresetStrategyProto() {
    }

    public static final class PresetStrategyData extends PbMessage<PresetStrategyData> {
        static final PbType<PresetStrategyData> TYPE = SCHEMA.type("PresetStrategyData", PresetStrategyData::new, Builder::new);

        PresetStrategyData(DynamicMessage data) {
            super(TYPE, data);
        }

        public static PresetStrategyData parseFrom(byte[] input) throws com.google.protobuf.InvalidProtocolBufferException {
            return TYPE.parser().parseFrom(input);
        }

        public int getDataCount() {
            return getCount("data");
        }

        public PersetStrategy getData(int index) {
            return getMessage("data", index, PersetStrategy.TYPE);
        }

        public static final class Builder extends PbMessage.Builder<PresetStrategyData, Builder> {
            Builder() {
                super(TYPE);
            }
        }
    }

    public static final class PersetStrategy extends PbMessage<PersetStrategy> {
        static final PbType<PersetStrategy> TYPE = SCHEMA.type("PersetStrategy", PersetStrategy::new, Builder::new);

        PersetStrategy(DynamicMessage data) {
            super(TYPE, data);
        }

        public AdConfigProto.AdConfigResp getAdConfig() {
            try {
                return AdConfigProto.AdConfigResp.getDefaultInstance().getParserForType().parseFrom(getBytes("ad_config"));
            } catch (InvalidProtocolBufferException e) {
                throw new IllegalStateException(e);
            }
        }

        public ProtocolStringList getAdPositionIdListList_2() {
            return getStrings("ad_position_id_list");
        }

        public int getAdPositionType() {
            return getInt("ad_position_type");
        }

        public String getAdPositionTypeName() {
            return getString("ad_position_type_name");
        }

        public static final class Builder extends PbMessage.Builder<PersetStrategy, Builder> {
            Builder() {
                super(TYPE);
            }
        }
    }
}
