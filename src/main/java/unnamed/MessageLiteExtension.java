package unnamed;

import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;

/**
 * Marker type that adds no members of its own.
 */
public interface MessageLiteExtension extends GeneratedMessageLite.u60f3u7545u7545u7545u8f6c {
}
