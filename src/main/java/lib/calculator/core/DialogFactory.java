/*
 * Builds the calculator as a plain dialog with no title, holding the panel made by
 * CalculatorViews. When it builds, it stores in CallbackHolder a wrapper around the caller's
 * callback. The wrapper closes the dialogs listed in DialogManager and then passes the result on.
 */
package lib.calculator.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.elnoren.lib_calculator_api.CommonParams;

import core.shared.calculatorapi.CalculatorCallback;

/**
 * Builds the calculator as a dialog. Its confirm key closes the calculator dialogs and hands the
 * text to the callback.
 */
public class DialogFactory {

    /**
     * Settings made through chained setters; build() reads them at call time.
     */
    public static class DialogBuilder {
        public final Context context;
        public CalculatorCallback callback;
        public CommonParams params;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setCallback(CalculatorCallback callback) {
            this.callback = callback;
            return this;
        }

        public DialogBuilder setParams(CommonParams params) {
            this.params = params;
            return this;
        }

        public Dialog build() {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(CalculatorViews.create(context, params));
            // Captured now, so calling setCallback on the builder after build() does not change
            // where this dialog's result goes.
            final CalculatorCallback target = callback;
            // This replaces the holder's callback, so the dialog built last receives the
            // keyboard's result.
            CallbackHolder.getInstance().setCallback(new CalculatorCallback() {
                @Override
                public void onResult(String result) {
                    // The dialogs are closed before the caller's callback runs, so the callback
                    // may open another window.
                    DialogManager.getInstance().dismissAll();
                    if (target != null) {
                        target.onResult(result);
                    }
                }
            });
            return dialog;
        }
    }
}
