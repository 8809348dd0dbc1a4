/*
 * Wraps a Visibility and forwards normalization and the display name to it, converting the
 * normalized result back to a DescriptorVisibility.
 */
package unnamed

import unnamed.DescriptorVisibilities.toDescriptorVisibility

abstract class DelegatingDescriptor(override val delegate: Visibility) : DescriptorVisibility() {

    override fun normalizeVisibility(): DescriptorVisibility = toDescriptorVisibility(delegate.normalize())

    override fun getName(): String = delegate.getDisplayName()
}
