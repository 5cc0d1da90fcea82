package shared.app.main.text;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

/**
 * Sets text that may carry spans (links, emoticons) that the host adds.
 */
public class RichTextHelper {

    /** Adds its spans to a text. */
    public interface SpanProvider {
        void applySpans(SpannableStringBuilder text);
    }

    public static void setText(TextView view, CharSequence text) {
        // Plain setText; any spans travel inside the text itself.
        view.setText(text);
    }

    public static SpannableStringBuilder buildSpannable(String text, SpanProvider provider) {
        // The provider edits the builder in place before it is returned; null leaves it plain.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (provider != null) {
            provider.applySpans(builder);
        }
        return builder;
    }
}
