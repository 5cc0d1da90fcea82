package app.core.main.editor;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The editor of a class activity's answer ("aid", "mode", "from"), for now a plain one showing what
 * it was opened for.
 */
public class ActiveEditorPage extends ExtrasActivity {
    /**
     * The screen's title is the string resource handed to ExtrasActivity; nothing else is set
     * here.
     */
    public ActiveEditorPage() {
        super(R.string.web_active_editor_title);
    }
}
