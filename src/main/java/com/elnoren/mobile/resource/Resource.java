/*
 * Holds one platform resource as plain fields that pass between screens as a Parcel, plus a folder
 * tree and a parsed content record that stay in memory only. The Parcel constructor and
 * writeToParcel move the same twelve fields in the same order, so a field added to one must go at
 * the same place in the other. getContents turns the JSON in content into a record chosen by
 * cataid and caches it, and setContent drops that cache.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A resource of the platform (a course, an app, a channel, a note…): its category, its key within
 * the category, the category's name and the resource's own content as JSON.
 */
public class Resource implements Parcelable {
    /** The category of the user's own folders. */
    public static final String FOLDER_CATA = "100000017";
    /**
     * getContents picks the record type for content from this category id.
     */
    public String cataid;
    public String key;
    public String cataName;
    public String content;
    public String owner;
    public String id;
    public String unitId;
    public int order;
    public long cfid;
    public int topsign;
    public String personId;
    /** The id of a course's data item (a course folder or file). */
    public long dataId;
    /** The folder holding this resource in the user's tree, and what a folder holds; not stored. */
    public transient Resource parent;
    /**
     * Created on the first getSubResource call; neither this nor parent is written to the Parcel,
     * so a copy read back starts with no parent or children.
     */
    public transient List<Resource> subResource;

    public Resource() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id comes before owner in both, unlike the
     * field declarations.
     */
    protected Resource(Parcel in) {
        cataid = in.readString();
        key = in.readString();
        cataName = in.readString();
        content = in.readString();
        id = in.readString();
        owner = in.readString();
        unitId = in.readString();
        order = in.readInt();
        cfid = in.readLong();
        topsign = in.readInt();
        personId = in.readString();
        dataId = in.readLong();
    }

    public long getDataId() {
        return dataId;
    }

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCataName() {
        return cataName;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // Without clearing the cache, getContents would keep returning the record parsed from the
        // old text.
        this.content = content;
        this.contents = null;
    }

    public Resource getParent() {
        return parent;
    }

    public void setParent(Resource parent) {
        this.parent = parent;
    }

    public List<Resource> getSubResource() {
        // Never returns null, so callers can add children directly; setSubResource(null) just
        // makes the next call create a fresh empty list.
        if (subResource == null) {
            subResource = new ArrayList<>();
        }
        return subResource;
    }

    public void setSubResource(List<Resource> subResource) {
        this.subResource = subResource;
    }

    public String getId() {
        return id;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getOwner() {
        return owner;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getCfid() {
        return cfid;
    }

    public void setCfid(long cfid) {
        this.cfid = cfid;
    }

    public int getTopsign() {
        return topsign;
    }

    public void setTopsign(int topsign) {
        this.topsign = topsign;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cataid);
        dest.writeString(key);
        dest.writeString(cataName);
        dest.writeString(content);
        dest.writeString(id);
        dest.writeString(owner);
        dest.writeString(unitId);
        dest.writeInt(order);
        dest.writeLong(cfid);
        dest.writeInt(topsign);
        dest.writeString(personId);
        dest.writeLong(dataId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel in) {
            return new Resource(in);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };

    /** The record each of these categories' content is read as (the resource list reads them so). */
    public static final java.util.Map<String, Class<?>> CONTENT_TYPES = new java.util.HashMap<>();

    static {
        // Folders, 100000002 and 100000032 are not in this map: getContents checks them first and
        // parses them itself.
        CONTENT_TYPES.put("100000001", com.elnoren.mobile.app.AppInfo.class);
        CONTENT_TYPES.put("100000011", com.elnoren.mobile.rss.RssChannelInfo.class);
        CONTENT_TYPES.put("100000016", ResVideo.class);
        CONTENT_TYPES.put("100000018", Region.class);
        CONTENT_TYPES.put("100000019", YunPan.class);
        CONTENT_TYPES.put("100000020", ResTopic.class);
        CONTENT_TYPES.put("100000021", ResNote.class);
    }

    /** The content read as its category's record (set by whoever read it; folders, courses and classes are read here), kept until the content changes. */
    public transient Object contents;

    public Object getContents() {
        // Parses only when nothing is cached and there is text. Example: cataid "100000021" with
        // content {"title":"A"} gives a ResNote titled "A", and the next call returns that same
        // object. A category with no record type leaves contents null, so the checks run again
        // each call; malformed JSON makes Gson throw JsonSyntaxException out of this method.
        if (contents == null && content != null) {
            if (FOLDER_CATA.equals(cataid)) {
                contents = app.common.json.GsonProvider.getGson().fromJson(content, FolderInfo.class);
            } else if ("100000002".equals(cataid)) {
                contents = app.common.json.GsonProvider.getGson().fromJson(content, com.elnoren.fanya.common.model.Course.class);
            } else if ("100000032".equals(cataid)) {
                contents = app.common.json.GsonProvider.getGson().fromJson(content, com.elnoren.fanya.common.model.Clazz.class);
            } else if (CONTENT_TYPES.containsKey(cataid)) {
                contents = app.common.json.GsonProvider.getGson().fromJson(content, CONTENT_TYPES.get(cataid));
            }
        }
        return contents;
    }

    /**
     * getContents returns this object as is while it is non-null, without checking it against
     * content or cataid.
     */
    public void setContents(Object contents) {
        this.contents = contents;
    }
}
