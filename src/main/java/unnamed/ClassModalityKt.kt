/*
 * True for an AdAdapter whose modality is FINAL and whose kind is not ENUM_CLASS.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind
import kotlin.reflect.jvm.internal.impl.descriptors.Modality

val AdAdapter.bean: Boolean
    get() = modality() == Modality.FINAL && kind != ClassKind.ENUM_CLASS
