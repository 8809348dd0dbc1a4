package unnamed

interface Described {

    val descriptor: ClassifierDescriptor
}
