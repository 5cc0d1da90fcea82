/*
 * Runs every listener when a topic changed, through one shared instance; notifyChanged loops over
 * a copy, so a listener that changes the list cannot disturb the loop.
 */
package lib.app.mobile.group;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners that a topic changed.
 */
public class TopicChangeNotifier {
    private static final TopicChangeNotifier instance = new TopicChangeNotifier();
    private final List<Runnable> listeners = new ArrayList<>();

    public static TopicChangeNotifier getInstance() {
        return instance;
    }

    public void notifyChanged() {
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }
}
