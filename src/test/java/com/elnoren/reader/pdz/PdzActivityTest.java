package com.elnoren.reader.pdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.elnoren.reader.R;
import com.elnoren.router.reader.bean.CBook;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import core.base.reader.page.data.PdzDatabase;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class PdzActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public File book;

    @Before
    public void setUp() throws Exception {
        book = folder.newFile("algebra.pdz");
        Bitmap page = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        page.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book))) {
            for (String name : new String[]{"cov001.png", "000001.png", "000002.png", "000003.png"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(png.toByteArray());
                zip.closeEntry();
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void opensAtTheFirstBodyPageAndKeepsABookmark() throws Exception {
        CBook cBook = new CBook();
        cBook.setTitle("Algebra");
        cBook.setPath(book.getPath());
        cBook.ssid = "ss1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdzActivity.class).putExtra("cBook", cBook);
        PdzActivity activity = Robolectric.buildActivity(PdzActivity.class, intent).setup().get();
        Backend.waitFor(() -> activity.bookViewModel.getReadState().getPosition() >= 0);

        assertEquals(4, activity.adapter.getItemCount());
        assertEquals(3, activity.bookViewModel.getReadState().getPageCount());
        assertEquals(1, activity.bookViewModel.getReadState().getPosition());

        activity.topToolbar.findViewById(R.id.tv_pdg_bookmark).performClick();
        Backend.waitFor(() -> !PdzDatabase.getInstance(activity).getBookmarks("ss1").isEmpty());
        assertEquals(1, PdzDatabase.getInstance(activity).getBookmarks("ss1").get(0).pageNo);
        assertTrue(activity.topToolbar.findViewById(R.id.tv_pdg_bookmark).isSelected());
    }
}
