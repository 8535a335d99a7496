package li.songe.remap

/** The dotted name of the nested class Meta of the class with internal name [name]. */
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
