package util;

/**
 * String joining helpers that a compiler had made out of string concatenation.
 */
public class StringUtil {

    public static String concat(Object... parts) {
        return appendAll(new StringBuilder(), parts).toString();
    }

    /**
     * A builder that already holds the given parts.
     */
    public static StringBuilder newBuilder(Object... parts) {
        return appendAll(new StringBuilder(), parts);
    }

    /**
     * Each part goes through StringBuilder.append(Object), so a null part adds "null". The builder
     * passed in is the one returned.
     */
    public static StringBuilder appendAll(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
