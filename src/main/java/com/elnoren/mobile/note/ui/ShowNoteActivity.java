/*
 * Reads the note id and owner from the intent, then loads the note in a background task that tries
 * the local store first and asks the server only if no local copy exists. The task returns a plain
 * Object: a Note to show, a non-empty String holding the server's error message for the status
 * line, or anything else for the generic failure text. showNote then fills the title, a notebook
 * and time line, and the text and images parsed out of the note's content.
 */
package com.elnoren.mobile.note.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;
import com.gartetor.to.TData;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.common.json.GsonProvider;
import app.note.db.NoteBookDao;
import app.note.db.NoteDao;
import d.g.q.l.ApiClient;
import lib.common.util.ActivityUtils;

/**
 * Shows one note (extra "noteId"): the copy on this device, else the one the server keeps for its
 * owner (extra "uId"). Shows its title, notebook (extra "notebookName" when given), time, text
 * and images.
 */
public class ShowNoteActivity extends BaseActivity {
    public CToolbar toolbar;
    public TextView titleView;
    public TextView infoView;
    public TextView contentView;
    public LinearLayout imagesLayout;
    public TextView statusView;
    /**
     * An empty or missing id stops loading, and the status line shows the not-found text.
     */
    public String noteId;
    /**
     * Owner id sent with the server request; it is null when the extra was not passed.
     */
    public String uid;
    /**
     * Set only by showNote, so it stays null until a note is shown.
     */
    public Note note;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_note);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.show_note_title);
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, View view) {
                if (view == bar.getLeftAction()) {
                    finish();
                }
            }
        });
        titleView = findViewById(R.id.tv_note_title);
        infoView = findViewById(R.id.tv_note_info);
        contentView = findViewById(R.id.tv_note_content);
        imagesLayout = findViewById(R.id.ll_note_images);
        statusView = findViewById(R.id.tv_note_status);
        noteId = getIntent().getStringExtra("noteId");
        uid = getIntent().getStringExtra("uId");
        if (TextUtils.isEmpty(noteId)) {
            statusView.setText(R.string.note_not_found);
            return;
        }
        statusView.setText(R.string.note_loading);
        new LoadNoteTask().execute(noteId, uid);
    }

    /** Reads the note here, else asks the server; answers the note or the server's message. */
    private class LoadNoteTask extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(String... params) {
            // params[0] is the note id and params[1] the owner id, in the order they were passed
            // to execute.
            Note local = NoteDao.getInstance(ShowNoteActivity.this).getNote(params[0]);
            // A local copy is shown without any server request.
            if (local != null) {
                return local;
            }
            try {
                String answer = ApiClient.get(ApiUrls.getNoteUrl(params[1], params[0]));
                // A null or empty body ends in the generic load-failed text.
                if (TextUtils.isEmpty(answer)) {
                    return null;
                }
                // The TypeToken keeps the full generic type, so Gson reads "data" as a NoteInfo.
                TData<NoteInfo> result = GsonProvider.getGson().fromJson(answer,
                        new TypeToken<TData<NoteInfo>>() {
                        }.getType());
                // Success needs result 1 and non-null data; for example, result 0 with an errorMsg
                // returns that message instead.
                if (result != null && result.getResult() == 1 && result.getData() != null) {
                    return result.getData();
                }
                // A null or empty errorMsg also ends in the generic failure text, through
                // onPostExecute's last branch.
                return result == null ? null : result.getErrorMsg();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // The activity may be finishing when the load ends; its views are then left untouched.
            if (isFinishing()) {
                return;
            }
            if (result instanceof Note) {
                showNote((Note) result);
            } else if (result instanceof String && !TextUtils.isEmpty((String) result)) {
                statusView.setText((String) result);
            } else {
                statusView.setText(R.string.note_load_failed);
            }
        }
    }

    public void showNote(Note note) {
        this.note = note;
        statusView.setVisibility(View.GONE);
        titleView.setText(note.getTitle());
        // The title line is hidden when the title is null or empty.
        titleView.setVisibility(TextUtils.isEmpty(note.getTitle()) ? View.GONE : View.VISIBLE);
        String info = notebookName(note);
        // A time of zero or less counts as unset, so the line then holds only the notebook name;
        // otherwise two spaces and the local date to the minute follow.
        if (note.getUpdateTime() > 0) {
            info += "  " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(note.getUpdateTime()));
        }
        infoView.setText(info);
        // ContentItems splits the stored content into plain text and images; the text is trimmed
        // before display.
        ContentItems items = new ContentItems(this);
        items.setContentText(note.getContent());
        contentView.setText(items.getTxtContentText().trim());
        // Cleared first, so showing a note again does not stack images.
        imagesLayout.removeAllViews();
        for (NoteImage image : items.getNoteImages()) {
            // A local path is used only while it still points to an existing file; otherwise the
            // remote URL is used, and an image with neither is skipped.
            String source = !TextUtils.isEmpty(image.getLocalPath()) && new File(image.getLocalPath()).isFile()
                    ? image.getLocalPath() : image.getImgUrl();
            if (TextUtils.isEmpty(source)) {
                continue;
            }
            ImageView imageView = new ImageView(this);
            // Adjusting bounds with full width and wrapped height keeps each image's proportions.
            imageView.setAdjustViewBounds(true);
            imagesLayout.addView(imageView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ActivityUtils.loadImage(this, source, imageView);
        }
    }

    /**
     * Uses the first non-empty name among the "notebookName" extra, the server's notebook name on
     * a NoteInfo, and the local notebook found by cid; it falls back to the root folder text.
     */
    private String notebookName(Note note) {
        String name = getIntent().getStringExtra("notebookName");
        if (TextUtils.isEmpty(name) && note instanceof NoteInfo) {
            name = ((NoteInfo) note).getNotebookName();
        }
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(note.getNotebookCid())) {
            NoteBook book = NoteBookDao.getInstance(this).getNoteBook(note.getNotebookCid());
            name = book == null ? null : book.getName();
        }
        return TextUtils.isEmpty(name) ? getString(R.string.comment_root_folder) : name;
    }
}
