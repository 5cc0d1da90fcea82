/*
 * Holds one course list entry as a mutable bean: every field is public and also has a plain getter
 * and setter, so callers may use either. Only setSortOrder adds a rule, storing "0" in place of a
 * blank sort order.
 */
package app.course.model;

import com.elnoren.mobile.resource.Resource;

import lib.common.util.StringUtils2;

public class CourseItem {
    public String id;
    public String name;
    public String subtitle;
    public String type;
    /**
     * Kept as a string, not a number; setSortOrder is the only path that replaces blank values, so
     * direct writes to this public field can still leave it null or blank.
     */
    public String sortOrder;
    public Resource resource;
    public boolean enabled;
    public String path;
    public boolean selected;

    public String getId() {
        return id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public Resource getResource() {
        return resource;
    }

    public void setSortOrder(String sortOrder) {
        // Storing first and overwriting afterwards keeps any non-blank value exactly as given:
        // "12" stays "12", while a value that StringUtils2.isBlank accepts ends as "0".
        this.sortOrder = sortOrder;
        // a blank sort order falls back to "0"
        if (StringUtils2.isBlank(sortOrder)) {
            this.sortOrder = "0";
        }
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
