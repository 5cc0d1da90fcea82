/*
 * Loads a book's catalog from a MuPDF document through one CatalogLoader, hands it out as
 * LiveData, and destroys that loader when the ViewModel is cleared.
 */
package com.elnoren.reader.pdz.viewmodel;

import app.reader.pdz.core.params.BookParams;
import app.reader.pdz.core.data.CatalogData;
import app.reader.pdz.core.data.loader.CatalogLoader;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.artifex.mupdf.MuPDFCore;

public class BookCatalogViewModel extends BaseBookViewModel {
    public CatalogLoader catalog = new CatalogLoader(application);//目录

    public BookCatalogViewModel(@NonNull Application application, BookParams params) {
        super(application, params);
    }

    public LiveData<CatalogData> loadCatalog(MuPDFCore muPdfCore) {
        // The caller observes the LiveData returned after load runs on the given core.
        return catalog.load(muPdfCore).getLiveData();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Releases the loader after base cleanup.
        catalog.destroy();
    }
}
