package app.core.data.base;

import android.content.Context;

import app.base.BaseDao3;

/**
 * Base of the chat DAOs: the chat database, with BaseDao3's cursor reading.
 */
public class BaseDao extends BaseDao3 {
    public ChatDbHelper helper;

    public BaseDao(Context context) {
        super(context);
        // Takes the one shared helper, so every DAO opens the same database.
        helper = ChatDbHelper.getInstance(context);
    }
}
