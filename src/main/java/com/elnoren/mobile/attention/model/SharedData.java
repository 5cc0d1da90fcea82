package com.elnoren.mobile.attention.model;

/** An item that someone the user follows has shared: its type (category id), source, title and detail address. */
public class SharedData {
    public int type;
    public int source;
    public String title;
    /**
     * Names stand as the keys of the data they are read from.
     */
    public String interfdetailurl;
    public String bookuid;

    public int getType() {
        return type;
    }

    public int getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getInterfdetailurl() {
        return interfdetailurl;
    }

    public String getBookuid() {
        return bookuid;
    }

}
