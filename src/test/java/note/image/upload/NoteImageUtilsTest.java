/*
 * Checks that uploadImageFiles uploads a local image whose file name has no extension and passes
 * the URL list from the server's answer to onSuccess.
 */
package note.image.upload;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import app.note.db.NotesTestSupport;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class NoteImageUtilsTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void reset() {
        NotesTestSupport.reset();
    }

    @Test
    public void anImageSavedWithoutAnExtensionIsUploaded() throws Exception {
        // The answer is stored under the upload path, so it is served whatever host the app names.
        backend.answer("apis/note/uploadImage", "{\"result\":1,\"data\":{\"list\":[\"https://img.example/a.jpg\"]}}");
        // The image sits in a subfolder of the rule's temporary folder, named "photo" with no
        // extension and holding three bytes.
        File image = new File(backend.newFolder("photos"), "photo");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        final AtomicReference<List<String>> urls = new AtomicReference<>();
        NoteImageUtils.uploadImageFiles(RuntimeEnvironment.getApplication(),
                Collections.singletonList(image.getPath()), new NoteImageUtils.UploadCallback() {
                    @Override
                    public void onSuccess(List<String> ossUrls) {
                        urls.set(ossUrls);
                    }

                    // onError does nothing, so a failed upload leaves urls null and the wait below
                    // ends with "timed out".
                    @Override
                    public void onError(String msg) {
                    }
                });
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return urls.get() != null;
            }
        });
        // The list must equal the one URL stored in the answer, unchanged.
        assertEquals(Collections.singletonList("https://img.example/a.jpg"), urls.get());
    }
}
