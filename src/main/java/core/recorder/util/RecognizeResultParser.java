package core.recorder.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The words of a dictation result: the result is JSON whose "ws" array holds the segments, each
 * with candidate words in "cw"; the first candidate ("w") of each segment is kept.
 */
public class RecognizeResultParser {

    public static String parse(String json) {
        StringBuilder text = new StringBuilder();
        // Returns "" for null or malformed JSON and for JSON without "ws". A segment with no
        // candidates adds nothing, e.g. ws [{cw:[{w:"a"}]},{cw:[]}] gives "a".
        try {
            JSONObject result = JSON.parseObject(json);
            JSONArray segments = result == null ? null : result.getJSONArray("ws");
            if (segments == null) {
                return "";
            }
            for (int i = 0; i < segments.size(); i++) {
                JSONArray words = segments.getJSONObject(i).getJSONArray("cw");
                if (words != null && !words.isEmpty()) {
                    text.append(words.getJSONObject(0).getString("w"));
                }
            }
        } catch (RuntimeException e) {
            // Any runtime failure, such as a segment that is not an object, drops the whole text
            // rather than returning the part read so far.
            return "";
        }
        return text.toString();
    }
}
