/*
 * Pairs a remote file's url and object id with a path on this device, plus crc and suffix strings;
 * all five are plain strings with getters and setters and no checks.
 */
package com.elnoren.mobile.note.bean;

/**
 * Where a remote file (url, object ids) is kept on this device.
 */
public class FileRelation {
    public String url;
    public String localPath;
    public String crc;
    public String objectid;
    public String suffix;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public String getObjectid() {
        return objectid;
    }

    public void setObjectid(String objectid) {
        this.objectid = objectid;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
