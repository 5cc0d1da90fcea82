/*
 * Wraps one CharSequence so styled text travels as a single object.
 */
package app.live.model;

public class TextHolder {
    public CharSequence text;

    public TextHolder(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
