/*
 * Holds one entry of a font list: identifiers, a display name, the file suffix and download link,
 * two preview image addresses and the file size, all filled through setters. Only the object id,
 * the name and the two images have getters; the other fields are read through the public fields.
 */
package com.elnoren.reader.epub;

/** A font the reader can set its pages in, from the platform's font list. */
public class BookFont {
    public int id;
    public String objectId;
    public String name;
    public String suffix;
    public String downloadLink;
    public String image_2x;
    public String image_3x;
    public int fileSize;

    public void setId(int id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public String getImage_2x() {
        return image_2x;
    }

    public void setImage_2x(String image_2x) {
        this.image_2x = image_2x;
    }

    public String getImage_3x() {
        return image_3x;
    }

    public void setImage_3x(String image_3x) {
        this.image_3x = image_3x;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
}
