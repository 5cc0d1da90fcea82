/*
 * A plain holder of a folder's id, name, create and update times, pid, level and ignored value,
 * with a getter and setter for each. It does no checks, so keeping pid and level consistent with
 * the folder tree is up to the code that fills it.
 */
package com.elnoren.mobile.chat.bean;

/**
 * A folder of the conversation list; folders nest through pid and level.
 */
public class ConversationFolder {
    private String id;
    private String name;
    private long createTime;
    private long updateTime;
    private String pid;
    private int level;
    private int ignored;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getIgnored() { return ignored; }
    public void setIgnored(int ignored) { this.ignored = ignored; }
}
