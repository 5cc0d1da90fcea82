package lib.core.editor.mvp.presenter;

import com.selnevio.playerUtils.PlayerUtils;

/** Holds the one player of a note's recording. */
public class PlayerManager {
    /**
     * Made with the manager and final, so every caller of getPlayerUtils gets this same player.
     */
    private final PlayerUtils playerUtils = new PlayerUtils();

    public PlayerUtils getPlayerUtils() {
        return playerUtils;
    }
}
