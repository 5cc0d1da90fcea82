package com.elnoren.mobile.fanya;

/**
 * A homework of a class: its id, title, status and the address that opens it.
 */
public class HomeworkInfo {
    public String id;
    public String title;
    /**
     * status is kept as text. The values it takes are not checked here.
     */
    public String status;
    public String url;
    public long endTime;
}
