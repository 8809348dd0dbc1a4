// Stand-in for the ad SDK's protobuf envelope of server answers (com.yao.guang.base.net.proto.bean.NetProtobuf).
package com.yao.guang.base.net.proto.bean;

import com.google.protobuf.ByteString;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;

public final class NetProtobuf {
    private static final PbMessage.Schema SCHEMA = new PbMessage.Schema("com.yao.guang.base.net.proto")
            .message("Response", "int32 code = 1", "string msg = 2", "bytes data = 3");

    private NetProtobuf() {
    }

    public static final class Response extends PbMessage<Response> {
        static final PbType<Response> TYPE = SCHEMA.type("Response", Response::new, Builder::new);

        Response(DynamicMessage data) {
            super(TYPE, data);
        }

        public static Response parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return TYPE.parser().parseFrom(bytes);
        }

        public int getCode() {
            return getInt("code");
        }

        public String getMsg() {
            return getString("msg");
        }

        public ByteString getData() {
            return getBytes("data");
        }

        public static final class Builder extends PbMessage.Builder<Response, Builder> {
            Builder() {
                super(TYPE);
            }
        }
    }
}
