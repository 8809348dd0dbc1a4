package unnamed;

/** Tells ReflectiveJsonSerializer which classes to skip and turns the object it reaches into its result. */
public interface JsonMatcher<T> {
    boolean isExcluded(Class<?> type);

    T serialize(Object object, Class<?> type);
}
