/*
 * Tests group picking in single and multiple mode. In single mode the selector's list fragment
 * loads the user's groups, and one tap ends the screen with that group. The search variant runs
 * with multiSelect set. There a keyboard search stores the keyword in search history and loads
 * matches into the search fragment. Confirming then returns the checked groups together with a
 * changed flag.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.GroupSelectFragment;
import com.elnoren.mobile.group.ui.GroupSelectorActivity;
import com.elnoren.mobile.group.ui.GroupSelectorSearchActivity;
import com.elnoren.mobile.search.dao.SearchHistoryManager;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupSelectorActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void givesTheGroupTappedBack() throws Exception {
        GroupTestAccount.signIn();
        backend.answer("apis/circle/getCircles", "{\"result\":1,\"data\":{\"list\":[{\"id\":\"g1\",\"name\":\"Chess\"}]}}");
        final GroupSelectorActivity activity = Robolectric.buildActivity(GroupSelectorActivity.class,
                new Intent().putExtra("args", new Bundle())).setup().get();
        // The list is the fragment hosted in flContainer, and its items fill once getCircles
        // answers.
        final GroupSelectFragment fragment = (GroupSelectFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        Backend.waitFor(() -> fragment.items.size() == 1);
        // Without multiSelect in args, a single tap finishes with RESULT_OK and the group under
        // selectedGroup.
        fragment.onItemClick(fragment.items.get(0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("g1", ((Group) shadowOf(activity).getResultIntent().getParcelableExtra("selectedGroup")).getId());
    }

    @Test
    public void searchesKeepsTheKeywordAndGivesTheCheckedGroupsBack() throws Exception {
        GroupTestAccount.signIn();
        backend.answer("apis/circle/getCircles", "{\"result\":1,\"data\":{\"list\":[{\"id\":\"g1\",\"name\":\"Chess\"}]}}");
        Bundle args = new Bundle();
        args.putBoolean("multiSelect", true);
        final GroupSelectorSearchActivity activity = Robolectric.buildActivity(GroupSelectorSearchActivity.class,
                new Intent().putExtra("args", args)).setup().get();
        EditText input = activity.findViewById(R.id.etSearch);
        input.setText("che");
        // The search is fired through the keyboard's search action rather than a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword is already in search history right after the action, before any reply is
        // awaited.
        assertEquals("che", SearchHistoryManager.getInstance(activity).getHistory(2).get(0).getKeyword());
        final GroupSelectFragment fragment = (GroupSelectFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flSearchContent);
        Backend.waitFor(() -> fragment.items.size() == 1);
        // In multi-select mode a tap only checks the group, so the confirm button must be pressed
        // to return it.
        fragment.onItemClick(fragment.items.get(0));
        Button confirm = activity.findViewById(R.id.btnRight);
        // The label counts the groups checked, one here.
        assertEquals("确定(1)", confirm.getText().toString());
        confirm.performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getParcelableArrayListExtra("selectedGroups").size());
        // changed comes back true once a group has been checked and confirmed.
        assertTrue(result.getBooleanExtra("changed", false));
    }
}
