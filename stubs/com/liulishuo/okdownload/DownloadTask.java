// Stand-in for okdownload's DownloadTask (download engine, not rebuilt): a url, a file and a tag;
// nothing is fetched, so a task stays where its owner sets it.
package com.liulishuo.okdownload;

public class DownloadTask {
    final String url;
    final Object tag;
    StatusUtil.Status status = StatusUtil.Status.IDLE;

    public DownloadTask(String url, Object tag) {
        this.url = url;
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
