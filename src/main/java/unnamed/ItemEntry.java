package unnamed;

/** 列表中的一项 */
public class ItemEntry {

    public String itemId;
}
