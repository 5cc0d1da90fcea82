/*
 * Divides by 1024 until the value drops below 1024 or reaches GB. Bytes show no decimals; larger
 * units show one.
 */
package shared.app.mobile.cloud;

import java.util.Locale;

/** A size in bytes as text: "512 B", "1.5 KB", "2.3 MB", "1.1 GB". */
public class FileSizeFormatter {
    public static String format(double bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // 1536 gives 1.5 KB; sizes beyond GB stay in GB, so 2 TiB gives 2048.0 GB.
        while (bytes >= 1024 && unit < units.length - 1) {
            bytes /= 1024;
            unit++;
        }
        return unit == 0 ? String.format(Locale.US, "%.0f %s", bytes, units[unit])
                : String.format(Locale.US, "%.1f %s", bytes, units[unit]);
    }
}
