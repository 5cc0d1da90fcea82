/*
 * Returns a new random UUID string on each call.
 */
package shared.core.reader.util;

import java.util.UUID;

public class UuidUtil {
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
