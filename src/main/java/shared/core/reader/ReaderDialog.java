package shared.core.reader;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** The reader's small dialogs: a layout whose buttons all report to one click listener. */
public class ReaderDialog extends Dialog {
    /**
     * Each id in buttons must be in the layout, or findViewById gives null and the constructor
     * throws.
     */
    public ReaderDialog(Context context, int layout, View.OnClickListener listener, int... buttons) {
        super(context);
        setContentView(layout);
        for (int button : buttons) {
            findViewById(button).setOnClickListener(listener);
        }
    }
}
