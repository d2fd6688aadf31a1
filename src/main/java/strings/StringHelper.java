/*
 * Joins a prefix and an integer into one string with the prefix first, although the value is
 * passed first: concat(7, "v") gives "v7".
 */
package strings;

public class StringHelper {
    public static String concat(int value, String prefix) {
        return prefix + value;
    }
}
