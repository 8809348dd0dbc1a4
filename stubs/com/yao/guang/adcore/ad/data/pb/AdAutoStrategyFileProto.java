// Stand-in for the ad SDK's protobuf messages of the automatic ad strategy file
// (com.yao.guang.adcore.ad.data.pb.AdAutoStrategyFileProto).
package com.yao.guang.adcore.ad.data.pb;

import com.google.protobuf.DynamicMessage;
import com.yao.guang.base.net.proto.bean.PbMessage;

public final class AdAutoStrategyFileProto {
    private static final PbMessage.Schema SCHEMA = new PbMessage.Schema("com.yao.guang.adcore.ad.data.strategyfile")
            .message("AdAutoStrategyFileRequest")
            .message("AdAutoStrategyFileResponse");

    private AdAutoStrategyFileProto() {
    }

    public static final class AdAutoStrategyFileRequest extends PbMessage<AdAutoStrategyFileRequest> {
        static final PbType<AdAutoStrategyFileRequest> TYPE = SCHEMA.type("AdAutoStrategyFileRequest", AdAutoStrategyFileRequest::new, Builder::new);

        AdAutoStrategyFileRequest(DynamicMessage data) {
            super(TYPE, data);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends PbMessage.Builder<AdAutoStrategyFileRequest, Builder> {
            Builder() {
                super(TYPE);
            }
        }
    }

    public static final class AdAutoStrategyFileResponse extends PbMessage<AdAutoStrategyFileResponse> {
        static final PbType<AdAutoStrategyFileResponse> TYPE = SCHEMA.type("AdAutoStrategyFileResponse", AdAutoStrategyFileResponse::new, Builder::new);

        AdAutoStrategyFileResponse(DynamicMessage data) {
            super(TYPE, data);
        }

        public static AdAutoStrategyFileResponse getDefaultInstance() {
            return TYPE.defaultInstance();
        }

        public static final class Builder extends PbMessage.Builder<AdAutoStrategyFileResponse, Builder> {
            Builder() {
                super(TYPE);
            }
        }
    }
}
