package core.shared.calculator;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import core.shared.calculatorapi.CalculatorCallback;
import lib.calculator.core.CalculatorViews;
import lib.calculator.core.CallbackHolder;
import lib.calculator.core.ExpressionEvaluator;

/**
 * The calculator as a dialog of its own: the confirm key closes it and posts the typed text and
 * its value to CalculatorResultManager.
 */
public class CalculatorDialog extends Dialog {

    public CalculatorDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with the caller's context, as the keyboard view needs an activity.
        setContentView(CalculatorViews.create(context, null));
        // Sets the shared holder's callback each time a dialog is built, so the last dialog built
        // receives the confirm key.
        CallbackHolder.getInstance().setCallback(new CalculatorCallback() {
            @Override
            public void onResult(String formula) {
                // Dismissed before evaluating, so the dialog closes even when the text cannot be
                // evaluated.
                dismiss();
                String value;
                try {
                    value = ExpressionEvaluator.evaluate(formula);
                } catch (RuntimeException e) {
                    // Text that fails to evaluate is passed on as its own value, so a set listener
                    // still gets both calls.
                    value = formula;
                }
                CalculatorResultManager.getInstance().postResult(formula, value);
            }
        });
    }

    /**
     * Keeps only the context; each build makes a new dialog.
     */
    public static class Builder {
        public final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public CalculatorDialog build() {
            return new CalculatorDialog(context);
        }
    }
}
