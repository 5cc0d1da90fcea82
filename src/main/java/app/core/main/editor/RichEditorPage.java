package app.core.main.editor;

import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * The rich text editor: its web page ("webViewerParams") in the web viewer, with the editor's
 * "params" and "conf".
 */
public class RichEditorPage extends WebAppViewerActivity {
}
