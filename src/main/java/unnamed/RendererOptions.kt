/*
 * Settings contract for a descriptor renderer. It exposes mutable flags and excluded names as
 * properties, plus setters for modifiers, naming, format, annotation and type-normalising options.
 * Implementations hold the state. The nested helper only reads the annotation-argument policy.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.renderer.AnnotationArgumentsRenderingPolicy
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererModifier
import kotlin.reflect.jvm.internal.impl.renderer.ParameterNameRenderingPolicy
import kotlin.reflect.jvm.internal.impl.renderer.RenderingFormat

interface RendererOptions {
    var annotationArgumentsPolicy: AnnotationArgumentsRenderingPolicy
    var receiverAfterName: Boolean
    var excludedNames: Set<FqName>
    var verbose: Boolean

    fun setDebugMode(debugMode: Boolean)

    object AnnotationRenderingHelper {
        // Both checks read straight from annotationArgumentsPolicy, so assigning a new policy
        // changes what they return.
        fun isAnnotationArgumentsIncluded(options: RendererOptions): Boolean {
            return options.annotationArgumentsPolicy.includeAnnotationArguments
        }

        fun isEmptyAnnotationArgumentsIncluded(options: RendererOptions): Boolean {
            return options.annotationArgumentsPolicy.includeEmptyAnnotationArguments
        }
    }

    fun setModifiers(value: Set<DescriptorRendererModifier>)

    fun setNormalizeNames(normalizeNames: Boolean)

    fun setRenderPrimitive(renderPrimitive: Boolean)

    fun setFormat(format: RenderingFormat)

    fun setParameterNamePolicy(policy: ParameterNameRenderingPolicy)

    fun setAnnotationsInBrackets(annotationsInBrackets: Boolean)

    fun setTypeNormalizer(normalizer: TypeNormalizer)

    fun setOverrideRender(value: Boolean)

    fun setUnitReturnType(value: Boolean)
}
