package unnamed;

/** 按位置判断一项是否允许 */
public interface ItemFilter {

    boolean isItemAllowed(int position);
}
