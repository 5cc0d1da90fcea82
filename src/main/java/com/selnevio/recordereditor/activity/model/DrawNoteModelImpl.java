package com.selnevio.recordereditor.activity.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.service.UploadService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import base.common.recorder.RecorderPaths;
import lib.core.note.api.NoteApi;
import lib.core.note.callback.ResultCallback;
import lib.shared.editor.db.NoteDbHelper;

/**
 * The drawing board's pictures and notes: a drawing is kept as a PNG file; a synced board is a
 * note of type "7" whose content is the drawing (strokes and recording), kept here and handed to
 * the upload service; a sync code starts the class's note on the server.
 */
public class DrawNoteModelImpl {

    /** What the board's screen shows or opens. */
    public enum DrawNoteLayoutType {
        OPEN_STROKE_SETTING, SELECTED_STROKE_WIDTH, SELECTED_STROKE_COLOR, OPEN_ERASER_SETTING,
        SELECTED_ERASER_SIZE, HIDE_ALL_SETTINGS, OPEN_MORE_SETTING, OPEN_PHOTO_ALBUM, OPEN_CAMERA,
        OPEN_HAND_WRITING_SETTING, CLOSE_HAND_WRITING_SETTING, OPEN_CHARACTER_EDITOR,
        CLOSE_CHARACTER_EDITOR, OPEN_HAND_WRITING_BRUSH_SETTING, OPEN_HAND_WRITING_OBJECT_SETTING,
        SELECTED_HAND_WRITING_STROKE_WIDTH, SELECTED_HAND_WRITING_STROKE_COLOR, IS_SYNCING, STOP_SYNCING
    }

    /**
     * Six entries, as many as HAND_WRITING_COLORS; keep the two the same length.
     */
    public static final int[] PEN_COLOR_IMAGES = {R.drawable.draw_pen_color_0, R.drawable.draw_pen_color_1,
            R.drawable.draw_pen_color_2, R.drawable.draw_pen_color_3, R.drawable.draw_pen_color_4,
            R.drawable.draw_pen_color_5};
    /**
     * Five entries, as many as HAND_WRITING_WIDTHS and WIDTH_IMAGES.
     */
    public static final int[] SELECTED_WIDTH_IMAGES = {R.drawable.draw_width_selected, R.drawable.draw_width_selected,
            R.drawable.draw_width_selected, R.drawable.draw_width_selected, R.drawable.draw_width_selected};
    public static final int[] WIDTH_IMAGES = {R.drawable.draw_width_default, R.drawable.draw_width_default,
            R.drawable.draw_width_default, R.drawable.draw_width_default, R.drawable.draw_width_default};
    public static final int[] HAND_WRITING_WIDTHS = {4, 6, 8, 10, 12};
    public static final int[] HAND_WRITING_COLORS = {Color.BLACK, Color.rgb(0x33, 0x99, 0xff), Color.RED,
            Color.rgb(0x2e, 0xa0, 0x43), Color.rgb(0xff, 0xa5, 0x00), Color.rgb(0x99, 0x33, 0xcc)};

    /** Writes the picture as a PNG file and gives its path, or null when it can't be written. */
    public String saveBitmap(Bitmap bitmap) {
        // The directory string is joined straight to "draw_", so it must end with a separator. Two
        // saves in the same millisecond write to the same file.
        String path = RecorderPaths.getCompressDir() + "draw_" + System.currentTimeMillis() + ".png";
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return path;
        } catch (IOException e) {
            return null;
        }
    }

    public void createSyncNote(String syncCode, ResultCallback<JSONObject> callback) {
        new NoteApi().createNote(syncCode, callback);
    }

    /** Keeps the synced board as the note (a new one gets a local id) and queues its upload. */
    public NoteInfo saveDrawing(Context context, String noteId, String title, String content) {
        NoteDbHelper db = new NoteDbHelper(context);
        // A null id skips the lookup; an id missing from the database makes a new note that keeps
        // that id.
        NoteInfo note = noteId == null ? null : db.getNoteInfo(noteId);
        // Default locale and time zone; created and updated times share this one value.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if (note == null) {
            note = new NoteInfo();
            // A board without an id gets a local "voice_" plus milliseconds id.
            note.setNoteId(noteId != null ? noteId : "voice_" + System.currentTimeMillis());
            note.setCreateTime(now);
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE);
        // Empty strings when no user is stored.
        note.setUserId(prefs.getString("login_user_id", ""));
        note.setUsername(prefs.getString("login_user_personal_name", ""));
        note.setNoteType("7");
        note.setTitle(title);
        note.setContent(content);
        note.setUpdateTime(now);
        note.setStatu(1);
        // Saved before the sync starts, because the service is given only the note id.
        db.saveNoteInfo(note);
        UploadService.startNoteSync(context, note.getNoteId());
        return note;
    }

    public NoteInfo loadNote(Context context, String noteId) {
        return new NoteDbHelper(context).getNoteInfo(noteId);
    }
}
