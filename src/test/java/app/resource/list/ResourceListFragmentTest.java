/*
 * Drives the resource list fragment inside a fragment container activity against scripted backend
 * answers. Setup resets the cached DAO and data manager singletons, stores a signed-in account and
 * registers one list answer holding two root folders (one pinned), a root resource and a resource
 * inside folder 10. The helpers walk the window's view tree to read visible names and to find a
 * view by its text. The tests check the pinned ordering and opening a folder, that batch edit
 * opens the editor on the three root entries, and that a refused pin shows the server's message.
 */
package app.resource.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elnoren.library.app.FragmentContainerActivity;
import com.elnoren.mobile.resource.ResourceListEditorActivity;
import com.elnoren.study.account.AccountManager;

import app.core.mobile.dao.BaseDao;
import core.app.feature.resource.ResourceDataManager;
import lib.app.core.net.Backend;
import resource.db.SubjectResourceDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The resource list page: the user's resources and folders from the server, the batch editor, a refused pin. */
@RunWith(RobolectricTestRunner.class)
public class ResourceListFragmentTest {
    @Rule
    public Backend backend = new Backend();
    private FragmentContainerActivity activity;

    @Before
    public void signIn() throws Exception {
        // Moves the static lastClickTime far into the past before each test; halving
        // Long.MIN_VALUE keeps a current time minus it inside long range, e.g. 0 - MIN_VALUE/2 =
        // 2^62.
        java.lang.reflect.Field last = com.android.common.utils.CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric makes a new application per test, so these singletons are cleared to be
        // rebuilt for this test's application.
        BaseDao.helper = null;
        SubjectResourceDao.instance = null;
        ResourceDataManager.instance = null;
        // commit() writes synchronously, so the account is stored before anything reads it.
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"u1\",\"puid\":\"p1\"}").commit();
        AccountManager.getInstance().setPending(true);
        // Entries with cfid -1 sit at the root; r2 has cfid 10, matching the Physics folder's
        // content cfid, so it appears only inside Physics. f2 carries topsign 1 and is expected
        // first although it comes second here.
        backend.answer("apis/resource/list", "{\"result\":1,\"data\":["
                + "{\"cataid\":\"100000017\",\"key\":\"f1\",\"cfid\":-1,\"content\":\"{\\\"cfid\\\":10,\\\"folderName\\\":\\\"Physics\\\"}\"},"
                + "{\"cataid\":\"100000017\",\"key\":\"f2\",\"cfid\":-1,\"topsign\":1,\"content\":\"{\\\"cfid\\\":11,\\\"folderName\\\":\\\"Chemistry\\\"}\"},"
                + "{\"cataid\":\"100000001\",\"key\":\"r1\",\"cfid\":-1,\"content\":\"{\\\"name\\\":\\\"Lab notes\\\"}\"},"
                + "{\"cataid\":\"100000016\",\"key\":\"r2\",\"cfid\":10,\"content\":\"{\\\"title\\\":\\\"Optics video\\\"}\"}]}");
    }

    @After
    public void signOut() {
        AccountManager.getInstance().setPending(true);
    }

    /**
     * Builds the container with this fragment class as its extra, then polls, idling the main
     * looper each round, until some visible tv_name text exists, meaning the list has loaded.
     */
    private ResourceListFragment open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.FRAGMENT_KEY, ResourceListFragment.class);
        activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        Backend.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return !names().isEmpty();
        });
        return (ResourceListFragment) activity.currentFragment;
    }

    /**
     * Gathers the text of visible TextViews whose id entry name is tv_name, in depth-first tree
     * order.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), "tv_name", names);
        return names;
    }

    private void collect(View view, String id, List<String> into) {
        // A view that is not VISIBLE cuts off its whole subtree, so rows of a hidden page are not
        // counted.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The entry name is looked up only for views with an id; an id of null matches any
        // TextView that has one.
        if (view.getId() != View.NO_ID && view instanceof TextView
                && (id == null || id.equals(view.getResources().getResourceEntryName(view.getId())))) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, into);
            }
        }
    }

    /**
     * Returns the first TextView in depth-first order whose text equals the given text, or null;
     * unlike collect it ignores visibility.
     */
    private View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsTheResourcesAndFoldersFromTheServerAndOpensAFolder() throws Exception {
        open();
        List<String> names = names();
        // Chemistry is pinned through topsign 1, so it leads the list.
        assertEquals("Chemistry", names.get(0));
        // The message prints the whole list on failure; Optics video lives in folder 10, so it
        // must not show at the root.
        assertTrue(names.toString(), names.contains("Physics") && names.contains("Lab notes") && !names.contains("Optics video"));

        View physics = findText(activity.getWindow().getDecorView(), "Physics");
        // The matched text view itself may not take clicks, so the loop climbs to the nearest
        // clickable ancestor, the row.
        while (!physics.isClickable()) {
            physics = (View) physics.getParent();
        }
        physics.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After opening Physics only its content is visible: the single resource r2.
        assertEquals("[Optics video]", names().toString());
    }

    @Test
    public void batchEditOpensTheEditorOnTheShownFolder() throws Exception {
        ResourceListFragment page = open();
        // This toolbar action opens a popup menu; item 1 is the batch edit entry.
        activity.findViewById(com.elnoren.mobile.R.id.toolbar_right_action2).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu listener directly with that item, standing for a tap on it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResourceListEditorActivity.class.getName(), started.getComponent().getClassName());
        ResourceListEditorActivity editor = Robolectric.buildActivity(ResourceListEditorActivity.class, started).setup().get();
        // Three entries: Physics, Chemistry and Lab notes at the root; Optics video is inside a
        // folder.
        assertEquals(3, editor.adapter.getItemCount());
    }

    @Test
    public void aRefusedPinShowsTheServersMessage() throws Exception {
        // Registered before the page opens, so the pin request gets result 0 with a message.
        backend.answer("apis/resource/top", "{\"result\":0,\"msg\":\"Pinning is closed today\"}");
        open();
        View pin = findText(activity.getWindow().getDecorView(), "Pin");
        while (!pin.isClickable()) {
            pin = (View) pin.getParent();
        }
        pin.performClick();
        // The refusal arrives asynchronously; polling stops once any toast exists.
        Backend.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return ShadowToast.getTextOfLatestToast() != null;
        });
        assertEquals("Pinning is closed today", ShadowToast.getTextOfLatestToast());
        // The request asked to pin, since the body the backend rule recorded holds topsign=1.
        assertTrue(backend.standIn.posted.toString().contains("topsign=1"));
    }
}
