package app.core.picker.model;

/** Base of the rules a picker is opened with; each picker's rules add their own fields. */
public class BaseSelectRules {
    /** How many items may be picked at most. */
    public int maxCount;

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Stored as given; nothing here checks that it is positive.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
