/*
 * Tests three reader settings panels. setUp builds one shared BookReaderInfo, and each test
 * attaches a fragment to a plain FragmentActivity. Each panel reports user actions as
 * "button:value" strings through its action listener, and the lightness panel also reports
 * background choices through a second listener. The tests check both the state a panel shows when
 * added and what it reports after a click.
 */
package com.elnoren.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.elnoren.reader.bookreader.EnumReaderButton;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.bookCatelog;
import com.gartetor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import reader.epub.core.model.BookReaderInfo;

@RunWith(RobolectricTestRunner.class)
public class ReaderSettingPanelsTest {
    public FragmentActivity activity;
    public BookReaderInfo info;
    /**
     * Every listener appends here, so a test can check the latest entry or search all entries.
     */
    public final List<String> actions = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Set before any fragment is added, so the panels' layouts inflate under this theme.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        info = new BookReaderInfo();
        // With this background color, the lightness panel shows yellowTv as selected when it
        // opens.
        info.settings.bgColor = ContextCompat.getColor(activity, R.color.color_faf3e3);
        info.themeConfig.backgroundColor = info.settings.bgColor;
        info.settings.brightness = 120;
        info.totalPages = 10;
        // The progress panel shows this page info's second value as the current page, giving
        // "3/10" with 10 total pages.
        info.currentPageInfo = new PageInfo(6, 3);
        info.catalogs.list.add(new bookCatelog("Chapter one", 1));
    }

    private void show(Fragment fragment) {
        // commitNow builds the fragment's views at once, so its view fields can be read right
        // after show.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void fontPanelReportsThePageModeSwitch() {
        // The first argument is the font level that the size selector shows.
        FontSettingFragment fragment = FontSettingFragment.getInstance(2, 0);
        fragment.setBookReaderInfo(info);
        fragment.setActionListener((button, view, value) -> actions.add(button + ":" + value));
        show(fragment);
        assertEquals(2, fragment.mFontSizeSelectView.fontLevel);

        // Checking the switch reports the page mode change with value 1.
        fragment.switchButton.setChecked(true);
        assertEquals("PageMode:1", actions.get(actions.size() - 1));
    }

    @Test
    public void lightnessPanelReportsBrightnessAndTheChosenBackground() {
        LightNessSettingFragment fragment = new LightNessSettingFragment();
        fragment.setBookReaderInfo(info);
        fragment.setActionListener((button, view, value) -> actions.add(button + ":" + value));
        List<Integer> colors = new ArrayList<>();
        fragment.setOnColorSelectChanged((type, color) -> colors.add(type));
        show(fragment);
        // Opening the panel already reports the current brightness, 120.
        assertTrue(actions.contains(EnumReaderButton.LightnessSeekBar + ":120"));
        assertTrue(fragment.yellowTv.isSelected());

        // Choosing black reports type 1 to the color listener and moves the selection to blackIbn.
        fragment.blackIbn.performClick();
        assertEquals(Integer.valueOf(1), colors.get(0));
        assertTrue(fragment.blackIbn.isSelected());
    }

    @Test
    public void progressPanelShowsThePageAndStepsForward() {
        ReaderProgressFragment fragment = new ReaderProgressFragment();
        fragment.setBookReaderInfo(info);
        fragment.setActionListener((button, view, value) -> actions.add(button + ":" + value));
        show(fragment);
        assertEquals("3/10", fragment.btnGotoPage.getText().toString());
        assertEquals("Chapter one", ((TextView) fragment.titleTv).getText().toString());

        // The right arrow moves from page 3 to page 4 of 10 and reports the progress seek bar with
        // value -1.
        fragment.rightIv.performClick();
        assertEquals("4/10", fragment.btnGotoPage.getText().toString());
        assertEquals(EnumReaderButton.ReadProgresseSeekBar + ":-1", actions.get(0));
    }
}
