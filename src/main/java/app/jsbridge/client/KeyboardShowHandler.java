/*
 * Shows the soft keyboard for the web client's input view when the page asks, ignoring the message
 * contents.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gartetor.ui.WebClient;

import base.util.ChapterDialogHelper;
import app.jsbridge.ClientAction;

@ClientAction(name = "CLIENT_SHOW_KEYBOARD")
public class KeyboardShowHandler extends BaseJsHandler {

    public KeyboardShowHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String parameterValue) {
        //若软键盘已经弹出，则不再显示
        if (!ChapterDialogHelper.isKeyboardShowing(getActivity())) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View inputView = webClient.getInputView();
            // showSoftInput targets this view, which is made focusable first so it can take input
            // focus; the whole request is skipped when the keyboard is already up.
            inputView.setFocusable(true);
            inputMethodManager.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
