/*
 * Runs CloudJumpActivity under Robolectric with three kinds of launch: a content URI served by the
 * nested SharedFiles provider, a plain file URI, and no intent data at all. With a file, the
 * activity should copy the bytes to a local file, finish, and start OtherCloudSaveActivity with
 * the copy's location in the "uri" extra. Without data, it finishes and starts MainTabActivity.
 * The two file tests keep sleeping and idling the main looper until the activity is finishing, so
 * work that completes later and posts back to the main thread gets to run before the asserts.
 */
package com.elnoren.mobile.clouddisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A file another app hands over: copied in, then the cloud disk's save screen opens over the main tab. */
@RunWith(RobolectricTestRunner.class)
public class CloudJumpActivityTest {

    /** Another app's file, named notes.txt. */
    public static class SharedFiles extends ContentProvider {
        /**
         * Shared between the test and the provider instance Robolectric creates. It must be set
         * before the activity queries or opens the URI, or query and openFile would dereference
         * null.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A single row with display name and size. The URI's last segment is "notes", so the
            // copy's name notes.txt can only come from this DISPLAY_NAME column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE});
            cursor.addRow(new Object[]{"notes.txt", file.length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Read-only descriptor on the temp file; the activity reads the shared bytes through
            // it.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "text/plain";
        }

        /**
         * The provider only serves reads; insert, delete and update change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void signIn() {
        // The account JSON (uid u1, puid p1) is written with commit, which writes synchronously,
        // so it is in place before any activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"u1\",\"puid\":\"p1\"}").commit();
        AccountManager.getInstance().setPending(true);
    }

    @After
    public void signOut() {
        AccountManager.getInstance().setPending(true);
    }

    @Test
    public void aSharedFileIsCopiedAndOpensTheSaveScreen() throws Exception {
        SharedFiles.file = File.createTempFile("shared", ".txt");
        Files.write(SharedFiles.file.toPath(), "chapter 1".getBytes(StandardCharsets.UTF_8));
        // Registers the provider under authority shared.files, which matches the host of the URI
        // on the next line.
        Robolectric.setupContentProvider(SharedFiles.class, "shared.files");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://shared.files/notes"));
        CloudJumpActivity screen = Robolectric.buildActivity(CloudJumpActivity.class, intent).setup().get();
        // Up to 100 rounds of 20 ms, about two seconds, each idling the main looper so posted
        // results run. The loop stops as soon as the activity is finishing.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Intent save = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(screen.isFinishing());
        assertEquals(OtherCloudSaveActivity.class.getName(), save.getComponent().getClassName());
        // The save screen gets the copy as a Uri extra; its path is opened as a local file to
        // check name and contents.
        File copy = new File(((Uri) save.getParcelableExtra("uri")).getPath());
        assertEquals("notes.txt", copy.getName());
        assertEquals("chapter 1", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFileLinkIsCopiedAndOpensTheSaveScreen() throws Exception {
        // A fresh temp directory lets the file carry the exact name lab.txt. A file URI is read
        // directly, with no provider involved.
        File file = new File(Files.createTempDirectory("shared").toFile(), "lab.txt");
        Files.write(file.toPath(), "chapter 2".getBytes(StandardCharsets.UTF_8));
        CloudJumpActivity screen = Robolectric.buildActivity(CloudJumpActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Intent save = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtherCloudSaveActivity.class.getName(), save.getComponent().getClassName());
        File copy = new File(((Uri) save.getParcelableExtra("uri")).getPath());
        assertEquals("chapter 2", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void withoutAFileItOpensTheApp() {
        // Built without an intent. The activity finishes during setup, so no polling is needed,
        // and the main tab is started from the activity itself.
        CloudJumpActivity screen = Robolectric.buildActivity(CloudJumpActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(MainTabActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
