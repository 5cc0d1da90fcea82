/* Stand-in for com.kbeanie.multipicker's ChosenImage (not served by any registry here): one picked image file. */
package com.kbeanie.multipicker.api.entity;

public class ChosenImage {
    private final String originalPath;

    public ChosenImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
