package com.elnoren.fanya.common.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A teacher of a course's teaching team.
 */
public class Teacher extends BaseGearBean implements Serializable {
    public String personid;
    public String personname;

    // The id is kept by the base class, which is not serializable: written here.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(id);
    }

    /**
     * Reads back in writeObject's order: the default fields first, then the id, which must be a
     * String.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        id = (String) in.readObject();
    }
}
