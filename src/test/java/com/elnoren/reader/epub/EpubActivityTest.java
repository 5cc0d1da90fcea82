package com.elnoren.reader.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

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

import java.io.File;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class EpubActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public File book;

    @Before
    public void setUp() throws Exception {
        book = EpubTestBooks.write(folder.newFile("physics.epub"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private EpubActivity open() throws Exception {
        CBook cBook = new CBook();
        cBook.setId("b1");
        cBook.setTitle("Physics");
        cBook.setPath(book.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpubActivity.class).putExtra("cBook", cBook);
        EpubActivity activity = Robolectric.buildActivity(EpubActivity.class, intent).setup().get();
        Backend.waitFor(() -> activity.viewModel != null && activity.viewModel.getState().isPaginated());
        return activity;
    }

    @Test
    public void opensTheBookLaysItOutAndShowsTheFirstPage() throws Exception {
        EpubActivity activity = open();
        assertTrue(activity.pageAdapter.getItemCount() > 2);
        assertEquals("Ada Lane", activity.viewModel.getState().getBook().getAuthor());
        assertEquals(2, activity.viewModel.getState().getDocument().getCatalogs().size());
        TextView content = activity.documentPager.getChildAt(0).findViewById(R.id.tv_page_content);
        assertEquals("Motion\nThings move when pushed.", content.getText().toString());
    }
}
