/*
 * Checks that the input box keeps the drawable given as its right compound drawable as its clear
 * icon. The box is built straight from an attribute set, with no layout.
 */
package com.elnoren.mobile.wifi.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoClearInputBoxTest {
    @Test
    public void theRightDrawableOfTheLayoutIsTheClearIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A color resource as the right drawable becomes a ColorDrawable, and the assertion uses
        // that type to recognise it.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableRight, "@android:color/black").build();

        AutoClearInputBox box = new AutoClearInputBox(activity, attrs);

        assertTrue(box.clearIcon instanceof ColorDrawable);
    }
}
