/*
 * Null-tolerant emptiness tests: null counts as empty, and isBlank also treats text that trims to
 * nothing, such as "  ", as empty.
 */
package app.main.common.util;

import java.util.Collection;

/**
 * Checks for empty values.
 */
public class FeatureChecker {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmptyString(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
