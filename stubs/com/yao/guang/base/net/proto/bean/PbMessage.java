// Stand-in for the base of the ad SDK's generated protobuf messages (com.yao.guang ...pb.*, NetProtobuf):
// a message holds its fields in a DynamicMessage of its PbType, so it reads, writes and prints
// (JsonFormat) like a generated one; the named getters and setters live in the message classes.
package com.yao.guang.base.net.proto.bean;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class PbMessage<M extends PbMessage<M>> extends AbstractMessage {

    /** A message type: its descriptor, how to wrap a DynamicMessage and how to make a builder. */
    public static final class PbType<M extends PbMessage<M>> {
        final Descriptors.Descriptor descriptor;
        final Function<DynamicMessage, M> wrap;
        final Supplier<? extends Builder<M, ?>> builder;
        private M defaultInstance;
        private final Parser<M> parser = new AbstractParser<M>() {
            @Override
            public M parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry)
                    throws InvalidProtocolBufferException {
                try {
                    return wrap.apply(DynamicMessage.newBuilder(descriptor).mergeFrom(input, registry).buildPartial());
                } catch (InvalidProtocolBufferException e) {
                    throw e;
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e);
                }
            }
        };

        public PbType(Descriptors.Descriptor descriptor, Function<DynamicMessage, M> wrap,
                      Supplier<? extends Builder<M, ?>> builder) {
            this.descriptor = descriptor;
            this.wrap = wrap;
            this.builder = builder;
        }

        public synchronized M defaultInstance() {
            if (defaultInstance == null) defaultInstance = wrap.apply(DynamicMessage.getDefaultInstance(descriptor));
            return defaultInstance;
        }

        public Parser<M> parser() {
            return parser;
        }
    }

    protected final PbType<M> type;
    protected final DynamicMessage data;

    protected PbMessage(PbType<M> type, DynamicMessage data) {
        this.type = type;
        this.data = data;
    }

    private Descriptors.FieldDescriptor field(String name) {
        return type.descriptor.findFieldByName(name);
    }

    protected String getString(String name) {
        return (String) data.getField(field(name));
    }

    protected int getInt(String name) {
        return (Integer) data.getField(field(name));
    }

    protected long getLong(String name) {
        return (Long) data.getField(field(name));
    }

    protected double getDouble(String name) {
        return (Double) data.getField(field(name));
    }

    protected boolean getBool(String name) {
        return (Boolean) data.getField(field(name));
    }

    protected ByteString getBytes(String name) {
        return (ByteString) data.getField(field(name));
    }

    protected <T extends PbMessage<T>> T getMessage(String name, PbType<T> t) {
        return t.wrap.apply((DynamicMessage) data.getField(field(name)));
    }

    protected int getCount(String name) {
        return data.getRepeatedFieldCount(field(name));
    }

    protected ProtocolStringList getStrings(String name) {
        LazyStringArrayList list = new LazyStringArrayList();
        for (Object o : (List<?>) data.getField(field(name))) list.add((String) o);
        return list.getUnmodifiableView();
    }

    protected <T extends PbMessage<T>> List<T> getMessages(String name, PbType<T> t) {
        List<T> list = new ArrayList<>();
        for (Object o : (List<?>) data.getField(field(name))) list.add(t.wrap.apply((DynamicMessage) o));
        return list;
    }

    protected <T extends PbMessage<T>> T getMessage(String name, int index, PbType<T> t) {
        return t.wrap.apply((DynamicMessage) data.getRepeatedField(field(name), index));
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
        return type.descriptor;
    }

    @Override
    public Map<Descriptors.FieldDescriptor, Object> getAllFields() {
        return data.getAllFields();
    }

    @Override
    public boolean hasOneof(Descriptors.OneofDescriptor oneof) {
        return data.hasOneof(oneof);
    }

    @Override
    public Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneof) {
        return data.getOneofFieldDescriptor(oneof);
    }

    @Override
    public boolean hasField(Descriptors.FieldDescriptor field) {
        return data.hasField(field);
    }

    @Override
    public Object getField(Descriptors.FieldDescriptor field) {
        return data.getField(field);
    }

    @Override
    public int getRepeatedFieldCount(Descriptors.FieldDescriptor field) {
        return data.getRepeatedFieldCount(field);
    }

    @Override
    public Object getRepeatedField(Descriptors.FieldDescriptor field, int index) {
        return data.getRepeatedField(field, index);
    }

    @Override
    public UnknownFieldSet getUnknownFields() {
        return data.getUnknownFields();
    }

    @Override
    public boolean isInitialized() {
        return data.isInitialized();
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        data.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        return data.getSerializedSize();
    }

    @Override
    public M getDefaultInstanceForType() {
        return type.defaultInstance();
    }

    @Override
    public Parser<M> getParserForType() {
        return type.parser();
    }

    @Override
    public Builder<M, ?> newBuilderForType() {
        return type.builder.get();
    }

    @Override
    public Builder<M, ?> toBuilder() {
        Builder<M, ?> b = type.builder.get();
        b.data.mergeFrom(data);
        return b;
    }

    /** Builder of a PbMessage: holds a DynamicMessage.Builder. */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<M extends PbMessage<M>, B extends Builder<M, B>>
            extends AbstractMessage.Builder<B> {
        protected final PbType<M> type;
        final DynamicMessage.Builder data;

        protected Builder(PbType<M> type) {
            this.type = type;
            this.data = DynamicMessage.newBuilder(type.descriptor);
        }

        private Descriptors.FieldDescriptor field(String name) {
            return type.descriptor.findFieldByName(name);
        }

        private static Object unwrap(Object value) {
            return value instanceof PbMessage ? ((PbMessage<?>) value).data : value;
        }

        protected B set(String name, Object value) {
            data.setField(field(name), unwrap(value));
            return (B) this;
        }

        protected B add(String name, Object value) {
            data.addRepeatedField(field(name), unwrap(value));
            return (B) this;
        }

        protected B setAt(String name, int index, Object value) {
            data.setRepeatedField(field(name), index, unwrap(value));
            return (B) this;
        }

        /** Adds the entries of a map to a map field (entries: key = 1, value = 2). */
        protected B putAll(String name, Map<?, ?> map) {
            if (map == null) return (B) this;
            Descriptors.FieldDescriptor f = field(name);
            Descriptors.Descriptor entry = f.getMessageType();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                data.addRepeatedField(f, DynamicMessage.newBuilder(entry)
                        .setField(entry.findFieldByNumber(1), e.getKey())
                        .setField(entry.findFieldByNumber(2), e.getValue())
                        .build());
            }
            return (B) this;
        }

        @Override
        public M build() {
            return type.wrap.apply(data.build());
        }

        @Override
        public M buildPartial() {
            return type.wrap.apply(data.buildPartial());
        }

        @Override
        public B clone() {
            Builder<M, ?> copy = type.builder.get();
            copy.data.mergeFrom(data.buildPartial());
            return (B) copy;
        }

        @Override
        public B clear() {
            data.clear();
            return (B) this;
        }

        @Override
        public B mergeFrom(Message other) {
            data.mergeFrom(other instanceof PbMessage ? ((PbMessage<?>) other).data : other);
            return (B) this;
        }

        @Override
        public B mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
            data.mergeFrom(input, registry);
            return (B) this;
        }

        @Override
        public M getDefaultInstanceForType() {
            return type.defaultInstance();
        }

        @Override
        public boolean isInitialized() {
            return data.isInitialized();
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return type.descriptor;
        }

        @Override
        public Map<Descriptors.FieldDescriptor, Object> getAllFields() {
            return data.getAllFields();
        }

        @Override
        public Message.Builder newBuilderForField(Descriptors.FieldDescriptor field) {
            return data.newBuilderForField(field);
        }

        @Override
        public boolean hasOneof(Descriptors.OneofDescriptor oneof) {
            return data.hasOneof(oneof);
        }

        @Override
        public Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneof) {
            return data.getOneofFieldDescriptor(oneof);
        }

        @Override
        public B clearOneof(Descriptors.OneofDescriptor oneof) {
            data.clearOneof(oneof);
            return (B) this;
        }

        @Override
        public boolean hasField(Descriptors.FieldDescriptor field) {
            return data.hasField(field);
        }

        @Override
        public Object getField(Descriptors.FieldDescriptor field) {
            return data.getField(field);
        }

        @Override
        public B setField(Descriptors.FieldDescriptor field, Object value) {
            data.setField(field, value);
            return (B) this;
        }

        @Override
        public B clearField(Descriptors.FieldDescriptor field) {
            data.clearField(field);
            return (B) this;
        }

        @Override
        public int getRepeatedFieldCount(Descriptors.FieldDescriptor field) {
            return data.getRepeatedFieldCount(field);
        }

        @Override
        public Object getRepeatedField(Descriptors.FieldDescriptor field, int index) {
            return data.getRepeatedField(field, index);
        }

        @Override
        public B setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            data.setRepeatedField(field, index, value);
            return (B) this;
        }

        @Override
        public B addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            data.addRepeatedField(field, value);
            return (B) this;
        }

        @Override
        public UnknownFieldSet getUnknownFields() {
            return data.getUnknownFields();
        }

        @Override
        public B setUnknownFields(UnknownFieldSet unknownFields) {
            data.setUnknownFields(unknownFields);
            return (B) this;
        }
    }

    /**
     * The types of one .proto file, declared in the stand-in as a list of messages, each with its
     * fields written as in a .proto file: "string token = 1", "repeated Imp imp = 3",
     * "map<string, string> custom_tag_map = 9" (a message type names another message of the file).
     */
    public static final class Schema {
        private final com.google.protobuf.DescriptorProtos.FileDescriptorProto.Builder file;
        private Descriptors.FileDescriptor built;

        public Schema(String protoPackage) {
            file = com.google.protobuf.DescriptorProtos.FileDescriptorProto.newBuilder()
                    .setName(protoPackage.replace('.', '/') + ".proto").setPackage(protoPackage).setSyntax("proto3");
        }

        public Schema message(String name, String... fields) {
            com.google.protobuf.DescriptorProtos.DescriptorProto.Builder msg =
                    com.google.protobuf.DescriptorProtos.DescriptorProto.newBuilder().setName(name);
            for (String spec : fields) {
                String[] s = spec.replace("=", " = ").replace(", ", ",").trim().split("\\s+");
                boolean repeated = s[0].equals("repeated");
                String typeName = repeated ? s[1] : s[0];
                String fieldName = repeated ? s[2] : s[1];
                int number = Integer.parseInt(s[s.length - 1]);
                com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Builder f =
                        com.google.protobuf.DescriptorProtos.FieldDescriptorProto.newBuilder()
                                .setName(fieldName).setNumber(number).setJsonName(fieldName)
                                .setLabel(repeated
                                        ? com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Label.LABEL_REPEATED
                                        : com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Label.LABEL_OPTIONAL);
                if (typeName.startsWith("map<")) {
                    String[] kv = typeName.substring(4, typeName.length() - 1).split(",");
                    String entryName = camel(fieldName) + "Entry";
                    msg.addNestedType(com.google.protobuf.DescriptorProtos.DescriptorProto.newBuilder()
                            .setName(entryName)
                            .setOptions(com.google.protobuf.DescriptorProtos.MessageOptions.newBuilder().setMapEntry(true))
                            .addField(scalar(kv[0].trim()).setName("key").setNumber(1).setJsonName("key")
                                    .setLabel(com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Label.LABEL_OPTIONAL))
                            .addField(scalar(kv[1].trim()).setName("value").setNumber(2).setJsonName("value")
                                    .setLabel(com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Label.LABEL_OPTIONAL)));
                    f.setLabel(com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Label.LABEL_REPEATED)
                            .setType(com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Type.TYPE_MESSAGE)
                            .setTypeName("." + file.getPackage() + "." + name + "." + entryName);
                } else if (isScalar(typeName)) {
                    f.setType(scalar(typeName).getType());
                } else {
                    f.setType(com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Type.TYPE_MESSAGE)
                            .setTypeName("." + file.getPackage() + "." + typeName);
                }
                msg.addField(f);
            }
            file.addMessageType(msg);
            return this;
        }

        private static String camel(String name) {
            StringBuilder sb = new StringBuilder();
            for (String part : name.split("_")) {
                if (!part.isEmpty()) sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
            return sb.toString();
        }

        private static boolean isScalar(String type) {
            switch (type) {
                case "double": case "float": case "int32": case "int64": case "uint32": case "uint64":
                case "sint32": case "sint64": case "fixed32": case "fixed64": case "sfixed32":
                case "sfixed64": case "bool": case "string": case "bytes":
                    return true;
                default:
                    return false;
            }
        }

        private static com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Builder scalar(String type) {
            return com.google.protobuf.DescriptorProtos.FieldDescriptorProto.newBuilder()
                    .setType(com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Type.valueOf(
                            "TYPE_" + type.toUpperCase(java.util.Locale.ROOT)));
        }

        public synchronized <M extends PbMessage<M>> PbType<M> type(String name, Function<DynamicMessage, M> wrap,
                                                                    Supplier<? extends Builder<M, ?>> builder) {
            if (built == null) {
                try {
                    built = Descriptors.FileDescriptor.buildFrom(file.build(), new Descriptors.FileDescriptor[0]);
                } catch (Descriptors.DescriptorValidationException e) {
                    throw new IllegalStateException(e);
                }
            }
            return new PbType<>(built.findMessageTypeByName(name), wrap, builder);
        }
    }
}
