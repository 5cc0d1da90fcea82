package com.elnoren.mobile.fanya.model;

/**
 * The switch saved with a course's score weights (flag 1 on, 0 off) and its title.
 */
public class FlagConfig {
    public String title;
    /**
     * 1 on, 0 off. The weight adapter writes it straight back when the switch moves.
     */
    public int flag;

    public String getTitle() {
        return title;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
