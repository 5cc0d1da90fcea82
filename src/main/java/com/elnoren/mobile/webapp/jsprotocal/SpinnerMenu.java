package com.elnoren.mobile.webapp.jsprotocal;

import java.util.List;

/**
 * A drop-down menu's entries.
 */
public class SpinnerMenu {
    public List<SpinnerChild> children;
    public int activeIndex;
    public String activeMenu;
    public int enableSearchbar;
    public String searchbarTipMsg;

    public List<SpinnerChild> getChildren() {
        return children;
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    public String getActiveMenu() {
        return activeMenu;
    }

    public int getEnableSearchbar() {
        return enableSearchbar;
    }

    public String getSearchbarTipMsg() {
        return searchbarTipMsg;
    }

    /** One entry: the text shown (menu), its name and index, and the value it stands for (option). */
    public static class SpinnerChild {
        public String menu;
        public String bName;
        public int bId;
        public boolean select;
        public String option;

        public String getMenu() {
            return menu;
        }

        public void setMenu(String menu) {
            this.menu = menu;
        }

        public void setbName(String bName) {
            this.bName = bName;
        }

        public void setbId(int bId) {
            this.bId = bId;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        @Override
        public String toString() {
            return menu;
        }
    }
}
