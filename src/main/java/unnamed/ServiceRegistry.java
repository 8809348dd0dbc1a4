package unnamed;

/** {@link ServiceLocator} under the name some callers use. */
public class ServiceRegistry {

    public static <T> T get(Class<T> type) {
        return ServiceLocator.get(type);
    }
}
