package com.elnoren.mobile.player.dot;

import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.elnoren.mobile.player.web.model.VideoSeriesExtendInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import shared.core.reader.SyncRequests;

/**
 * Sends a series' viewing reports ("dots") to the address its page gave; a series with no such
 * address, or none parsed yet, is not reported.
 */
public class DotViewModel extends ViewModel {
    /**
     * The report is posted on SyncRequests.EXECUTOR, off the calling thread. Nothing comes back to
     * the caller. type is a SubjectDotType ordinal.
     */
    public void reportDot(VideoSeriesExtendInfo info, String videoId, int seconds, int type) {
        if (info == null || TextUtils.isEmpty(info.getReportUrl())) {
            return;
        }
        // The address is read once, so the background post goes where the check above looked.
        final String url = info.getReportUrl();
        final Map<String, String> fields = new LinkedHashMap<>();
        fields.put("seriesid", info.getSeriesid());
        fields.put("videoId", videoId);
        fields.put("duration", String.valueOf(seconds));
        fields.put("type", String.valueOf(type));
        SyncRequests.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SyncRequests.post(url, fields);
            }
        });
    }
}
