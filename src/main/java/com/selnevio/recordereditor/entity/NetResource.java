package com.selnevio.recordereditor.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * A folder or file of the user's cloud disk, as listed by the disk service ({"name", "suffix",
 * "resid", "preview", "thumbnail", "isfile", "size"}). Chosen files go to a note as JSON that
 * reads as note items: id, fileType, fileName, fileUrl and fileSize.
 */
public class NetResource {
    private int iconRes;
    private String name;
    private boolean folder;
    private String resId;
    private String preview;
    private String thumbnail;
    private String jsonStr;
    private boolean selected;
    private String suffix;
    private long size;

    public NetResource() {
    }

    public NetResource(int iconRes, String name, boolean folder, String resId, String preview, String thumbnail, String jsonStr) {
        this.iconRes = iconRes;
        this.name = name;
        this.folder = folder;
        this.resId = resId;
        this.preview = preview;
        this.thumbnail = thumbnail;
        this.jsonStr = jsonStr;
    }

    /** A file as the disk service lists it, ready to go into a note. */
    public static NetResource makeBean(String json) {
        JSONObject d = JSON.parseObject(json);
        // folder is the reverse of "isfile". A missing "isfile" reads as false, so the resource
        // counts as a folder.
        NetResource resource = new NetResource(0, d.getString("name"), !d.getBooleanValue("isfile"),
                d.getString("resid"), d.getString("preview"), d.getString("thumbnail"), json);
        resource.suffix = d.getString("suffix");
        // A missing size reads as 0. iconRes stays 0 for resources made here.
        resource.size = d.getLongValue("size");
        return resource;
    }

    /**
     * Getters marked serialize=false stay out of the JSON. It holds resId, id, fileName, fileUrl,
     * localThumbFileUrl, fileSize and fileType.
     */
    @JSONField(serialize = false)
    public int getIconRes() { return iconRes; }
    @JSONField(serialize = false)
    public String getName() { return name; }
    @JSONField(serialize = false)
    public boolean isFolder() { return folder; }
    public String getResId() { return resId; }
    @JSONField(serialize = false)
    public String getPreview() { return preview; }
    @JSONField(serialize = false)
    public String getThumbnail() { return thumbnail; }
    @JSONField(serialize = false)
    public String getJsonStr() { return jsonStr; }
    @JSONField(serialize = false)
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    /**
     * These mirror VoiceNoteItem's names so the JSON reads as an item: id is resId, fileUrl is
     * preview, localThumbFileUrl is thumbnail.
     */
    public String getId() { return resId; }
    public String getFileName() { return name; }
    public String getFileUrl() { return preview; }
    public String getLocalThumbFileUrl() { return thumbnail; }
    public long getFileSize() { return size; }

    /** The note item kind of the file, by its suffix (or name). */
    public VoiceNoteItem.Type getFileType() {
        // The suffix wins. Otherwise the text after the name's last dot is used: "Notes.v2.PDF"
        // gives "pdf", a DOCUMENT.
        String type = suffix;
        if (type == null && name != null && name.contains(".")) {
            type = name.substring(name.lastIndexOf('.') + 1);
        }
        // No suffix and no dot gives "", which is a DOCUMENT. matches needs the whole text, so
        // "jpgx" is not an image.
        type = type == null ? "" : type.toLowerCase();
        if (type.matches("jpg|jpeg|png|gif|bmp")) {
            return VoiceNoteItem.Type.IMAGE;
        }
        if (type.matches("mp4|rmvb|avi|mov")) {
            return VoiceNoteItem.Type.VIDEO;
        }
        if (type.matches("mp3|amr|m4a")) {
            return VoiceNoteItem.Type.VOICE;
        }
        return VoiceNoteItem.Type.DOCUMENT;
    }
}
