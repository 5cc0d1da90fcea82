package app.lib.editor.web;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.recordereditor.activity.view.INoteDetailView;

/**
 * The note editor page in its web view: an editor function is called as
 * {@code jsBridge.<name>(<arguments as JSON>)}, and the page's answers come back through the
 * screen's bridge as a function name and a JSON message.
 */
public class WebEditorContainer {

    /** The screen that holds the editor page. */
    public interface WebEditorView {
        WebView getWebView();

        Activity getActivity();

        void loadUrl(String url);

        void insertImage(String imagePath);

        void showKeyboardTools(JSONObject data);

        void updateFormatState(JSONObject data);

        void updateObjectUrl(JSONObject object, String url);

        void applyDrawType(View v, INoteDetailView.DrawType deviceType);

        void insertObject(JSONObject object);

        void finishWithResult(boolean win, Intent data);

        void setSelection(JSONObject startIndex, JSONObject endIndex);

        void insertLink(String title, String link);
    }

    private final WebEditorView view;

    public WebEditorContainer(WebEditorView view) {
        this.view = view;
    }

    /** Runs the editor function with its arguments (none when args is null). */
    public void callEditor(String name, JSONArray args) {
        // Each argument is written as a JSON literal, so strings are quoted and escaped: args
        // ["hi", "2"] for sendEvent give javascript:jsBridge.sendEvent("hi","2").
        StringBuilder call = new StringBuilder("javascript:jsBridge.").append(name).append('(');
        if (args != null) {
            for (int i = 0; i < args.size(); i++) {
                if (i > 0) {
                    call.append(',');
                }
                call.append(JSON.toJSONString(args.get(i)));
            }
        }
        view.loadUrl(call.append(')').toString());
    }

    /** Asks for a link's title (the selected text) and address, and inserts it in the editor. */
    public static DialogFragment newLinkDialog(String selectedText) {
        // The selected text travels in the arguments, so it survives the dialog being recreated.
        LinkDialog dialog = new LinkDialog();
        Bundle args = new Bundle();
        args.putString("title", selectedText);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Public and static with a no-argument constructor, so the system can recreate it.
     */
    public static class LinkDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final EditText title = new EditText(getActivity());
            title.setText(getArguments().getString("title"));
            final EditText link = new EditText(getActivity());
            link.setHint("http://");
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(title);
            layout.addView(link);
            // The hosting activity must implement WebEditorView; OK hands it the typed title and
            // address unchanged, and Cancel does nothing.
            return new AlertDialog.Builder(getActivity())
                    .setView(layout)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            ((WebEditorView) getActivity()).insertLink(title.getText().toString(), link.getText().toString());
                        }
                    })
                    .create();
        }
    }
}
