/*
 * Runs the promotion screen under Robolectric with a web-type ad that carries one image. The tests
 * move the main looper's clock forward to check the skip countdown and which screens start next.
 * Each test builds the activity with setup and reads the started intents from the activity's
 * shadow. Both tests expect the login action above the main tab, and the tap test also expects the
 * web viewer above both.
 */
package com.elnoren.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PromotionActivityTest {

    /**
     * The ad is passed as the promotion extra. setup runs create, start and resume before the
     * activity is returned.
     */
    private static PromotionActivity open(Ad ad) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionActivity.class)
                .putExtra(PromotionActivity.EXTRA_PROMOTION_DATA, ad);
        return Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
    }

    private static Ad webAd() {
        Ad ad = new Ad();
        ad.adType = 0;
        ad.link = "https://promo.example/spring";
        ad.title = "Spring offer";
        ad.imgs = Collections.singletonList("file:///promotion/missing.png");
        return ad;
    }

    @Test
    public void singleImageCountsDownThenOpensMainTabUnderLogin() {
        PromotionActivity activity = open(webAd());
        assertEquals("跳过3s", activity.skipButton.getText().toString());

        // After two of the three seconds the label reads 1s, so it drops by one each second. One
        // more second ends the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("跳过1s", activity.skipButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(activity.isFinishing());
        // getNextStartedActivity gives the most recent start first: the stack is read from its top.
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(AccountManager.ACTION_LOGIN, shadow.getNextStartedActivity().getAction());
        assertEquals(MainTabActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOnWebAdOpensItsLinkInTheWebViewer() {
        PromotionActivity activity = open(webAd());
        // idle runs only work already due on the main looper, so the clock stays short of the
        // countdown's end before the tap.
        shadowOf(Looper.getMainLooper()).idle();

        // Page 0 shows the ad's only image. Clicking it finishes the screen at once, without
        // waiting for the countdown.
        activity.viewPager.getChildAt(0).performClick();

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        Intent web = shadow.getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), web.getComponent().getClassName());
        // The viewer's parameters come as a parcelable extra under this key and carry the ad's
        // link and title.
        WebViewerParams params = web.getParcelableExtra("webViewerParams");
        assertEquals("https://promo.example/spring", params.getUrl());
        assertEquals("Spring offer", params.getTitle());
        // Beneath the web viewer come the same two starts as in the countdown path.
        assertEquals(AccountManager.ACTION_LOGIN, shadow.getNextStartedActivity().getAction());
        assertEquals(MainTabActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
