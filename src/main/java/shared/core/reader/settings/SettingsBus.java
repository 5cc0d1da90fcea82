package shared.core.reader.settings;

import com.elnoren.reader.epub.nativeapi.Bookmark;

import java.util.ArrayList;
import java.util.List;

import shared.core.reader.epub.ReaderSettings;
import shared.core.reader.epub.ThemeListener;

/**
 * Tells the e-pub reader's views when new settings have been applied and when a place's page
 * number has been found (or could not be). Used on the main thread.
 */
public class SettingsBus {
    private static final SettingsBus INSTANCE = new SettingsBus();

    /**
     * Plain lists with no lock, so register, notify and clear must all run on one thread.
     */
    public final List<ThemeListener> settingsListeners = new ArrayList<>();
    public final List<CalcPageNumberCallback> pageNumberCallbacks = new ArrayList<>();

    public static SettingsBus getInstance() {
        return INSTANCE;
    }

    public void register(ThemeListener listener) {
        // Ignores null and repeats, so registering twice still gives one call per notify.
        if (listener != null && !settingsListeners.contains(listener)) {
            settingsListeners.add(listener);
        }
    }

    public void register(CalcPageNumberCallback callback) {
        if (callback != null && !pageNumberCallbacks.contains(callback)) {
            pageNumberCallbacks.add(callback);
        }
    }

    public void notifySettingsChanged(ReaderSettings settings) {
        // Iterates a copy, so a listener may register or clear during its call. A listener added
        // meanwhile is first called on the next notify.
        for (ThemeListener listener : new ArrayList<>(settingsListeners)) {
            listener.onSettingsChanged(settings);
        }
    }

    public void notifyPageNumberReady(Bookmark bookmark) {
        for (CalcPageNumberCallback callback : new ArrayList<>(pageNumberCallbacks)) {
            callback.onPageNumberReady(bookmark);
        }
    }

    public void notifyPageNumberFailed(Bookmark bookmark) {
        for (CalcPageNumberCallback callback : new ArrayList<>(pageNumberCallbacks)) {
            callback.onPageNumberFailed(bookmark);
        }
    }

    /** Drops every listener (the reader is closing). */
    public void clear() {
        // After this, notifications reach nobody until views register again.
        settingsListeners.clear();
        pageNumberCallbacks.clear();
    }

    /** Hears page numbers being found for places a list shows. */
    public interface CalcPageNumberCallback {
        void onPageNumberReady(Bookmark bookmark);

        void onPageNumberFailed(Bookmark bookmark);
    }
}
