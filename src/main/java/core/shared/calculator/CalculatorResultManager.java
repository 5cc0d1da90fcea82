package core.shared.calculator;

/**
 * Passes what the calculator dialog confirms to the one listener set last.
 */
public class CalculatorResultManager {
    /**
     * One shared instance: a later setOnResultListener replaces the earlier listener, and null
     * stops delivery.
     */
    private static final CalculatorResultManager INSTANCE = new CalculatorResultManager();

    private OnResultListener listener;

    public interface OnResultListener {
        /** The value the confirmed text comes to. */
        void onResult(String result);

        /** The confirmed text as it was typed. */
        void onTotalFormula(String totalFormula);
    }

    public static CalculatorResultManager getInstance() {
        return INSTANCE;
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    public void postResult(String totalFormula, String result) {
        if (listener != null) {
            // The typed text is delivered before its value; nothing is delivered while no listener
            // is set.
            listener.onTotalFormula(totalFormula);
            listener.onResult(result);
        }
    }
}
