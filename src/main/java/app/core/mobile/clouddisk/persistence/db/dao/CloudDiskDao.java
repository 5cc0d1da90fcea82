package app.core.mobile.clouddisk.persistence.db.dao;

/** Access to the cloud_disk table of CloudListDatabase; no caller reads it yet. */
public interface CloudDiskDao {
}
