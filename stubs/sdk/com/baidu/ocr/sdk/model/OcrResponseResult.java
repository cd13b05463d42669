// Stand-in for the Baidu OCR SDK class com.baidu.ocr.sdk.model.OcrResponseResult: the JSON answer
// of a general recognition request (never produced by the stand-in OCR).
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {

    private String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }
}
