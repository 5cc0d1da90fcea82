package common.study.mobile.player;

import app.mobile.study.player.PlayerManager;

/** The live screens' player manager: the one PlayerManager, under the name the live room uses. */
public class LivePlayerManager extends PlayerManager {
}
