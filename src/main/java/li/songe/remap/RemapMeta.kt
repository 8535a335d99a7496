/*
 * Derives a class's dotted $Meta name and reads remap targets from prefixed annotation names, e.g.
 * li.songe.remap.method.parse.parseInt gives parseInt for method parse.
 */
package li.songe.remap

fun getMetaClassName(name: String): String {
    return name.replace('/', '.') + "\$Meta"
}

fun parseTypeName(annotationList: List<String>?): String? {
    val prefix = "li.songe.remap.type."
    return annotationList?.find { it.startsWith(prefix) }?.substring(prefix.length)?.replace('.', '/')
}

fun parseMethodName(annotationList: List<String>?, name: String): String? {
    val prefix = "li.songe.remap.method.$name."
    return annotationList?.find { it.startsWith(prefix) }?.substring(prefix.length)
}
