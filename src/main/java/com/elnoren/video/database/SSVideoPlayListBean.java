/*
 * Carries one play-list row of a video series as public fields filled through setters. Nothing
 * here checks or converts the values, so whatever a caller stores is what getnCurrentPlay and
 * getnCurrentPlayTime return.
 */
package com.elnoren.video.database;

/** A series' play list row: the episode playing, its position, and the names shown for it. */
public class SSVideoPlayListBean {
    public String strSeriesId;
    public String strVideoId;
    public String moduleId;
    public int nCurrentPlay;
    public int nCurrentPlayTime;
    public String strVideoFileName;
    public String strVideoName;

    public void setStrSeriesId(String strSeriesId) {
        this.strSeriesId = strSeriesId;
    }

    public void setStrVideoId(String strVideoId) {
        this.strVideoId = strVideoId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setnCurrentPlay(int nCurrentPlay) {
        this.nCurrentPlay = nCurrentPlay;
    }

    public void setStrVideoFileName(String strVideoFileName) {
        this.strVideoFileName = strVideoFileName;
    }

    public void setStrVideoName(String strVideoName) {
        this.strVideoName = strVideoName;
    }

    public int getnCurrentPlay() {
        return nCurrentPlay;
    }

    public int getnCurrentPlayTime() {
        return nCurrentPlayTime;
    }
}
