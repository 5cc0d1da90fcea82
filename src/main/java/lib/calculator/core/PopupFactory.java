/*
 * PopupBuilder gathers a context, a callback and the calculator's params, and build() wraps the
 * view from CalculatorViews in a focusable pop-up. As a side effect, build() installs a wrapper
 * callback into CallbackHolder. That wrapper first dismisses every pop-up PopupManager holds and
 * then passes the result on, so the builder's setters must be called before build().
 */
package lib.calculator.core;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnoren.lib_calculator_api.CommonParams;

import core.shared.calculatorapi.CalculatorCallback;

/**
 * Builds the calculator as a pop-up across the window's width. Its confirm key closes the
 * calculator pop-ups and hands the text to the callback.
 */
public class PopupFactory {

    public static class PopupBuilder {
        public final Context context;
        public CalculatorCallback callback;
        public CommonParams params;

        public PopupBuilder(Context context) {
            this.context = context;
        }

        public PopupBuilder setCallback(CalculatorCallback callback) {
            this.callback = callback;
            return this;
        }

        public PopupBuilder setParams(CommonParams params) {
            this.params = params;
            return this;
        }

        public PopupWindow build() {
            // Width fills the window and height fits the keys; the final true makes the window
            // focusable.
            PopupWindow popupWindow = new PopupWindow(CalculatorViews.create(context, params),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
            // Captured at build time, so a later setCallback on this builder does not reach the
            // installed wrapper.
            final CalculatorCallback target = callback;
            CallbackHolder.getInstance().setCallback(new CalculatorCallback() {
                @Override
                public void onResult(String result) {
                    // The pop-ups close before the caller sees the result; with no callback set,
                    // confirming only closes them.
                    PopupManager.getInstance().dismissAll();
                    if (target != null) {
                        target.onResult(result);
                    }
                }
            });
            return popupWindow;
        }
    }
}
