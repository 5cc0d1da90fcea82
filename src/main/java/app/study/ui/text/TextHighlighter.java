/*
 * Builds a copy of a text with each case-insensitive match of a keyword coloured by its own span;
 * null text gives an empty builder.
 */
package app.study.ui.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Marks where a keyword occurs in a text, in the app's accent colour, ignoring case.
 */
public class TextHighlighter {
    public static final int COLOR = 0xFF0099FF;

    public static SpannableStringBuilder highlight(String text, String keyword) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // An empty keyword must return here, since indexOf would match it at every position and
        // the loop would never advance.
        if (text == null || keyword == null || keyword.isEmpty()) {
            return builder;
        }
        String lower = text.toLowerCase();
        String key = keyword.toLowerCase();
        int from = lower.indexOf(key);
        while (from >= 0) {
            builder.setSpan(new ForegroundColorSpan(COLOR), from, from + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the match, so matches don't overlap: "aa" in "aaa" marks
            // only the first two characters.
            from = lower.indexOf(key, from + key.length());
        }
        return builder;
    }
}
