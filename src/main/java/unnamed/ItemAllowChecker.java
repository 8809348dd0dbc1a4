/*
 * Filters items by index: it looks up the entry at that position in the list and returns whether
 * the policy checker accepts that entry's itemId.
 */
package unnamed;

public class ItemAllowChecker implements ItemFilter {

    public ItemList items;
    public PolicyChecker checker;

    @Override
    public boolean isItemAllowed(int i) {
        return checker.check(((ItemEntry) items.get(i)).itemId);
    }
}
