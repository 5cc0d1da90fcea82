/*
 * A plain holder of one conversation entry: id, type, update and insert times, folderId, status
 * and isDelConversation, each with a getter and setter. No field is checked or given a default
 * beyond Java's zero and null, so an unset folderId stays null and an unset type stays 0.
 */
package com.elnoren.mobile.chat.bean;

/**
 * A conversation of the list (id and type) and the folder it is filed in.
 */
public class ConversationItem {
    private String id;
    private int type;
    private long updateTime;
    private long insertTime;
    private String folderId;
    private int status;
    private int isDelConversation;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    public long getInsertTime() { return insertTime; }
    public void setInsertTime(long insertTime) { this.insertTime = insertTime; }
    public String getFolderId() { return folderId; }
    public void setFolderId(String folderId) { this.folderId = folderId; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getIsDelConversation() { return isDelConversation; }
    public void setIsDelConversation(int isDelConversation) { this.isDelConversation = isDelConversation; }
}
