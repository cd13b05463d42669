/*
 * Shows the account screen and makes this activity the single click listener for the back icon,
 * three rows, two clock icons and the confirm text. Every click goes through one onClick switch
 * keyed by view id, in which only the back icon has a case; it finishes the screen.
 */
package com.zendenor.chedian.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;

public class AccountActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Each id looked up here must exist in activity_account; a missing one gives null from
     * findViewById, and its setOnClickListener call below throws.
     */
    private void initViews() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        RelativeLayout rl_wdtc = (RelativeLayout) findViewById(R.id.rl_wdtc);
        RelativeLayout rl_wdkp = (RelativeLayout) findViewById(R.id.rl_wdkp);
        RelativeLayout rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
        ImageView iv_clock_in = (ImageView) findViewById(R.id.iv_clock_in);
        ImageView iv_clock_out = (ImageView) findViewById(R.id.iv_clock_out);
        TextView tv_ensure = (TextView) findViewById(R.id.tv_ensure);

        tv_ensure.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rl_wdtc.setOnClickListener(this);
        rl_wdkp.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        iv_clock_in.setOnClickListener(this);
        iv_clock_out.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews, which finds its views in this layout.
        setContentView(R.layout.activity_account);
        initViews();
    }

    @Override
    public void onClick(View v) {
        // A new target needs a case here as well as its registration in initViews.
        switch (v.getId()) {
            //返回
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
