/*
 * Supplies the Resource given at construction, passing it through a not-null check on each get.
 */
package unnamed;

public final class ValueSupplier implements Supplier {

    public final Resource delegate;

    public ValueSupplier(Resource resource) {
        this.delegate = resource;
    }

    @Override
    public final Object get() {
        Resource r = this.delegate;
        Util.Preconditions.checkNotNull(r);
        return r;
    }
}
