/*
 * Shows the privacy policy dialog over an AppCompat host and checks that its refuse and accept
 * buttons and the two clickable spans in the policy text each reach the matching callback, in the
 * order clicked. The accept callback stores consent through PrivacyPolicyPrefs, so the test also
 * checks that consent is absent while the dialog is first shown and present once accept has been
 * clicked.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.elnoren.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {

    @Test
    public void buttonsAndLinksReachTheCallbackAndConsentIsKept() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The AppCompat theme is applied before setup, because an AppCompatActivity needs an
        // AppCompat theme before its views are created.
        controller.get().setTheme(R.style.AppTheme);
        final AppCompatActivity host = controller.setup().get();
        final List<String> calls = new ArrayList<>();
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
        dialog.setCallback(new PrivacyPolicyDialog.Callback2() {
            @Override
            public void onAccept() {
                calls.add("accept");
                PrivacyPolicyPrefs.setAccepted(host);
            }

            @Override
            public void onUserAgreementClick() {
                calls.add("agreement");
            }

            @Override
            public void onPrivacyPolicyClick() {
                calls.add("policy");
            }

            @Override
            public void onReject() {
                calls.add("reject");
            }
        });
        dialog.show(host.getSupportFragmentManager(), "privacy");
        // Idling lets the fragment transaction run, so the dialog's views and button fields exist
        // before they are used.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrivacyPolicyPrefs.isAccepted(host));

        // Refuse is clicked before accept, so the expected call list starts with reject, then
        // accept.
        dialog.refuseButton.performClick();
        dialog.acceptButton.performClick();
        Spanned text = (Spanned) dialog.policyText.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first span covers the part0_1 string and the second the part0_3 string; links[0] and
        // links[1] are expected to report agreement and policy in that order.
        assertEquals(host.getString(R.string.privacy_policy_part0_1),
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals(host.getString(R.string.privacy_policy_part0_3),
                text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        // The spans' onClick is called directly with the policy text view, as a tap on each link
        // would.
        links[0].onClick(dialog.policyText);
        links[1].onClick(dialog.policyText);

        assertEquals(Arrays.asList("reject", "accept", "agreement", "policy"), calls);
        // Consent is written only by onAccept, so this holds only because accept was clicked.
        assertTrue(PrivacyPolicyPrefs.isAccepted(host));
    }
}
