package lib.app.mobile.group.util;

import android.content.Context;

import com.elnoren.mobile.group.module.TopicOffsetData2;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;

/**
 * Reads a page of a group's topics (with its folders and the user's rights) into the result's data.
 */
public class TopicDataParser {
    public static void parseTopicOffset(Context context, Result result, Class<?> itemType) {
        DataParser.parseObject(context, result, TopicOffsetData2.class);
        // A failed parse leaves no data, so an empty TopicOffsetData2 is set and getData() is not
        // null after this call.
        if (result.getData() == null) {
            result.setData(new TopicOffsetData2());
        }
    }
}
