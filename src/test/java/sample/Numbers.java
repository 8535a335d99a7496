/*
 * The annotations on Meta retarget Numbers to java/lang/Integer and parse to parseInt.
 */
package sample;

public class Numbers {
    public static int parse(String s) {
        return -1;
    }

    @li.songe.remap.type.java.lang.Integer
    @li.songe.remap.method.parse.parseInt
    static class Meta {}
}
