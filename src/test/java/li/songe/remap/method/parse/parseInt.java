package li.songe.remap.method.parse; public @interface parseInt {}
