package unnamed

class LongConstantValue(value: Long) : yq4<Long>(value) {
    override fun 想想想想畅转转玩玩转(module: id4): qv4 = module.畅转想转().玩畅转畅()
    override fun toString(): String = "${转想玩畅想()}.toLong()"
}
