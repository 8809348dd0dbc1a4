package unnamed;

/**
 * 从一个对象（广告 SDK 的返回对象）里找出匹配器认得的数据。
 */
public interface Serializer {

    Object serialize(Object object, JsonMatcher extractor);
}
