/*
 * Checks that UserViewModel.getUserProfile returns LiveData that first holds a loading result and
 * later a success. That success carries the profile parsed from the msg object of the
 * apis/user/profile reply. The test writes the uid 7 account itself, and @After repeats
 * setPending(true) so the singleton starts the next test the same way.
 */
package com.elnoren.mobile.login.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.elnoren.mobile.group.UserProfile;
import com.elnoren.study.account.AccountManager;
import com.gartetor.to.TMsg;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import lib.app.core.net.Backend;
import lib.common.arch.result.ApiResult;

@RunWith(RobolectricTestRunner.class)
public class UserViewModelTest {
    @Rule
    public Backend backend = new Backend();

    @After
    public void reset() {
        AccountManager.getInstance().setPending(true);
    }

    @Test
    public void loadsAUsersProfileAsTheSignedInUserSeesIt() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"7\",\"puid\":\"70\"}").commit();
        AccountManager.getInstance().setPending(true);
        backend.answer("apis/user/profile", "{\"result\":1,\"msg\":{\"uid\":\"42\",\"name\":\"Wang\",\"sex\":0}}");

        final LiveData<ApiResult<TMsg<UserProfile>>> profile =
                new UserViewModel(RuntimeEnvironment.getApplication()).getUserProfile("42", "t1");
        // The loading value is already set when getUserProfile returns, before any reply is read.
        assertTrue(profile.getValue().isLoading());
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return profile.getValue().isSuccess();
            }
        });
        // The name is read through data.getMsg(), matching the reply's msg object rather than a
        // data field.
        assertEquals("Wang", profile.getValue().data.getMsg().getName());
    }
}
