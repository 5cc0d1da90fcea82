/*
 * Wraps one String, which may be null, as a single object.
 */
package app.live.model;

public class StringValue {
    public String value;

    public StringValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
