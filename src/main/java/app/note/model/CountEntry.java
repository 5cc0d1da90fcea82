package app.note.model;

/**
 * A count kept under a key, such as a notebook's number of notes.
 */
public class CountEntry {
    public String key;
    public int count;

    /**
     * No checks: a null key or negative count is kept as given.
     */
    public CountEntry(String key, int count) {
        this.key = key;
        this.count = count;
    }

    public String getKey() {
        return key;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
