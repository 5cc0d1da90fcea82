package shared.app.main.count.format;

import java.util.Locale;

/**
 * Short counts: 999 as is, 1200 as 1.2k, 12000 as 12k.
 */
public class CountFormatter {

    public static String format(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 10000) {
            // One decimal, half up: 1250 gives "1.3k", 9999 gives "10.0k".
            return String.format(Locale.US, "%.1fk", count / 1000f);
        }
        // Integer division truncates: 12999 gives "12k". Negatives stay unformatted.
        return (count / 1000) + "k";
    }
}
