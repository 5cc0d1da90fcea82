package shared.app.main.note;

import android.view.View;

/**
 * Fades in a note's attachment strip once its attachments are known.
 */
public class AttachmentAnimHelper {

    public static void animate(View view) {
        // Starts from transparent so the 300 ms fade also runs on a view already showing.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(300).start();
    }
}
