/*
 * Exercises the plug-in through register and transform. It checks the instrumentation scope for
 * each Android plug-in kind, remaps compiled sample classes end to end, and tests RemapRemapper on
 * inner-class names and on classes without metadata.
 */
package li.songe.remap

import com.android.build.api.instrumentation.*
import org.gradle.api.GradleException
import org.junit.Assert.*
import org.junit.Test
import java.io.File
import java.net.URLClassLoader
import java.nio.file.Files

class RemapTest {
    @Test
    fun registersScopeByAndroidPlugin() {
        assertEquals(InstrumentationScope.ALL, register("application"))
        assertEquals(InstrumentationScope.PROJECT, register("library"))
        assertThrows(GradleException::class.java) { register("none") }
    }

    @Test
    fun remapsClassesAndMethods() {
        val out = Files.createTempDirectory("remapped").toFile()
        transform(File("target/test-classes"), out)
        val app = URLClassLoader(arrayOf(out.toURI().toURL()), null).loadClass("sample.App")
        // Numbers.parse returns -1, so 42 comes only from the call being remapped to
        // Integer.parseInt.
        assertEquals(42, app.getMethod("run").invoke(null))
    }

    @Test
    fun keepsDollarOfInnerNameAndUnmappedClasses() {
        val meta = stub<ClassData> { _, _ -> listOf("li.songe.remap.type.b.Other$\$Inner") }
        // Metadata exists only for a.Outer$Inner$Meta, so a/Plain has none and keeps its name.
        val remapper = RemapRemapper(stub { _, a -> meta.takeIf { a[0] == "a.Outer$\$Inner\$Meta" } })
        assertEquals("b/Other$\$Inner", remapper.map("a/Outer$\$Inner"))
        assertEquals("\$Inner", remapper.mapInnerClassName("a/Outer$\$Inner", "a/Outer", "\$Inner"))
        assertEquals("a/Plain", remapper.map("a/Plain"))
    }
}
