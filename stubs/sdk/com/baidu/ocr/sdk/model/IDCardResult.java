// Stand-in for the Baidu OCR SDK class com.baidu.ocr.sdk.model.IDCardResult: the name and ID number
// read from an ID card (never produced by the stand-in OCR).
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    private String name;
    private String idNumber;

    public String getName() {
        return name;
    }

    public String getIdNumber() {
        return idNumber;
    }
}
