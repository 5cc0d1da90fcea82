package lib.app.mobile.webvideo.parser;

import android.text.TextUtils;

import com.elnoren.mobile.player.resource.model.VideoData;
import com.google.gson.Gson;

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

    public void parse(String json, OnParseListener listener) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        VideoData data;
        try {
            data = new Gson().fromJson(json, VideoData.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        if (data != null) {
            listener.onParsed(data.getVideo() == null ? new VideoSeriesInfo() : data.getVideo(), data.getItemList());
        }
    }
}
