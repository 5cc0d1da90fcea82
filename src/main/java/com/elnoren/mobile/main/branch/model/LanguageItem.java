package com.elnoren.mobile.main.branch.model;

/**
 * One row of the language list: the name shown, the language code and the country/area code
 * that together make the app's locale.
 */
public class LanguageItem {
    /**
     * The name is only shown. The language and the area together make the locale, for example "zh"
     * with "CN".
     */
    public String name;
    public String language;
    public String area;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
