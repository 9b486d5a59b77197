/*
 * Joins the parts in order; no parts gives "", and a null part adds "null".
 */
package common.util.text.concat;

/**
 * Joins strings.
 */
public class StringBuilders {
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
