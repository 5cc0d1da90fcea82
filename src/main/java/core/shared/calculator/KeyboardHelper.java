/*
 * Makes a CustomKeyBoardView the only keyboard of one EditText. The constructor stops the system
 * keyboard from opening for the field, loads the calculator key layout and sends every key to
 * onKeyPressed, which edits the field's Editable at the cursor. showKeyboard and hideKeyboard
 * change the key view's visibility and its enabled state together. Any key code other than the
 * three named ones is typed as the character with that code.
 */
package core.shared.calculator;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elnoren.lib_calculator.CustomKeyBoardView;
import com.elnoren.lib_calculator.R;

import lib.calculator.core.ExpressionEvaluator;

/**
 * Ties the calculator's key view to an input field instead of the system keyboard: keys type at
 * the cursor, delete (-5) removes the character before it, "=" (61) puts the value of the field's
 * expression in its place and hide (-3) hides the keys.
 */
public class KeyboardHelper {
    public static final int KEY_DELETE = -5;
    public static final int KEY_HIDE = -3;
    public static final int KEY_EQUALS = 61;

    public final CustomKeyBoardView keyboardView;
    public final EditText editText;

    public KeyboardHelper(CustomKeyBoardView keyboardView, EditText editText) {
        this.keyboardView = keyboardView;
        this.editText = editText;
        // Without this, focusing the field would also raise the system keyboard over the
        // calculator keys.
        editText.setShowSoftInputOnFocus(false);
        keyboardView.setKeyboard(new Keyboard(keyboardView.getContext(), R.xml.lib_cal_keyboard));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                onKeyPressed(primaryCode);
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
                // Text keys are inserted at the selection start directly, without the end-of-text
                // fallback that onKeyPressed applies.
                editText.getText().insert(editText.getSelectionStart(), text);
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
    }

    public void onKeyPressed(int code) {
        Editable editable = editText.getText();
        int start = editText.getSelectionStart();
        // A negative selection start means the field has no cursor, so keys then act at the end of
        // the text.
        if (start < 0) {
            start = editable.length();
        }
        switch (code) {
            case KEY_DELETE:
                // At position 0 there is nothing before the cursor, so delete does nothing. With
                // "12+" and the cursor at 3, it removes "+" and leaves "12".
                if (start > 0) {
                    editable.delete(start - 1, start);
                }
                break;
            case KEY_HIDE:
                hideKeyboard();
                break;
            case KEY_EQUALS:
                // An empty field is not evaluated. On success the whole text becomes the value and
                // the cursor moves to its end. On failure the text stays as it was and a short
                // toast shows the evaluator's message.
                if (editable.length() > 0) {
                    try {
                        editText.setText(ExpressionEvaluator.evaluate(editable.toString()));
                        editText.setSelection(editText.length());
                    } catch (RuntimeException e) {
                        Toast.makeText(editText.getContext().getApplicationContext(),
                                editText.getContext().getString(R.string.lib_cal_invalid_expression, e.getLocalizedMessage()),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                // The code is cast to a char and inserted at the cursor, so the layout's codes
                // must be the characters they type.
                editable.insert(start, Character.toString((char) code));
                break;
        }
    }

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
    }

    public void hideKeyboard() {
        // GONE frees the view's space, and disabling it stops it from taking input while hidden.
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }
}
