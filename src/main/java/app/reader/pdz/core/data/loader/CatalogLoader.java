/*
 * Reads a MuPDF document's outline on one background thread and posts the result as CatalogData
 * through LiveData. Each load call queues one read, and observers of getLiveData receive the list
 * on the main thread. destroy stops the thread, after which further loads are rejected.
 */
package app.reader.pdz.core.data.loader;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.OutlineItem;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.reader.pdz.model.CatalogItem;
import app.reader.pdz.core.data.CatalogData;

/** Reads a PDF book's outline off the main thread into its contents (body pages, numbered from 1). */
public class CatalogLoader {
    public final Application application;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final MutableLiveData<CatalogData> liveData = new MutableLiveData<>();

    public CatalogLoader(Application application) {
        this.application = application;
    }

    public CatalogLoader load(MuPDFCore core) {
        executor.execute(() -> {
            CatalogData data = new CatalogData();
            OutlineItem[] outline = core.getOutline();
            // A missing outline gives an empty contents list rather than no value.
            for (OutlineItem item : outline == null ? new OutlineItem[0] : outline) {
                // Outline pages are zero-based and are shifted by one; an entry on page 0 is
                // listed as page 1.
                data.items.add(new CatalogItem(item.title, item.level, 6, item.page + 1));
            }
            liveData.postValue(data);
        });
        return this;
    }

    public LiveData<CatalogData> getLiveData() {
        return liveData;
    }

    public void destroy() {
        executor.shutdownNow();
    }
}
