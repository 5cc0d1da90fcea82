package lib.app.mobile.webvideo.parser;

import android.text.TextUtils;

import com.elnoren.mobile.player.resource.model.VideoData;
import com.google.gson.Gson;

import com.elnoren.mobile.player.web.model.VideoSeriesExtendInfo;
import com.elnoren.mobile.player.web.model.VideoSeriesInfo;
import com.elnoren.mobile.player.web.model.VideoSeriesItem;

import java.util.List;

/**
 * Reads a web page's video list, {"video": {...series...}, "itemList": [...episodes...]}; the
 * listener is not told when the text is empty or not such JSON.
 */
public class VideoListParser {
    public interface OnParseListener {
        void onParsed(VideoSeriesInfo seriesInfo, List<VideoSeriesItem> items);
    }

    /** An extended list: the series also names where its viewing reports go. */
    public static class ExtendData {
        public VideoSeriesExtendInfo video;
        public List<VideoSeriesItem> itemList;
    }

    public void parse(String json, OnParseListener listener) {
        VideoData data = read(json, VideoData.class);
        if (data != null) {
            // A missing series becomes an empty one, so the listener never gets a null series; the
            // item list can still be null.
            listener.onParsed(data.getVideo() == null ? new VideoSeriesInfo() : data.getVideo(), data.getItemList());
        }
    }

    public void parseExtend(String json, OnParseListener listener) {
        ExtendData data = read(json, ExtendData.class);
        if (data != null) {
            // As in parse, a missing series becomes an empty extended one.
            listener.onParsed(data.video == null ? new VideoSeriesExtendInfo() : data.video, data.itemList);
        }
    }

    private static <T> T read(String json, Class<T> type) {
        // Null or empty text is turned away before Gson sees it.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
