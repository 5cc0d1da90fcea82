package core.study.app.topic;

import android.content.Context;
import android.support.v4.app.Fragment;

import lib.app.mobile.create.TopicCreateChooser;

/**
 * The sub-list's name for {@link TopicCreateChooser}: asks what to write in a group, a topic (0)
 * or something else.
 */
public class TopicTypeChooser extends TopicCreateChooser {

    public interface ChooseListener {
        void onCancel();

        void onChoose(int type);
    }

    /**
     * onCancel is never called from here. The listener must not be null, since onChoose calls it
     * unchecked.
     */
    public void show(Context context, Fragment fragment, final ChooseListener listener) {
        show(context, fragment, new OnChooseListener() {
            @Override
            public void onChoose(int type) {
                listener.onChoose(type);
            }

            @Override
            public void onShow() {
            }
        });
    }

    public static void openOtherType(Context context) {
        openMoreOptions(context);
    }
}
