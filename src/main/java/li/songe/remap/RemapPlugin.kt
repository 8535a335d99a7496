/*
 * Registers RemapFactory as a class transform on all variants of an Android module, choosing a
 * narrower scope for library modules than for applications.
 */
package li.songe.remap

import com.android.build.api.instrumentation.InstrumentationScope
import com.android.build.api.variant.AndroidComponentsExtension
import com.android.build.api.variant.LibraryAndroidComponentsExtension
import org.gradle.api.GradleException
import org.gradle.api.Plugin
import org.gradle.api.Project

class RemapPlugin : Plugin<Project> {
    override fun apply(project: Project): Unit = project.run {
        // Checked at apply time: an Android plugin providing com.android.base must already be
        // applied, or the build fails.
        if (!plugins.hasPlugin("com.android.base")) {
            throw GradleException("li.songe.remap plugin must be applied after com.android.application or com.android.library")
        }
        // Set once below and read later by the variant callback.
        val isLibrary: Boolean
        project.extensions.getByType(AndroidComponentsExtension::class.java).run {
            isLibrary = this is LibraryAndroidComponentsExtension
            // libraries only transform their own classes, applications transform all classes
            onVariants(selector().all()) { variant ->
                variant.instrumentation.transformClassesWith(
                    RemapFactory::class.java,
                    if (isLibrary) InstrumentationScope.PROJECT else InstrumentationScope.ALL
                ) {}
            }
        }
    }
}
