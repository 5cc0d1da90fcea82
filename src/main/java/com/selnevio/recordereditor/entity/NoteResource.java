package com.selnevio.recordereditor.entity;

/** A note of the user's that can be added to another note: {"noteid","title","createtime"}. */
public class NoteResource {
    /**
     * Lower-case names match the JSON keys "noteid" and "createtime".
     */
    private String noteid;
    private String title;
    private String createtime;

    public String getNoteid() { return noteid; }
    public void setNoteid(String noteid) { this.noteid = noteid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    /**
     * The creation time is kept as the text the server sent.
     */
    public String getCreatetime() { return createtime; }
    public void setCreatetime(String createtime) { this.createtime = createtime; }
}
