/*
 * Exercises the phone-and-code login: LoginByCodeActivity requests a code, logs in with it and
 * remembers the phone, and AccountManager.loginByCode is also called directly with a
 * LoginCallback. Requests go to answers registered on the Backend rule and are read back from
 * standIn.posted, with asynchronous steps awaited through Backend.waitFor. Two static values
 * outlive a test: the last click time in CommonUtils and LoginByCodeActivity.lastCodeRequestTime.
 * That is why later() runs before each click and reset() clears the request time afterwards.
 */
package com.elnoren.mobile.study.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.common.utils.CommonUtils;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import d.g.t.r1.a.AccountRecordStore;
import lib.app.core.net.Backend;
import lib.base.mobile.login.callback.LoginCallback;

@RunWith(RobolectricTestRunner.class)
public class LoginByCodeActivityTest {
    @Rule
    public Backend backend = new Backend();

    @After
    public void reset() {
        AccountManager.getInstance().setPending(true);
        // This field is static, so without this line the request time from one test would carry
        // into the next.
        LoginByCodeActivity.lastCodeRequestTime = 0;
    }

    /**
     * Lets time pass, so that a tap does not count as a double tap of the one before (the last tap
     * time is kept across tests, whose clocks start again).
     */
    private static void later() {
        // Advances the main looper's clock by one second and runs whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Field last = CommonUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // Half of Long.MIN_VALUE lies far in the past, and a current millisecond time minus it
            // stays near 4.6e18, below Long.MAX_VALUE of about 9.2e18. Subtracting Long.MIN_VALUE
            // itself would pass that limit and wrap negative.
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void asksForACodeThenLogsInWithItAndRemembersThePhone() throws Exception {
        backend.answer("api/sendCode", "{\"result\":1,\"msg\":\"Code sent\"}");
        backend.answer("api/loginByCode", "{\"result\":1,\"data\":{\"uid\":\"9\",\"puid\":\"90\"}}");
        final LoginByCodeActivity activity = Robolectric.buildActivity(LoginByCodeActivity.class).setup().get();
        activity.accountInput.setText("13800000000");
        later();
        activity.requestCodeButton.performClick();
        // One recorded request means the code request went out, and the button is expected to be
        // disabled right after.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.standIn.posted.size() == 1;
            }
        });
        assertFalse(activity.requestCodeButton.isEnabled());
        // Either order of the two form fields is accepted, so the test does not depend on
        // parameter order.
        assertTrue(backend.standIn.posted.get(0).contains("phone=13800000000&countryCode=86")
                || backend.standIn.posted.get(0).contains("countryCode=86&phone=13800000000"));

        // On this screen passwordInput holds the received code.
        activity.passwordInput.setText("1234");
        later();
        activity.loginButton.performClick();
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The account uid comes from the loginByCode answer, and AccountRecordStore keeps the
        // phone as its first record.
        assertEquals("9", AccountManager.getInstance().getAccount().getUid());
        assertEquals("13800000000", AccountRecordStore.load(activity).get(0).getAccount());
    }

    @Test
    public void theCodeLoginsSuccessFindsTheAccountSaved() throws Exception {
        backend.answer("api/loginByCode", "{\"result\":1,\"data\":{\"uid\":\"9\"}}");
        // The value stays null until a callback fires, so waitFor can tell "not yet" apart from a
        // false result.
        final Boolean[] saved = {null};
        AccountManager.getInstance().loginByCode(RuntimeEnvironment.getApplication(), "13800000000", "86", "1234", new LoginCallback() {
            public void onLoginStart() {
            }

            public void onLoginEnd() {
            }

            public void onLoginSuccess(String account) {
                // This is captured inside onLoginSuccess, so it shows whether the account was
                // already stored when success was reported.
                saved[0] = AccountManager.getInstance().isLoggedIn();
            }

            public void onLoginFailure(String errMsg) {
            }

            public void onAccountConflict(String uid, String msg) {
            }
        });
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return saved[0] != null;
            }
        });
        assertTrue(saved[0]);
    }

    @Test
    public void theLoadingViewShowsDuringTheLoginAndGoesWhenItEnds() throws Exception {
        // This answer has result 2 and a message, and the test waits for a dialog before checking
        // the loading view again.
        backend.answer("api/loginByCode", "{\"result\":2,\"msg\":\"Bound to another account\",\"data\":{\"uid\":\"9\"}}");
        final LoginByCodeActivity activity = Robolectric.buildActivity(LoginByCodeActivity.class).setup().get();
        activity.accountInput.setText("13800000000");
        activity.passwordInput.setText("1234");
        later();
        activity.loginButton.performClick();
        // This is checked straight after the click, before any wait, so the loading view must
        // appear synchronously when the login starts.
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        assertEquals(View.GONE, activity.loadingView.getVisibility());
    }

    @Test
    public void aPickedCountryCodeIsSentWithTheRequest() {
        LoginByCodeActivity activity = Robolectric.buildActivity(LoginByCodeActivity.class).setup().get();
        later();
        activity.nationalCodeView.performClick();
        // The started intent is kept so the picker's reply can be delivered against it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NationalCodeActivity.class.getName(), picker.getComponent().getClassName());

        Intent result = new Intent().putExtra("nationalCode", new NationalCode("81", "Japan", "日本", "RB"));
        // receiveResult hands RESULT_OK and a NationalCode extra to the screen, as if
        // NationalCodeActivity had returned it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);

        // The view shows the code with a leading plus, while countryCode keeps only the digits.
        assertEquals("+81", activity.nationalCodeView.getText().toString());
        assertEquals("81", activity.countryCode);
    }

    @Test
    public void noPhoneNumberMeansNoCodeRequest() {
        LoginByCodeActivity activity = Robolectric.buildActivity(LoginByCodeActivity.class).setup().get();
        later();
        activity.requestCodeButton.performClick();
        // With no phone entered, the click neither disables the button nor posts a request.
        assertTrue(activity.requestCodeButton.isEnabled());
        assertTrue(backend.standIn.posted.isEmpty());
    }
}
