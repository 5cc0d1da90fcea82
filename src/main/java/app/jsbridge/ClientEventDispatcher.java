package app.jsbridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a page's client event (such as a class change) to the screens listening for it.
 */
public class ClientEventDispatcher {
    public interface Listener {
        void onClientEvent(String data);
    }

    public static final ClientEventDispatcher INSTANCE = new ClientEventDispatcher();

    public final List<Listener> listeners = new ArrayList<>();

    public static ClientEventDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * A listener added twice gets each event twice; each remove takes away one registration.
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void dispatch(String data) {
        // Iterating a copy lets listeners add or remove themselves while an event is handed out.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onClientEvent(data);
        }
    }
}
