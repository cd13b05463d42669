// Stand-in for the Baidu OCR SDK class com.baidu.ocr.sdk.model.AccessToken: the token an OCR
// initialisation returns (never issued by the stand-in OCR).
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
