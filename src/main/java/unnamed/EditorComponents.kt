/*
 * Gathers four edit items, in fixed order, from the descriptor's item catalog.
 */
package unnamed

fun ModuleDescriptor.collectEditItems(): Collection<EditItem> = listOf(
    itemCatalog().firstItem(), itemCatalog().secondItem(), itemCatalog().thirdItem(), itemCatalog().fourthItem()
)
