package resource.db;

import app.core.common.db.TableCreator;

/** The table tb_res_course: the courses, classes and folders of a user, each under its personid. */
public class CourseTableCreator implements TableCreator {
    @Override
    public String getCreateSQL() {
        // IF NOT EXISTS lets this run again without failing on an existing table.
        return "CREATE TABLE IF NOT EXISTS tb_res_course (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, cata_id TEXT, "
                + "key TEXT, content TEXT, sn INTEGER, cfid INTEGER, top_sign INTEGER, personid TEXT)";
    }
}
