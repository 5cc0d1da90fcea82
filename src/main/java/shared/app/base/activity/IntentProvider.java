package shared.app.base.activity;

import android.content.Intent;

/** Makes the intent of a screen to open. */
public interface IntentProvider {
    /**
     * The answer is the intent used to start the screen, including any extras it carries.
     */
    Intent createIntent();
}
