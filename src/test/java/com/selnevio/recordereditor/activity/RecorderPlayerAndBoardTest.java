/*
 * Tests two screens that work from local state. The player test stores a note through NoteDbHelper
 * and opens PlayerActivity with the noteId, local and noteType extras, so its rows and title must
 * come from that stored note. The board test draws one stroke on DrawNoteActivity's sketch view
 * and clears it. It expects the stroke saved as a decodable PNG listed in history, an empty board
 * and a stroke color of 0.
 */
package com.selnevio.recordereditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.NoteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import lib.shared.editor.db.NoteDbHelper;

/** The player of a recorded note kept on the device, and drawing a note on the board. */
@RunWith(RobolectricTestRunner.class)
public class RecorderPlayerAndBoardTest {

    @Test
    public void playerShowsTheRecordedNotesItems() {
        NoteInfo note = new NoteInfo();
        note.setNoteId("voice_9");
        note.setNoteType("2");
        note.setTitle("Lecture 3");
        note.setStatu(2);
        // The content is the note's JSON with two TEXT items and their start times; Waves is the
        // second, so it is expected in the second row.
        note.setContent("{\"noteTitle\":\"Lecture 3\",\"recordFileUrl\":\"\",\"noteObjects\":["
                + "{\"id\":\"i1\",\"fileType\":\"TEXT\",\"fileContent\":\"Intro\",\"startTime\":\"00:00:05\"},"
                + "{\"id\":\"i2\",\"fileType\":\"TEXT\",\"fileContent\":\"Waves\",\"startTime\":\"00:01:00\"}]}");
        // The note is saved before the activity is built, so it is already stored when the player
        // looks for noteId voice_9.
        new NoteDbHelper(RuntimeEnvironment.getApplication()).saveNoteInfo(note);

        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, new android.content.Intent()
                .putExtra("noteId", "voice_9").putExtra("local", true).putExtra("noteType", "2")).setup().get();

        RecyclerView items = activity.findViewById(R.id.note_item_list);
        assertEquals(2, items.getChildCount());
        assertEquals("Waves", ((TextView) items.getChildAt(1).findViewById(R.id.voice_item_text)).getText().toString());
        assertEquals("Lecture 3", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
    }

    @Test
    public void aDrawingIsSavedAsAPictureAndTheBoardCleared() {
        DrawNoteActivity activity = Robolectric.buildActivity(DrawNoteActivity.class).setup().get();
        // All three events share one down time, as one gesture does; move and up follow at 10 and
        // 20 ms, going from (5,5) to (40,30).
        long t = SystemClock.uptimeMillis();
        activity.sketchView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        activity.sketchView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        activity.sketchView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, 30, 0));
        // Before clearing, the stroke must appear in the sketch's note content as points.
        assertTrue(activity.sketchView.getNoteContent().contains("\"points\""));

        // The clear is what writes the picture into history.
        activity.findViewById(R.id.iv_clear).performClick();

        assertEquals(1, activity.history.size());
        File picture = new File(activity.history.get(0));
        assertTrue(picture.getName().endsWith(".png") && picture.exists());
        // Decoding the file checks that it holds a real image and is not just a named empty file.
        assertTrue(BitmapFactory.decodeFile(picture.getPath()) != null);
        assertTrue(activity.sketchView.isEmpty());
        // Clearing also resets the presenter's stroke color to 0.
        assertEquals(0, activity.presenter.getStrokeColor());
    }
}
