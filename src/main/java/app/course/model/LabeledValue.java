/*
 * Pairs a text label with an integer count; of(t, c) is a static shorthand for the constructor.
 */
package app.course.model;

public class LabeledValue {
    public String text;
    public int count;

    public LabeledValue(String t, int c) {
        this.text = t;
        this.count = c;
    }

    public static LabeledValue of(String t, int c) {
        return new LabeledValue(t, c);
    }
}
