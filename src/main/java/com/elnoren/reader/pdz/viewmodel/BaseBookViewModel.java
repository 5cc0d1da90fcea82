/*
 * Keeps the application and the book's parameters, both fixed at construction, for the life of the
 * view model and any subclass of it.
 */
package com.elnoren.reader.pdz.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import app.reader.pdz.core.params.BookParams;

/** A page reader view model working on one book. */
public class BaseBookViewModel extends AndroidViewModel {
    public final Application application;
    public final BookParams params;

    public BaseBookViewModel(@NonNull Application application, BookParams params) {
        super(application);
        this.application = application;
        this.params = params;
    }
}
