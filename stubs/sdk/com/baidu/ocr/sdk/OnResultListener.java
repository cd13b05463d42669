// Stand-in for the Baidu OCR SDK interface com.baidu.ocr.sdk.OnResultListener: the callback pair a
// recognition or token request answers through.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {

    void onResult(T result);

    void onError(OCRError error);
}
