/*
 * Checks that the other-login screen lists WeChat and QQ entries. Tapping WeChat in the test
 * environment shows a toast saying WeChat is not installed and asking the user to install it and
 * retry, and leaves the screen open.
 */
package com.elnoren.mobile.study.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherLoginActivityTest {
    @Test
    public void listsWeChatAndQqAndSaysWeChatIsNotThere() {
        OtherLoginActivity activity = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals("WeChat login", activity.adapter.getItem(0).title);
        assertEquals("QQ login", activity.adapter.getItem(1).title);

        // Measuring and laying out the list makes it create the view holder that is clicked below.
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 480, 800);
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The toast says WeChat is not installed and asks the user to install it and retry.
        assertEquals("您还未安装微信，请安装后重试！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
