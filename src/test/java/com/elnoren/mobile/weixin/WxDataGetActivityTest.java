/*
 * Checks how the share-link activity routes an extInfo link by its shareMediaType value. A value
 * of 0 opens the loading screen for a book, and 1 opens a topic through an intent that the package
 * manager resolves. A value of 3 with unreadable json closes the screen with a toast. The first
 * test also checks that restarting the screen after the loading screen opens the main tab and
 * finishes. The last test checks that the entry activity closes with a message.
 */
package com.elnoren.mobile.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.main.ui.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WxDataGetActivityTest {
    @Test
    public void aSharedBookOpensItsLoadingScreenAndComingBackGoesHome() {
        // A shareMediaType of 0 is the book case. The test expects languageType 0 to arrive as an
        // isChinese extra of true, and the loading type extra to be 1.
        Intent intent = new Intent().putExtra("extInfo", "app://share?shareMediaType=0&d=abc&dxNumber=123&languageType=0");
        ActivityController<WxDataGetActivity> controller = Robolectric.buildActivity(WxDataGetActivity.class, intent).setup();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WeiXinLoadingActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isChinese", false));
        assertEquals(1, opened.getIntExtra("_key_WeiXinLoading_type", 0));

        // Pausing, stopping and restarting imitates coming back from the loading screen. On the
        // second start the activity is expected to open the main tab and finish.
        controller.pause().stop().restart().start();
        assertEquals(MainTabActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aSharedTopicOpensThroughItsAction() {
        // A shareMediaType of 1 passes the topic id in the id extra. The target is checked by
        // resolving the started intent through the package manager, because the topic is opened
        // through an action.
        Intent intent = new Intent().putExtra("extInfo", "app://share?shareMediaType=1&id=t9");
        WxDataGetActivity activity = Robolectric.buildActivity(WxDataGetActivity.class, intent).setup().get();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("t9", opened.getStringExtra("id"));
        assertEquals(TopicBodyActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(opened, 0).activityInfo.name);
    }

    @Test
    public void anUnreadableBookClosesWithAMessage() {
        // The json parameter is malformed, so the screen is expected to finish and toast the
        // failure text.
        Intent intent = new Intent().putExtra("extInfo", "app://share?shareMediaType=3&json=%7Bbad");
        WxDataGetActivity activity = Robolectric.buildActivity(WxDataGetActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("Loading failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWeChatEntrySaysWeChatIsNotAvailable() {
        // Built with no intent at all, the entry activity is expected to finish at once and
        // explain why in a toast.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("WeChat is not available", ShadowToast.getTextOfLatestToast());
    }
}
