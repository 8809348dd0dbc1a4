package unnamed;

/** 按项的 id 判断策略是否允许 */
public interface PolicyChecker {

    boolean check(String itemId);
}
