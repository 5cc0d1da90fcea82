package reader.epub.core.model;

import android.view.View;

import com.elnoren.reader.bookreader.EnumReaderButton;

/** Hears the reader's setting panels: which control acted, on which view, with what value. */
public interface ReaderActionListener {
    /**
     * view is the control that acted; what value means depends on the button.
     */
    void onClickButton(EnumReaderButton button, View view, int value);
}
