package base.app.study.group.data;

import android.content.Context;

import com.elnoren.mobile.group.bean.TopicArgsBean;

/**
 * Keeps the arguments of the topic that is being opened, for the topic screen to read.
 */
public class TopicArgsManager {
    private static final TopicArgsManager INSTANCE = new TopicArgsManager();

    public TopicArgsBean args;

    public static TopicArgsManager getInstance() {
        return INSTANCE;
    }

    public void save(Context context, TopicArgsBean args) {
        this.args = args;
    }

    public TopicArgsBean getArgs() {
        return args;
    }
}
