/*
 * A single static check for IPv4 addresses typed in dotted form.
 */
package common.core.mobile.screen;

/** Checks typed IPv4 addresses. */
public class IpAddressUtil {
    /** Four dot-separated numbers of 0 to 255. */
    public static boolean isValidIp(String ip) {
        if (ip == null) {
            return false;
        }
        // The -1 limit keeps empty trailing parts. For example, "1.2.3." splits into four parts
        // with an empty last one, which then fails the digit check.
        String[] parts = ip.trim().split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
