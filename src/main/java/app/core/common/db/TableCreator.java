package app.core.common.db;

/** The statement that makes one table. */
public interface TableCreator {
    /**
     * Run as is by DbUtils.ensureTable when the table is missing.
     */
    String getCreateSQL();
}
