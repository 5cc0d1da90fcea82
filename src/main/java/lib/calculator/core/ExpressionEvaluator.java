package lib.calculator.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The calculator's rules on its text: which key may follow what is typed so far, and the value of
 * an expression of decimal numbers joined by + - * / (* and / before + and -), worked out exactly
 * with BigDecimal.
 */
public class ExpressionEvaluator {
    /**
     * '-' is both subtraction and the sign of a negative number; the other three always need a
     * number on each side.
     */
    public static final String OPERATORS = "+-*/";
    /** Decimal places kept by a division that does not come out even. */
    public static final int DIVISION_SCALE = 10;

    /** The text as the rules read it: without spaces, with × and ÷ as * and /. */
    public static String normalize(String text) {
        // A null text reads as an empty one, so every check below works on a non-null string.
        if (text == null) {
            return "";
        }
        // Only × and ÷ are mapped. Any other symbol stays in the text and makes isResultShown
        // true.
        return text.replaceAll("\\s", "").replace('\u00d7', '*').replace('\u00f7', '/');
    }

    /** Any of the four operator keys. */
    public static boolean isOperatorKey(String key) {
        // Null keys and keys longer than one character are never operators.
        return key != null && key.length() == 1 && OPERATORS.indexOf(key.charAt(0)) >= 0;
    }

    /** An operator that needs a number before it: + * and /; a minus may begin a negative number. */
    public static boolean isOperator(String key) {
        return isOperatorKey(key) && !"-".equals(key);
    }

    public static boolean endsWithOperator(String text) {
        String expression = normalize(text);
        // Works on the normalized text, so "5 ×" ends with an operator.
        return !expression.isEmpty() && OPERATORS.indexOf(expression.charAt(expression.length() - 1)) >= 0;
    }

    /** The text is the starting "0". */
    public static boolean isZeroExpression(String text) {
        return "0".equals(normalize(text));
    }

    /** The number being typed already has its decimal point. */
    public static boolean hasDecimalPoint(String text) {
        // For "1.5+2" the number being typed is "2", so another point may still be typed.
        return lastOperand(normalize(text)).contains(".");
    }

    /** An operator cannot follow a bare decimal point. */
    public static boolean isBlocked(String expression, String key) {
        // Expects normalized text: "3." followed by "+" is refused.
        return isOperatorKey(key) && expression.endsWith(".");
    }

    /**
     * The text is not one the keys can have made (a value shown from elsewhere, such as a word):
     * the next key starts afresh instead of adding to it.
     */
    public static boolean isResultShown(String text) {
        String expression = normalize(text);
        for (int i = 0; i < expression.length(); i++) {
            char c = expression.charAt(i);
            // Any character other than a digit, a point or an operator counts. That includes the
            // "=" of a preview such as "=18".
            if (!Character.isDigit(c) && c != '.' && OPERATORS.indexOf(c) < 0) {
                return true;
            }
        }
        return false;
    }

    /** A point typed where no number has begun, at the start or after an operator. */
    public static boolean canAddDecimal(String expression) {
        // Expects normalized text. An empty box or "5+" takes getZeroPrefix before the point,
        // giving "0." or "5+0.".
        return expression.isEmpty() || endsWithOperator(expression);
    }

    /** What goes before a point typed where no number has begun. */
    public static String getZeroPrefix() {
        return "0";
    }

    /**
     * The key takes the place of the character before it: a number's lone leading 0 gives way to a
     * digit, and the starting "0" to a minus.
     */
    public static boolean isRemovable(String expression, String key) {
        // "5+0" followed by "3" becomes "5+3", and "0" followed by "-" becomes "-". "10" and "0.0"
        // are left alone, because their last number is not exactly "0". key must not be null.
        if (key.length() == 1 && Character.isDigit(key.charAt(0)) && "0".equals(lastOperand(expression))) {
            return true;
        }
        return "0".equals(expression) && "-".equals(key);
    }

