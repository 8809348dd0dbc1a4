/*
 * Item contract giving a non-null type and narrowing getNode to DeclarationDescriptor.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public interface TypedItem extends ParentItem {
    @NotNull
    ItemType getType();

    @NotNull
    @Override
    DeclarationDescriptor getNode();
}
