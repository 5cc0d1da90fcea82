package com.elnoren.fanya.common.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A static article of a course (its introduction pages).
 */
public class Article extends BaseGearBean implements Serializable {
    public String title;
    public String content;

    // The id is kept by the base class, which is not serializable: written here.
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The base class's jsonData is not written, so a read-back article has none.
        out.defaultWriteObject();
        out.writeObject(id);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Read in the same place it was written, after the default fields; both methods must
        // change together.
        id = (String) in.readObject();
    }
}
