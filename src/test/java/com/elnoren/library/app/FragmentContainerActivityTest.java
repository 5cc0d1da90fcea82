/*
 * Robolectric test that FragmentContainerActivity builds the fragment class named in its intent,
 * hands it the extras bundle as arguments and sends back presses to it. A fragment that reports it
 * can go back and takes the press keeps the activity from finishing.
 */
package com.elnoren.library.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import core.shared.library.app.BackHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentContainerActivityTest {

    /**
     * Public and static with the default constructor so the container can create it from its
     * class. It counts back presses and claims every one by returning true.
     */
    public static class PageFragment extends Fragment implements BackHandler {
        public int backPresses;

        @Override
        public boolean canGoBack() {
            return true;
        }

        @Override
        public boolean onBackPressed() {
            backPresses++;
            return true;
        }
    }

    @Test
    public void hostsTheGivenFragmentWithItsExtras() {
        Bundle extras = new Bundle();
        extras.putString("title", "Contacts");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.FRAGMENT_KEY, PageFragment.class)
                .putExtra(FragmentContainerActivity.EXTRAS_KEY, extras);
        FragmentContainerActivity activity =
                Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();

        PageFragment fragment = (PageFragment) activity.currentFragment;
        assertTrue(fragment.isAdded());
        assertEquals("Contacts", fragment.getArguments().getString("title"));

        // The fragment takes the press (backPresses becomes 1), so the activity does not finish.
        activity.onBackPressed();
        assertEquals(1, fragment.backPresses);
        assertFalse(activity.isFinishing());
    }
}
