package li.songe.remap.type.java.lang; public @interface Integer {}
