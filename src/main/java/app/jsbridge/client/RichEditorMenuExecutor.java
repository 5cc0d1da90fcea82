/*
 * Turns each CLIENT_RICHEIDTOR_EDIT_MENU call into an EditMenuEvent on the default EventBus,
 * carrying the WebClient and the raw params. No check is made on params, so an empty or null value
 * is posted as it is.
 */
package app.jsbridge.client;

import android.app.Activity;

import app.editor.event.EditMenuEvent;
import app.jsbridge.ClientAction;

import com.gartetor.ui.WebClient;

import org.greenrobot.eventbus.EventBus;

/**
 * 富文本编辑器菜单点击事件.
 */
@ClientAction(name="CLIENT_RICHEIDTOR_EDIT_MENU")
public class RichEditorMenuExecutor extends BaseJsHandler {

    public RichEditorMenuExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String params) {
        EventBus.getDefault().post(new EditMenuEvent(webClient, params));
    }
}
