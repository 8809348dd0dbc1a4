/*
 * Wraps one Instance as a Supplier and runs a not-null check on it each time get is called.
 */
package unnamed;

public final class InstanceProvider implements Supplier {

  public final Instance value;

  public InstanceProvider(Instance instance) {
    this.value = instance;
  }

  @Override
  public final Object get() {
    Instance instance = this.value;
    Validation.Nulls.checkNotNull(instance);
    return instance;
  }
}
