/*
 * Returns the editor's content from the web page to the calling screen and closes the page.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;

/**
 * 调用富文本编辑器完成事件
 */
@ClientAction(name = "CLIENT_RICHEIDTOR_EDIT_DONE")
public class RichEditorDoneHandler extends BaseJsHandler {

    public RichEditorDoneHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        Intent intent = new Intent();
        // The raw payload is stored unparsed under the key Vaule, and callers must read it by that
        // exact spelling.
        intent.putExtra("Vaule", data);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

}
