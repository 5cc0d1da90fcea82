/*
 * Robolectric tests for the calculator screens and the dialog opened by CalculatorService, driven
 * by pressing keys by their codes. The helper press finds a key's position in KeyAdapter.KEYS and
 * clicks that grid item. Each test types an expression and checks the result in the field, in a
 * toast or in a callback. The last test only checks that two plain screens show their layout and
 * page.
 */
package com.elnoren.lib_calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.elnoren.lib_calculator_api.CommonParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import core.shared.calculatorapi.CalculatorCallback;
import lib.calculator.core.KeyAdapter;

@RunWith(RobolectricTestRunner.class)
public class CalculatorScreensTest {

    /** Presses the grid's key with this code. */
    static void press(GridView grid, int code) {
        // Scans the key table for the first entry equal to code and clicks that position, with the
        // item id also set to the position. An unknown code throws AssertionError, so a typo in a
        // test fails loudly instead of being skipped.
        for (int i = 0; i < KeyAdapter.KEYS.length; i++) {
            if (KeyAdapter.KEYS[i] == code) {
                // Asks the adapter for the item view at that position, since performItemClick
                // needs a view to pass to the listener.
                View item = grid.getAdapter().getView(i, null, grid);
                grid.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    @Test
    public void gridKeyboardWorksOutAndToastsTheResult() {
        KeyBoardGridViewActivity activity = Robolectric.buildActivity(KeyBoardGridViewActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.keyBoardView);
        EditText input = activity.findViewById(R.id.editText);
        // 12 + 3 * 2 gives 18, not 30, so multiplication binds tighter than addition.
        for (int code : new int[]{'1', '2', '+', '3', '*', '2', '='}) {
            press(grid, code);
        }
        assertEquals("18", input.getText().toString());
        // The confirm key toasts the current result, whose text ends with 18.
        press(grid, KeyAdapter.KEY_CONFIRM);
        assertEquals("\u5f53\u524d\u8ba1\u7b97\u7ed3\u679c\u4e3a:18", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceDialogHandsTheConfirmedValueBackAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback store the result in a local the test can
        // read.
        final String[] received = new String[1];
        CommonParams params = new CommonParams();
        params.setInputBoxLabel("Amount");
        new CalculatorService().openCalculator(activity, params, new CalculatorCallback() {
            @Override
            public void onResult(String result) {
                received[0] = result;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.keyGridView);
        for (int code : new int[]{'7', '*', '6'}) {
            press(grid, code);
        }
        // After 7 * 6 the first confirm hands nothing back. Only the second delivers "42" and
        // closes the dialog.
        press(grid, KeyAdapter.KEY_CONFIRM);
        assertNull(received[0]);
        press(grid, KeyAdapter.KEY_CONFIRM);
        assertEquals("42", received[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void openCalculatorScreenToastsTheDialogsResult() {
        OpenCalculatorActivity activity = Robolectric.buildActivity(OpenCalculatorActivity.class).setup().get();
        activity.findViewById(R.id.openTv).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.keyGridView);
        // 9 / 4 gives 2.25, so division keeps the fraction.
        for (int code : new int[]{'9', '/', '4', '=', KeyAdapter.KEY_CONFIRM}) {
            press(grid, code);
        }
        assertEquals("\u7ed3\u679c\u4e3a:2.25", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keyViewTypesIntoTheFieldAndHides() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomKeyBoardView keys = activity.findViewById(R.id.kv_keyboard);
        EditText input = activity.findViewById(R.id.editText);
        // Keys go straight to the keyboard's onKeyPressed. 2.5 * 4 shows "10", with no ".0".
        for (int code : new int[]{'2', '.', '5', '*', '4', '='}) {
            activity.keyboard.onKeyPressed(code);
        }
        assertEquals("10", input.getText().toString());
        // The toggle hides the shown keyboard view.
        activity.findViewById(R.id.showKeyBoard).performClick();
        assertEquals(View.GONE, keys.getVisibility());
    }

    @Test
    public void plainScreensShowTheirLayoutAndPage() {
        KeyBoardActivity keyboard = Robolectric.buildActivity(KeyBoardActivity.class).setup().get();
        assertEquals(View.VISIBLE, keyboard.findViewById(R.id.keyBoardView).getVisibility());
        // The web screen loads its asset page, which the shadow reports as the last loaded URL.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertEquals("file:///android_asset/lib_cal_keyboard/number.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
