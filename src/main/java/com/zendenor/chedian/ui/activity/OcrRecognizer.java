/*
 * Wraps three image-recognition calls of the OCR SDK: vehicle license, driving license and license
 * plate. Each one builds request params from an image file path, starts the SDK call and reports
 * back through a single callback method. Success and failure both end in onJsonResult. On success
 * it passes the response's JSON text; on error it passes the error message. No state is kept, and
 * the SDK instance is fetched from the given context on every call.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import java.io.File;

public class OcrRecognizer {

    /**
     * Single callback for both outcomes, so an implementation gets either recognition JSON or a
     * plain error message and must tell them apart by content.
     */
    interface OcrCallback {
        void onJsonResult(String json);
    }

    /**
     * Sends the image at path to vehicle license recognition and delivers the raw JSON response or
     * the error message to callback.
     */
    public static void recognizeVehicleLicense2(Context context, String path, OcrCallback callback) {
        OcrRequestParams params = new OcrRequestParams();
        params.setImageFile(new File(path));
        OCR.getInstance(context).recognizeVehicleLicense(params, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                callback.onJsonResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                // An error is routed through the same method as a result, so callers see the
                // message text in place of JSON.
                callback.onJsonResult(error.getMessage());
            }
        });
    }

    /**
     * Same flow as recognizeVehicleLicense2, but calls the SDK's driving license recognizer.
     */
    public static void recognizeDrivingLicense(Context context, String path, OcrCallback callback) {
        OcrRequestParams params = new OcrRequestParams();
        params.setImageFile(new File(path));
        OCR.getInstance(context).recognizeDrivingLicense(params, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                callback.onJsonResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                callback.onJsonResult(error.getMessage());
            }
        });
    }

    /**
     * Same flow as recognizeVehicleLicense2, but calls the SDK's license plate recognizer.
     */
    public static void recognizeLicensePlate2(Context context, String path, OcrCallback callback) {
        OcrRequestParams params = new OcrRequestParams();
        params.setImageFile(new File(path));
        OCR.getInstance(context).recognizeLicensePlate(params, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
               callback.onJsonResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                callback.onJsonResult(error.getMessage());
            }
        });
    }
}
