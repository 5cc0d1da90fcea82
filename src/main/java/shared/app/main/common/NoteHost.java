package shared.app.main.common;

import shared.app.main.text.RichTextHelper;

/**
 * A screen listing notes that adds its own spans to their text.
 */
public interface NoteHost {
    /**
     * A null provider leaves the text plain in RichTextHelper.buildSpannable.
     */
    RichTextHelper.SpanProvider getSpanProvider();
}
