/*
 * Builds the page reader's three view models for a ViewModelProvider, handing each the application
 * and the same ReadState instance so that all of them work on one reading state. The provider
 * calls create with the class it was asked for, and any class other than these three gets an
 * exception.
 */
package core.base.reader.page.vm.factory;

import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.elnoren.reader.pdz.viewmodel.BookMarkViewModel;
import com.elnoren.reader.pdz.viewmodel.BookNoteViewModel;
import com.elnoren.reader.pdz.viewmodel.BookViewModel;

import core.base.reader.page.model.ReadState;

/** Makes the page reader's view models, all sharing one ReadState. */
public class BookViewModelFactory implements ViewModelProvider.Factory {
    public final Application application;
    public final ReadState readState;

    public BookViewModelFactory(Application application, ReadState readState) {
        this.application = application;
        this.readState = readState;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Classes are compared for exact identity, so a subclass of one of these falls through to
        // the exception.
        if (modelClass == BookViewModel.class) {
            return (T) new BookViewModel(application, readState);
        } else if (modelClass == BookNoteViewModel.class) {
            return (T) new BookNoteViewModel(application, readState);
        } else if (modelClass == BookMarkViewModel.class) {
            return (T) new BookMarkViewModel(application, readState);
        }
        throw new IllegalArgumentException("not a page reader view model: " + modelClass);
    }
}
