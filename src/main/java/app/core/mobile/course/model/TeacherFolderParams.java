package app.core.mobile.course.model;

import app.course.model.CourseItem;

import com.elnoren.mobile.resource.Resource;

/**
 * The data folder screen's launch values, kept in the fields of the course item that the folder
 * view model reads: the course id, its name (type), the parent folder (subtitle), the folder's data
 * id (path), its open state (sort order) and whether it is a folder (enabled).
 */
public class TeacherFolderParams extends CourseItem {
    public boolean rename;
    public String unitId;

    /**
     * The course id lives in the item's id, so setId and setCourseId overwrite each other.
     */
    public void setCourseId(String courseId) {
        setId(courseId);
    }

    public String getCourseId() {
        return getId();
    }

    /**
     * The course name is kept in the type field.
     */
    public void setCourseName(String courseName) {
        setType(courseName);
    }

    /**
     * The parent folder is kept in the subtitle field.
     */
    public void setRootId(String rootId) {
        setSubtitle(rootId);
    }

    public String getRootId() {
        return getSubtitle();
    }

    /**
     * The folder's data id is kept in the path field.
     */
    public void setDataId(String dataId) {
        setPath(dataId);
    }

    public void setCurrentResource(Resource resource) {
        setResource(resource);
    }

    public Resource getCurrentResource() {
        return getResource();
    }

    public void setRename(boolean rename) {
        this.rename = rename;
    }

    public boolean isRename() {
        return rename;
    }

    /**
     * The enabled flag stands for "is a folder".
     */
    public void setFolder(boolean folder) {
        setEnabled(folder);
    }

    public boolean isFolder() {
        return isEnabled();
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * The open state is kept as a string in the sort order field.
     */
    public void setIsOpen(String isOpen) {
        setSortOrder(isOpen);
    }
}
