package unnamed;

import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;

/**
 * Protobuf 消息接口
 */
public interface ProtoMessage extends GeneratedMessageLite.ExtendableMessageOrBuilder {
}
