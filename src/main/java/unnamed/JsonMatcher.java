package unnamed;

/**
 * 在对象图里查找数据时用的匹配器：哪些类型不必往里找，以及从一个对象里取出想要的数据（取不到为 null）。
 */
public interface JsonMatcher<T> {

    boolean isExcluded(Class<?> type);

    T serialize(Object object, Class<?> type);
}
