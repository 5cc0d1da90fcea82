/*
 * Checks that AttachmentHelper fetches a user's flower record in the background: a first
 * getUserFlower call answers null, and once the load-complete listener has fired for each
 * requested id, later calls return the loaded record.
 */
package d.g.t.x0.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class AttachmentHelperTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"7\",\"puid\":\"70\"}").commit();
        AccountManager.getInstance().setPending(true);
    }

    @After
    public void reset() {
        AccountManager.getInstance().setPending(true);
    }

    @Test
    public void theAuthorsFlowersLoadOneAfterTheOtherAndTheListIsToldOfEach() throws Exception {
        // The stored answer is chosen by path alone, so this one file serves the requests for both
        // p1 and p2; it carries no uid.
        backend.answer("apis/user/flower", "{\"result\":1,\"data\":{\"noteCount\":5}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final AttachmentHelper helper = new AttachmentHelper(activity, activity.getSupportLoaderManager());
        final AtomicInteger told = new AtomicInteger();
        helper.setLoadCompleteListener(new AttachmentHelper.LoadCompleteListener() {
            @Override
            public void onLoadComplete() {
                told.incrementAndGet();
            }
        });

        // Both calls come before any load has finished, so both give null; the listener count must
        // then reach 2, one for each id.
        assertNull(helper.getUserFlower("p1"));
        assertNull(helper.getUserFlower("p2"));
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return told.get() == 2;
            }
        });
        UserFlower flower = helper.getUserFlower("p2");
        // The uid is the id that was asked for, since the answer has none, while noteCount 5 comes
        // from the stored JSON.
        assertEquals("p2", flower.uid);
        assertEquals(5, flower.getCount().getNoteCount());
        assertEquals("p1", helper.getUserFlower("p1").uid);
    }
}
