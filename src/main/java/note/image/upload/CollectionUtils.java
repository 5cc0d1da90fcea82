/*
 * True for null as well as for empty, so callers need no separate null check.
 */
package note.image.upload;

import java.util.Collection;

/**
 * Null-safe collection checks.
 */
public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
