package unnamed

class ByteValue(value: Byte) : ConstantValue<Byte>(value) {
    override fun getType(module: ModuleDescriptor): KotlinType4 = module.builtIns.byteType
    override fun toString() = "${value.toInt()}.toByte()"
}
