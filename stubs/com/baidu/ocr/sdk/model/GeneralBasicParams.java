// Stand-in for com.baidu.ocr.sdk.model.GeneralBasicParams (Baidu's text recognition SDK, not
// served by any registry here): the photo to read.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class GeneralBasicParams {
    public File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
