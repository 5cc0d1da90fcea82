package com.elnoren.mobile.fanya;

/**
 * One right a course's teacher can be given: its title, the request parameter (option) that
 * carries it, and its status (1 allowed, 0 not).
 */
public class AuthoritySetting {
    public int id;
    public String title;
    /**
     * option names the request parameter that carries status, so it has to match the server's name
     * exactly.
     */
    public String option;
    /**
     * 1 grants the right and 0 withholds it.
     */
    public int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
