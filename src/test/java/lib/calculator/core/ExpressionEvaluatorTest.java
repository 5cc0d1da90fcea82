/*
 * Checks the calculator's results as strings and the key rules that keep a typed expression well
 * formed.
 */
package lib.calculator.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExpressionEvaluatorTest {

    @Test
    public void worksOutWithPrecedenceExactly() {
        assertEquals("7", ExpressionEvaluator.evaluate("1+2*3"));
        assertEquals("0.3", ExpressionEvaluator.evaluate("0.1+0.2"));
        assertEquals("-2", ExpressionEvaluator.evaluate("-5+3"));
        // 1/3 comes out with 10 decimal places, and the trailing operator in "5+" is ignored.
        assertEquals("0.3333333333", ExpressionEvaluator.evaluate("1/3"));
        assertEquals("5", ExpressionEvaluator.evaluate("5+"));
        assertEquals("=12", ExpressionEvaluator.buildPreview("3*4"));
    }

    @Test(expected = ArithmeticException.class)
    public void refusesDivisionByZero() {
        ExpressionEvaluator.evaluate("8/0");
    }

    @Test
    public void keyRulesGuardTheTypedNumber() {
        // isRemovable holds when the last number is a lone 0, as in "0" and "3+0", and not for
        // "30".
        assertTrue(ExpressionEvaluator.isRemovable("0", "5"));
        assertTrue(ExpressionEvaluator.isRemovable("3+0", "5"));
        assertFalse(ExpressionEvaluator.isRemovable("30", "5"));
        // Only the last number counts: "1+2.5" has a point in it, "1.5+2" does not.
        assertTrue(ExpressionEvaluator.hasDecimalPoint("1+2.5"));
        assertFalse(ExpressionEvaluator.hasDecimalPoint("1.5+2"));
        assertTrue(ExpressionEvaluator.isBlocked("4.", "+"));
        assertTrue(ExpressionEvaluator.isZeroExpression("0") && ExpressionEvaluator.isOperator("*"));
        assertFalse(ExpressionEvaluator.isOperator("-"));
    }
}
