/*
 * Returns Numbers.parse("42"), which the remap test expects to give 42.
 */
package sample;

public class App {
    public static int run() {
        return Numbers.parse("42");
    }
}
