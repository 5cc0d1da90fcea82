package app.core.common.db;

/**
 * The SQL that makes one table.
 */
public interface TableCreator {
    String createSql(String table);
}
