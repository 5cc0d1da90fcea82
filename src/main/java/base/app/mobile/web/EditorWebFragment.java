package base.app.mobile.web;

import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

/**
 * The web editor of a course's chapter, a web page ("webViewerParams") in the app's web host.
 */
public class EditorWebFragment extends WebAppViewerFragment {
}
