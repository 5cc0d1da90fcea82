package resource.db;

import app.core.common.db.TableCreator;

/**
 * The table of the user's course resources (tb_res_course): one row per owner, category, key and
 * person id.
 */
public class CourseTableCreator implements TableCreator {
    @Override
    public String createSql(String table) {
        return "CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "user_id TEXT, cata_id TEXT, key TEXT, content TEXT, sn INTEGER, cfid INTEGER, "
                + "top_sign INTEGER, personid TEXT)";
    }
}
