package lib.calculator.core;

import core.shared.calculatorapi.CalculatorCallback;

/**
 * Holds the callback of the calculator opened last; its keyboard hands the confirmed text to it.
 */
public class CallbackHolder {
    private static final CallbackHolder INSTANCE = new CallbackHolder();

    private CalculatorCallback callback;

    public static CallbackHolder getInstance() {
        return INSTANCE;
    }

    public CalculatorCallback getCallback() {
        return callback;
    }

    /**
     * Each dialog or pop-up build replaces this callback, so only the calculator built last
     * receives results.
     */
    public void setCallback(CalculatorCallback callback) {
        this.callback = callback;
    }
}
