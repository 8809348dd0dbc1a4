/*
 * Supplier that hands back the one value given at construction, checking it for null on every get.
 */
package unnamed;

public final class ConstantSupplier implements Supplier {
    public final SuppliedValue instance;

    public ConstantSupplier(SuppliedValue t) {
        this.instance = t;
    }

    @Override
    public final Object get() {
        SuppliedValue t = this.instance;
        Checks.Values.checkNotNull(t);
        return t;
    }
}
