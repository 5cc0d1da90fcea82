package app.study.mobile.note;

import android.app.Activity;
import android.os.Bundle;

/** What the note picker is opened with: the kind of item to pick (notes or note books) and how many at most. */
public class NoteSelectHelper {
    public final Activity activity;

    public NoteSelectHelper(Activity activity) {
        this.activity = activity;
    }

    public Bundle buildSelectArgs(Class<?> type, int maxCount) {
        Bundle args = new Bundle();
        // The type travels as its full class name; maxCount is passed on unchecked.
        args.putString("selectType", type.getName());
        args.putInt("maxCount", maxCount);
        return args;
    }
}
