/*
 * Menu screen whose rows open the about, contact and bind screens or check for an app upgrade
 * through Beta. The ll_1 group and the exit row are hidden at creation, though exit keeps its
 * click listener. The back arrow finishes this screen; exit first opens LoginActivity and then
 * finishes too.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.util.ToastUtil;
import com.tencent.bugly.beta.Beta;

public class MoreActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView carNumText;
    private TextView recognizeCallText;

    public static void start(Context context){
        Intent intent=new Intent(context,MoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        initViews();
    }

    private void initViews(){
        RelativeLayout carNum = (RelativeLayout) findViewById(R.id.rl_get_carnum);
        RelativeLayout recognizeCall = (RelativeLayout) findViewById(R.id.rl_recognize_call);
        RelativeLayout about = (RelativeLayout) findViewById(R.id.rl_about);
        RelativeLayout contact = (RelativeLayout) findViewById(R.id.rl_contact);
        RelativeLayout rl_update_check = (RelativeLayout) findViewById(R.id.rl_update_check);

        carNumText = (TextView) findViewById(R.id.tv_carnum);
        recognizeCallText = (TextView) findViewById(R.id.tv_recognize_call);
        TextView exit = (TextView) findViewById(R.id.tv_exit);
        LinearLayout ll1 = (LinearLayout) findViewById(R.id.ll_1);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        RelativeLayout rl_bind = (RelativeLayout) findViewById(R.id.rl_bind);

        //隐藏更多里面的功能
        ll1.setVisibility(View.GONE);
        // With exit hidden here, the tv_exit case in onClick runs only if the row is made visible
        // again.
        exit.setVisibility(View.GONE);


        carNum.setOnClickListener(this);
        recognizeCall.setOnClickListener(this);
        about.setOnClickListener(this);
        contact.setOnClickListener(this);
        rl_update_check.setOnClickListener(this);
        exit.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        rl_bind.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_about:
                AboutActivity.start(this);

                break;
            case R.id.rl_contact:
                ContactActivity.start(this);
                break;
            case R.id.rl_update_check:
                // When Beta holds no upgrade info, a "latest version" toast is shown; otherwise a
                // full upgrade check starts.
                if(Beta.getUpgradeInfo()==null){
                   ToastUtil.showToast("已经是最新版本");
                }else {
                    Beta.checkUpgrade();
                }
                break;
            case R.id.rl_bind:
                BindActivity.start(this);

                break;
            case R.id.tv_exit:
                // There is no break, so execution falls through to the iv_back case: exit opens
                // login and also finishes this screen.
                LoginActivity.start(this);
                //打开登录页后继续关闭当前页
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
