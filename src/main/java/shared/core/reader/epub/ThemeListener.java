package shared.core.reader.epub;

/** Hears the reader settings once a change of them has been applied. */
public interface ThemeListener {
    /**
     * SettingsBus calls this once per notifySettingsChanged, with the settings just applied.
     */
    void onSettingsChanged(ReaderSettings settings);
}
