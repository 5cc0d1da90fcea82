/*
 * Robolectric tests for the course video player. open() answers the status, quiz and config paths
 * and puts a CoursePlayerData built from VIDEO into CacheHolder. It then builds the activity and
 * waits until the CourseVideoPlayer has an address. The tests check three things: the first line
 * plays with the title from the data, picking another line in the side panel switches the address,
 * and pausing either saves a play record or, when the report is refused, shows a network dialog.
 */
package com.elnoren.mobile.player.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.player.course.db.CoursePlayRecord;
import com.elnoren.mobile.player.course.model.CoursePlayerData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import lib.app.core.net.Backend;
import lib.app.mobile.cache.CacheHolder;

@RunWith(RobolectricTestRunner.class)
public class CoursePlayerActivityTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Two lines: HD with resolution 2 first, then SD with resolution 1. The title here is "raw",
     * but the player shows the title passed to CoursePlayerData instead.
     */
    private static final String VIDEO = "{\"objectid\":\"o1\",\"jobid\":\"j1\",\"clazzId\":\"c1\",\"title\":\"raw\",\"videoLines\":["
            + "{\"px\":\"HD\",\"lineName\":\"Line 1\",\"lineUrl\":\"https://v.example/hd1.mp4\",\"resolution\":2},"
            + "{\"px\":\"SD\",\"lineName\":\"Line 1\",\"lineUrl\":\"https://v.example/sd1.mp4\",\"resolution\":1}]}";

    /** Opened as the chapter page leaves it: its data under "CoursePlayer" in CacheHolder. */
    private ActivityController<CoursePlayerActivity> open() throws Exception {
        backend.answer("ananas/status/o1", "{\"status\":\"success\"}");
        backend.answer("api/course/video/tests", "{\"result\":1,\"data\":[]}");
        backend.answer("api/course/video/config", "{\"result\":1,\"reportTimeInterval\":30}");
        CacheHolder.getInstance().put("CoursePlayer", new CoursePlayerData(VIDEO, "Cell biology 1.2", "student"));
        ActivityController<CoursePlayerActivity> controller = Robolectric.buildActivity(CoursePlayerActivity.class).setup();
        CourseVideoPlayer player = controller.get().findViewById(R.id.cvPlayer);
        // Waits until the player has an address, so each test begins with the first line loaded.
        Backend.waitFor(() -> player.url != null);
        return controller;
    }

    @Test
    public void aCourseVideoPlaysItsFirstLineAndSavesWhereItWasLeft() throws Exception {
        backend.answer("api/course/video/report", "{\"result\":1}");
        ActivityController<CoursePlayerActivity> controller = open();
        CourseVideoPlayer player = controller.get().findViewById(R.id.cvPlayer);

        assertEquals("https://v.example/hd1.mp4", player.url);
        assertEquals("Cell biology 1.2", player.getTitleTextView().getText().toString());
        assertEquals("HD", ((TextView) player.getTvClarity()).getText().toString());

        // Pausing leads to the progress report; the wait ends on either a posted request or a
        // saved record, and the record must then exist.
        controller.pause();
        Backend.waitFor(() -> !backend.standIn.posted.isEmpty() || CoursePlayRecord.query(RuntimeEnvironment.getApplication(), "o1") != null);
        assertTrue(CoursePlayRecord.query(RuntimeEnvironment.getApplication(), "o1") != null);
    }

    @Test
    public void theClarityLabelShowsTheLinesBesideThePictureAndAPickedOnePlays() throws Exception {
        CourseVideoPlayer player = open().get().findViewById(R.id.cvPlayer);
        player.getTvClarity().performClick();
        ViewGroup panel = player.findViewById(R.id.video_side_panel);
        assertTrue(panel.isShown());
        // Child 1 of the side panel is the LineAndClarityView, and its child 1 is the second
        // entry, the SD line.
        LineAndClarityView lines = (LineAndClarityView) panel.getChildAt(1);
        lines.getChildAt(1).performClick();

        assertEquals("https://v.example/sd1.mp4", player.url);
        assertEquals("SD", ((TextView) player.getTvClarity()).getText().toString());
    }

    @Test
    public void aRefusedProgressReportAsksToCheckTheNetwork() throws Exception {
        // Answering result 0 refuses the report, and the test expects a dialog asking to check the
        // network.
        backend.answer("api/course/video/report", "{\"result\":0}");
        ActivityController<CoursePlayerActivity> controller = open();
        controller.pause();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_check_network),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
