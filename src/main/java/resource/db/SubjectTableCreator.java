package resource.db;

import app.core.common.db.TableCreator;

/** The table tb_res_subject: the subjects and folders a user keeps, in sn order. */
public class SubjectTableCreator implements TableCreator {
    /**
     * These must match the column names below; this table spells topsign, while the course table
     * uses top_sign.
     */
    public static final String[] columns = {"user_id", "cata_id", "key", "content", "sn", "cfid", "topsign"};

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE IF NOT EXISTS tb_res_subject (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, cata_id TEXT, "
                + "key TEXT, content TEXT, sn INTEGER, cfid INTEGER, topsign INTEGER)";
    }
}
