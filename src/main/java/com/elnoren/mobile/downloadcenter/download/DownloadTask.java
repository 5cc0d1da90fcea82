package com.elnoren.mobile.downloadcenter.download;

/**
 * A file the download center fetches: its id, where from, and the folder (ending with a
 * separator) and name it is saved under.
 */
public class DownloadTask {
    public String id;
    public String url;
    public String filePath;
    public String fileName;
    /**
     * Each new task, from either constructor, starts as WAITING.
     */
    public DownloadState downloadState = DownloadState.WAITING;

    /**
     * The id, url, folder and name all stay null here; only the state is set.
     */
    public DownloadTask() {
    }

    public DownloadTask(String id, String url, String filePath, String fileName) {
        this.id = id;
        this.url = url;
        // The folder is kept as given, and no separator is added, so it must already end with one.
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public String getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }
}
