package unnamed

class StringConstantValue(value: String) : ConstantValue<String>(value) {

    override fun toString(): String {
        return "\"" + value + "\""
    }

    override fun convert(module: ModuleDescriptor): KotlinType {
        return module.builtIns.stringType
    }
}
