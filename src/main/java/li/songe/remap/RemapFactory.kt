/*
 * Hooks remapping into the Android build's ASM instrumentation: every class is accepted and
 * wrapped in a ClassRemapper that renames references through a RemapRemapper before the next
 * visitor runs.
 */
package li.songe.remap

import com.android.build.api.instrumentation.AsmClassVisitorFactory
import com.android.build.api.instrumentation.ClassContext
import com.android.build.api.instrumentation.ClassData
import com.android.build.api.instrumentation.InstrumentationParameters
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.commons.ClassRemapper

abstract class RemapFactory : AsmClassVisitorFactory<InstrumentationParameters.None> {
    override fun isInstrumentable(classData: ClassData): Boolean {
        return true
    }

    @Suppress("UnstableApiUsage")
    override fun createClassVisitor(
        classContext: ClassContext,
        nextClassVisitor: ClassVisitor
    ): ClassVisitor {
        // Takes the ASM API level from the build so the remapper matches the rest of the visitor
        // chain.
        val api = instrumentationContext.apiVersion.get()
        val remapper = RemapRemapper(classContext)
        return object : ClassRemapper(api, nextClassVisitor, remapper) {
        }
    }
}
