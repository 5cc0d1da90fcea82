package core.shared.calculatorapi;

/**
 * Receives what the calculator hands back when its confirm key is pressed: the text of its input
 * field.
 */
public interface CalculatorCallback {
    /**
     * Gets the raw text; CalculatorDialog evaluates it itself.
     */
    void onResult(String result);
}
