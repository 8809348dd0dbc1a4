// Stand-in for the ad SDK's protobuf messages of the automatic ad strategy
// (com.yao.guang.adcore.ad.data.pb.AdAutoStrategyProto).
package com.yao.guang.adcore.ad.data.pb;

import com.google.protobuf.DynamicMessage;
import com.yao.guang.base.net.proto.bean.PbMessage;
import java.util.List;

public final class AdAutoStrategyProto {
    private static final PbMessage.Schema SCHEMA = new PbMessage.Schema("com.yao.guang.adcore.ad.data.strategy")
            .message("AdAutoStrategyRequest")
            .message("AdAutoStrategyResponse")
            .message("AdAutoStrategy", "repeated AdAutoStrategyTable ad_auto_strategy_tables = 1")
            .message("AdAutoStrategyTable");

    private AdAutoStrategyProto() {
    }

    public static final class AdAutoStrategyRequest extends PbMessage<AdAutoStrategyRequest> {
        static final PbType<AdAutoStrategyRequest> TYPE = SCHEMA.type("AdAutoStrategyRequest", AdAutoStrategyRequest::new, Builder::new);

        AdAutoStrategyRequest(DynamicMessage data) {
            super(TYPE, data);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends PbMessage.Builder<AdAutoStrategyRequest, Builder> {
            Builder() {
                super(TYPE);
            }
        }
    }

    public static final class AdAutoStrategyResponse extends PbMessage<AdAutoStrategyResponse> {
        static final PbType<AdAutoStrategyResponse> TYPE = SCHEMA.type("AdAutoStrategyResponse", AdAutoStrategyResponse::new, Builder::new);

        AdAutoStrategyResponse(DynamicMessage data) {
            super(TYPE, data);
        }

        public static AdAutoStrategyResponse getDefaultInstance() {
            return TYPE.defaultInstance();
        }

        public static final class Builder extends PbMessage.Builder<AdAutoStrategyResponse, Builder> {
            Builder() {
                super(TYPE);
            }
        }
    }

    public static final class AdAutoStrategy extends PbMessage<AdAutoStrategy> {
        static final PbType<AdAutoStrategy> TYPE = SCHEMA.type("AdAutoStrategy", AdAutoStrategy::new, Builder::new);

        AdAutoStrategy(DynamicMessage data) {
            super(TYPE, data);
        }

        public static AdAutoStrategy parseFrom(java.io.InputStream input) throws com.google.protobuf.InvalidProtocolBufferException {
            return TYPE.parser().parseFrom(input);
        }

        public List<AdAutoStrategyTable> getAdAutoStrategyTablesList() {
            return getMessages("ad_auto_strategy_tables", AdAutoStrategyTable.TYPE);
        }

        public static final class Builder extends PbMessage.Builder<AdAutoStrategy, Builder> {
            Builder() {
                super(TYPE);
            }
        }
    }

    public static final class AdAutoStrategyTable extends PbMessage<AdAutoStrategyTable> {
        static final PbType<AdAutoStrategyTable> TYPE = SCHEMA.type("AdAutoStrategyTable", AdAutoStrategyTable::new, Builder::new);

        AdAutoStrategyTable(DynamicMessage data) {
            super(TYPE, data);
        }

        public static final class Builder extends PbMessage.Builder<AdAutoStrategyTable, Builder> {
            Builder() {
                super(TYPE);
            }
        }
    }
}
