package app.base;

import android.content.Context;

/**
 * Base of the DAOs of local file records, on the notes database.
 */
public class BaseFileDao extends BaseDao3 {
    /**
     * Same notes database as the note DAOs; this class adds nothing of its own.
     */
    public BaseFileDao(Context context) {
        super(context);
    }
}
