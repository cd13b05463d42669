/*
 * Takes a free-text feedback message and submits it to the server. initViews wires the back and
 * submit views to onClick. Submit rejects empty text with a toast before any request is built,
 * then sends the text with the user token, a seconds timestamp and its signature. The server's
 * message is always shown, and the screen closes only when the response reports success.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;

public class ContactActivity extends BaseAppCompatActivity implements View.OnClickListener{


    private EditText inputEdit;
    private TextView submitView;

    public static void start(Context context){
        Intent intent = new Intent(context,ContactActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initViews();
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        inputEdit = (EditText) findViewById(R.id.et_input);
        submitView = (TextView) findViewById(R.id.tv_submit);
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                String contents = inputEdit.getText().toString();
                // TextUtils.isEmpty is true only for empty text, so input made only of spaces
                // passes this check and is sent.
                if(TextUtils.isEmpty(contents)){
                    ToastUtil.showToast("反馈内容不能为空");
                    return;
                }
                String uid = AccountPrefs.getUserToken();
                // request time in seconds, signed for the server
                long time = System.currentTimeMillis()/1000;
                String sign = AccountPrefs.encodeLong(time);
                // ioToMainThread delivers the reply on the main thread, so showResult can show a
                // toast and call finish.
                apiService.submitFeedback(contents,uid,time,sign)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(baseResponse -> showResult(baseResponse), throwable -> logError(throwable));

                break;
        }
    }

    /**
     * A refused submission leaves the typed text in place, so the user can edit it and send it
     * again.
     */
    private void showResult(BaseResponse baseResponse) {
        ToastUtil.showToast(baseResponse.getMsg());
        if(baseResponse.success()){
            finish();
        }
    }


    /**
     * Failed requests are only printed; the user gets no message and the screen stays open.
     */
    private static void logError(Throwable e) {
        e.printStackTrace();
    }

}
