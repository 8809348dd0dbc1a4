/*
 * An immutable record of one ad group: an id, a type code and four lists, one of ad units and
 * three of ad sources. The constructor stores each list as a read-only view.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class AdGroup {

    public static final int NONE = -1;

    public final int groupId;
    public final int groupType;
    public final List<AdUnit> items;
    public final List<AdSource> sideItems;
    public final List<AdSource> backupItems;
    public final List<AdSource> extraItems;

    /**
     * Each list is wrapped with Collections.unmodifiableList, which throws NullPointerException on
     * a null list. The wrapper is a view, so later changes the caller makes to the list it passed
     * in still show through.
     */
    public AdGroup(int groupId, int groupType, List<AdUnit> items, List<AdSource> sideItems, List<AdSource> backupItems, List<AdSource> extraItems) {
        this.groupId = groupId;
        this.groupType = groupType;
        this.items = Collections.unmodifiableList(items);
        this.sideItems = Collections.unmodifiableList(sideItems);
        this.backupItems = Collections.unmodifiableList(backupItems);
        this.extraItems = Collections.unmodifiableList(extraItems);
    }
}
