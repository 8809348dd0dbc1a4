/*
 * Describes a flexible Kotlin type by its lower and upper bounds. Subclasses choose a delegate
 * type, and annotations, constructor, member scope, denotability and parameters are all read from
 * it. Subclasses also supply their own rendering, and toString passes through the debug renderer.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRenderer
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope

abstract class FlexibleKotlinType(
    val lowerBound: KotlinType,
    val upperBound: KotlinType
) : UnwrappedType(), FlexibleTypeMarker {
    /**
     * Each query override below forwards to this type, so a subclass sets its behaviour by
     * choosing it.
     */
    abstract val delegate: KotlinType
    abstract fun renderType(
        renderer: DescriptorRenderer,
        options: RendererOptions
    ): String

    override fun getAnnotations(): AnnotationsContainer {
        return delegate.getAnnotations()
    }

    override fun getConstructor(): TypeConstructor {
        return delegate.getConstructor()
    }

    override fun getMemberScope(): MemberScope {
        return delegate.getMemberScope()
    }

    override fun isDenotable(): Boolean {
        return delegate.isDenotable()
    }

    override fun getParameters(): List<TypeArgument> {
        return delegate.getParameters()
    }

    override fun toString(): String {
        // Debug text goes through DescriptorRenderer.DEBUG_TEXT rather than reading the bounds
        // directly.
        return DescriptorRenderer.DEBUG_TEXT.renderType(this)
    }
}
