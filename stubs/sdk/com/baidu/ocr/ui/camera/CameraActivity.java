// Stand-in for the Baidu OCR UI class com.baidu.ocr.ui.camera.CameraActivity: the camera is a
// device that is not here, so the screen finishes at once with RESULT_CANCELED, as when the user
// cancels.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