    /**
     * The value of the expression, as plain decimal text without trailing zeros ("12+3*2" gives
     * "18", "1/4" gives "0.25"). An operator at the end is left out. Throws IllegalArgumentException
     * for text that is not an expression and ArithmeticException for a division by zero.
     */
    public static String evaluate(String text) {
        String expression = normalize(text);
        // Every trailing operator is dropped, so "12+-" is worked out as "12".
        while (endsWithOperator(expression)) {
            expression = expression.substring(0, expression.length() - 1);
        }
        if (expression.isEmpty()) {
            throw new IllegalArgumentException("empty expression");
        }
        Parser parser = new Parser(expression);
        BigDecimal value = parser.sum();
        // The parser stops at the first character it cannot use, so leftover text such as "2)"
        // means the text is no expression.
        if (parser.pos < expression.length()) {
            throw new IllegalArgumentException("unexpected '" + expression.charAt(parser.pos) + "'");
        }
        // Any zero, whatever its scale (as in "1-1.0" or "0*5.5"), prints as "0".
        if (value.signum() == 0) {
            return "0";
        }
        // toPlainString avoids exponent form: 100 with trailing zeros stripped is 1E+2, which
        // prints here as "100".
        return value.stripTrailingZeros().toPlainString();
    }

    /**
     * What the expression comes to, as "=value", while an operation is being typed; empty for a
     * single number or text that cannot be worked out yet.
     */
    public static String buildPreview(String text) {
        String expression = normalize(text);
        boolean hasOperation = false;
        // Starts at index 1, so a lone negative number such as "-5" gives no preview, while "-5+3"
        // gives "=-2".
        for (int i = 1; i < expression.length(); i++) {
            if (OPERATORS.indexOf(expression.charAt(i)) >= 0) {
                hasOperation = true;
                break;
            }
        }
        if (!hasOperation) {
            return "";
        }
        // Both kinds of failure from evaluate, as for "5/0" or "1..2", give an empty preview
        // instead of an exception.
        try {
            return "=" + evaluate(expression);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The number being typed: the text after the last operator. */
    static String lastOperand(String expression) {
        // "12+3.5" gives "3.5" and "5*-3" gives "3"; a leading minus counts too, so "-5" gives
        // "5".
        for (int i = expression.length() - 1; i >= 0; i--) {
            if (OPERATORS.indexOf(expression.charAt(i)) >= 0) {
                return expression.substring(i + 1);
            }
        }
        return expression;
    }

    /** Reads sum := term (+|- term)*, term := factor (*|/ factor)*, factor := -factor | number. */
    static class Parser {
        final String text;
        /**
         * pos is the next unread character; each method leaves it just past what it read.
         */
        int pos;

        Parser(String text) {
            this.text = text;
        }

        BigDecimal sum() {
            BigDecimal value = term();
            // Works left to right, so "10-2-3" is (10-2)-3 = 5.
            while (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                char op = text.charAt(pos++);
                BigDecimal right = term();
                value = op == '+' ? value.add(right) : value.subtract(right);
            }
            return value;
        }

        BigDecimal term() {
            BigDecimal value = factor();
            while (pos < text.length() && (text.charAt(pos) == '*' || text.charAt(pos) == '/')) {
                char op = text.charAt(pos++);
                BigDecimal right = factor();
                if (op == '*') {
                    value = value.multiply(right);
                } else {
                    // Any zero divisor, such as "0.00", is caught, because signum ignores scale.
                    if (right.signum() == 0) {
                        throw new ArithmeticException("division by zero");
                    }
                    // Each division rounds at once to DIVISION_SCALE places (10), half up, and
                    // later steps use the rounded value. "2/3" gives 0.6666666667, and "1/3*3"
                    // gives 0.9999999999, not 1.
                    value = value.divide(right, DIVISION_SCALE, RoundingMode.HALF_UP);
                }
            }
            return value;
        }

        BigDecimal factor() {
            // Minus signs nest: "--2" is 2, "3*-2" is -6 and "3--2" is 5.
            if (pos < text.length() && text.charAt(pos) == '-') {
                pos++;
                return factor().negate();
            }
            int start = pos;
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            String number = text.substring(start, pos);
            // A trailing point is dropped, so "3." reads as 3; a leading point gets a 0, so ".5"
            // reads as 0.5.
            if (number.endsWith(".")) {
                number = number.substring(0, number.length() - 1);
            }
            // Reached where a number is due but an operator or the end comes instead, as in "*3",
            // "3+*2" or a lone ".".
            if (number.isEmpty()) {
                throw new IllegalArgumentException(pos < text.length()
                        ? "unexpected '" + text.charAt(pos) + "'" : "number missing at the end");
            }
            try {
                return new BigDecimal(number.startsWith(".") ? "0" + number : number);
            } catch (NumberFormatException e) {
                // The scan accepts any run of digits and points, so "1.2.3" reaches here.
                throw new IllegalArgumentException("not a number: " + number);
            }
        }
    }
}
