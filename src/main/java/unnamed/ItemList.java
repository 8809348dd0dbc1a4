package unnamed;

/** 按位置取项的列表 */
public interface ItemList {

    Object get(int position);
}
