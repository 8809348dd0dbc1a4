/*
 * Supplier that always returns one fixed Resource; each get first passes it to a static call on
 * s2, then returns that same object.
 */
package unnamed;

public final class FixedProvider implements Supplier {
    public final Resource value;

    public FixedProvider(Resource resource) {
        this.value = resource;
    }

    @Override
    public final Object get() {
        Resource resource = this.value;
        s2.u73a9u7545u7545u60f3u7545u8f6cu7545u7545u60f3u8f6c.想玩畅玩想想玩玩畅玩(resource);
        return resource;
    }
}
