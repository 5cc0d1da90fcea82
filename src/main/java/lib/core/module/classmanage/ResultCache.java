/*
 * Parses a loader Result into a ClassManageInfo through DataParser, held as one shared instance; a
 * successful answer with no data gets an empty ClassManageInfo, so data is not null whenever
 * status is 1.
 */
package lib.core.module.classmanage;

import com.elnoren.mobile.fanya.model.ClassManageInfo;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;

/**
 * Reads the class management service's answer about a class into its ClassManageInfo.
 */
public class ResultCache {
    private static final ResultCache INSTANCE = new ResultCache();

    public static ResultCache getInstance() {
        return INSTANCE;
    }

    public void process(Result result) {
        DataParser.parseObject(null, result, ClassManageInfo.class);
        if (result.getStatus() == 1 && result.getData() == null) {
            result.setData(new ClassManageInfo());
        }
    }
}
