package lib.core.feature.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands a screen's result (such as a face photo's upload) to the screens and pages waiting for it.
 */
public class ResultBus {
    /**
     * Made eagerly when the class loads. The bus behind it is EventBus's default one, shared by
     * the whole app.
     */
    private static final ResultBus INSTANCE = new ResultBus();

    public static ResultBus getInstance() {
        return INSTANCE;
    }

    public void post(Object result) {
        // Every subscriber registered on the default EventBus for the result's type receives it,
        // not only one screen.
        EventBus.getDefault().post(result);
    }
}
