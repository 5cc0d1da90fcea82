package com.elnoren.mobile.messagecenter;

import java.io.Serializable;

/**
 * A custom message delivered by push: its title and text.
 */
public class MessageProfile implements Serializable {
    /**
     * It goes through Java serialization, so the field names and types are part of its stored
     * form.
     */
    public String title;
    public String content;
}
