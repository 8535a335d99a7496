// Stands in for the host, Gradle with the Android Gradle plug-in, which does not run here.
package li.songe.remap

import com.android.build.api.instrumentation.*
import com.android.build.api.variant.*
import org.gradle.api.*
import org.gradle.api.plugins.*
import org.gradle.api.provider.Property
import org.objectweb.asm.*
import org.objectweb.asm.tree.ClassNode
import java.io.File
import java.lang.reflect.Proxy
import java.net.URLClassLoader

/**
 * Routes every call on the proxy to answer with the method name and arguments, empty when there
 * are none, and returns answer's result.
 */
inline fun <reified T> stub(noinline answer: (String, Array<Any?>) -> Any?): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, a -> answer(m.name, a ?: arrayOf()) } as T

/**
 * Applies the plug-in class named in the Gradle descriptor to a proxy project, then returns the
 * scope it registered, or null if it registered none.
 */
fun register(kind: String): InstrumentationScope? {
    var scope: InstrumentationScope? = null
    // Any call on the Instrumentation proxy records its second argument as the scope.
    val variant = stub<Variant> { _, _ -> stub<Instrumentation> { _, a -> scope = a[1] as InstrumentationScope; Unit } }
    fun selector(): VariantSelector = stub { _, _ -> selector() }
    // Calls other than selector, e.g. onVariants(selector, callback), run their second argument on
    // the variant.
    val answer = { m: String, a: Array<Any?> -> if (m == "selector") selector() else (a[1] as (Variant) -> Unit)(variant) }
    val components = if (kind == "library") stub<LibraryAndroidComponentsExtension>(answer) else stub<ApplicationAndroidComponentsExtension>(answer)
    // getPlugins answers kind != "none" to every call, and other calls yield extensions that
    // return components.
    val project = stub<Project> { m, _ ->
        if (m == "getPlugins") stub<PluginContainer> { _, _ -> kind != "none" } else stub<ExtensionContainer> { _, _ -> components }
    }
    val loader = Thread.currentThread().contextClassLoader
    val id = java.util.Properties().apply { load(loader.getResourceAsStream("META-INF/gradle-plugins/li.songe.remap.properties")) }
    (loader.loadClass(id.getProperty("implementation-class")).getConstructor().newInstance() as Plugin<Project>).apply(project)
    return scope
}

/**
 * Copies each .class under classes to the same relative path in out, remapped when the factory
 * accepts that class.
 */
fun transform(classes: File, out: File) {
    val factory = object : RemapFactory() {
        override val parameters get() = TODO()
        override val instrumentationContext = stub<InstrumentationContext> { _, _ -> stub<Property<Int>> { _, _ -> Opcodes.ASM9 } }
    }
    val loader = URLClassLoader(arrayOf(classes.toURI().toURL()), null)
    fun classData(name: String) = loader.getResource(name.replace('.', '/') + ".class")?.let { url ->
        val node = ClassNode().also { ClassReader(url.readBytes()).accept(it, 0) }
        // For example, descriptor Lli/songe/remap/type/java/lang/Integer; becomes
        // li.songe.remap.type.java.lang.Integer.
        val annotations = (node.visibleAnnotations.orEmpty() + node.invisibleAnnotations.orEmpty()).map { Type.getType(it.desc).className }
        stub<ClassData> { _, _ -> annotations }
    }
    // Resolves its first argument, such as sample.Numbers$Meta, within classes, or gives null if
    // it is absent.
    val context = stub<ClassContext> { _, a -> classData(a[0] as String) }
    for (file in classes.walk().filter { it.extension == "class" }) {
        val path = file.relativeTo(classes).path
        // Flag 0 computes no frames or maximums, so the values the visitors emit are written as
        // they are.
        val writer = ClassWriter(0)
        val data = classData(path.removeSuffix(".class"))!!
        ClassReader(file.readBytes()).accept(if (factory.isInstrumentable(data)) factory.createClassVisitor(context, writer) else writer, 0)
        File(out, path).apply { parentFile.mkdirs() }.writeBytes(writer.toByteArray())
    }
}

/**
 * Arguments are the plug-in kind, the classes directory and the output directory.
 */
fun main(args: Array<String>) {
    println(register(args[0]))
    transform(File(args[1]), File(args[2]))
}
