// Stand-in for the Baidu OCR SDK class com.baidu.ocr.sdk.model.OcrRequestParams: the image file of
// a general recognition request.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class OcrRequestParams {

    private File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
