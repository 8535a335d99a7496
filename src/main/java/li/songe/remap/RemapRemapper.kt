/*
 * Renames types and methods from the annotations of a class whose name getMetaClassName derives
 * from the owner's, loaded through the build's ClassContext; when parsing yields null, the
 * original name is kept.
 */
package li.songe.remap

import com.android.build.api.instrumentation.ClassContext
import org.objectweb.asm.Opcodes
import org.objectweb.asm.commons.Remapper

class RemapRemapper(
    @Suppress("UnstableApiUsage")
    val context: ClassContext,
) : Remapper(
    Opcodes.ASM9
) {

    override fun map(name: String): String {
        val annotationList =
            context.loadClassData(getMetaClassName(name))?.classAnnotations
        return parseTypeName(annotationList) ?: name
    }

    /**
     * The descriptor is not used, so all overloads share one mapping.
     */
    override fun mapMethodName(owner: String, name: String, descriptor: String): String {
        val annotationList =
            context.loadClassData(getMetaClassName(owner))?.classAnnotations
        return parseMethodName(annotationList, name) ?: name
    }

    override fun mapInnerClassName(name: String, ownerName: String?, innerName: String): String {
        // keep the $ prefix of the inner name after remapping
        val mapped = super.mapInnerClassName(name, ownerName, innerName)
        // For example, if super maps innerName $Foo to Foo, $Foo is returned.
        return if (innerName.startsWith("$") && !mapped.startsWith("$")) {
            "$$mapped"
        } else {
            mapped
        }
    }
}
