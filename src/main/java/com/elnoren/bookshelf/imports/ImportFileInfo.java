package com.elnoren.bookshelf.imports;

import java.io.File;

/** A file on the device picked for import or upload. */
public class ImportFileInfo extends File {
    /**
     * This only wraps the path; nothing checks that the file exists.
     */
    public ImportFileInfo(String path) {
        super(path);
    }
}
