/*
 * Menu page with About, Contact, Bind, update check and logout entries, built on the activity_more
 * layout. initViews hides the back icon and the ll_1 block of that layout and routes the clicks to
 * this fragment. onClick chooses the action by view id. Logout clears the auto-login flag, opens
 * LoginActivity and finishes the host activity.
 */
package com.zendenor.chedian.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.ui.activity.AboutActivity;
import com.zendenor.chedian.ui.activity.BindActivity;
import com.zendenor.chedian.ui.activity.ContactActivity;
import com.zendenor.chedian.ui.activity.LoginActivity;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.tencent.bugly.beta.Beta;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

    private TextView carNumView;
    private TextView recognizeCallView;

    /**
     * Only the views that receive the click listener or are hidden are looked up as locals. The
     * two TextViews are kept as fields.
     */
    private void initViews(View parentView) {
        ImageView iv_back = (ImageView) parentView.findViewById(R.id.iv_back);
        RelativeLayout rl_get_carnum = (RelativeLayout) parentView.findViewById(R.id.rl_get_carnum);
        RelativeLayout rl_recognize_call = (RelativeLayout) parentView.findViewById(R.id.rl_recognize_call);
        RelativeLayout rl_about = (RelativeLayout) parentView.findViewById(R.id.rl_about);
        RelativeLayout rl_contact = (RelativeLayout) parentView.findViewById(R.id.rl_contact);
        RelativeLayout rl_update_check = (RelativeLayout) parentView.findViewById(R.id.rl_update_check);
        TextView mExit = (TextView) parentView.findViewById(R.id.tv_exit);
        carNumView = (TextView) parentView.findViewById(R.id.tv_carnum);
        recognizeCallView = (TextView) parentView.findViewById(R.id.tv_recognize_call);

        LinearLayout ll_1 = (LinearLayout) parentView.findViewById(R.id.ll_1);
        RelativeLayout rl_bind = (RelativeLayout) parentView.findViewById(R.id.rl_bind);
        ll_1.setVisibility(View.GONE);
        iv_back.setVisibility(View.GONE);
        rl_get_carnum.setOnClickListener(this);
        rl_recognize_call.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_contact.setOnClickListener(this);
        rl_update_check.setOnClickListener(this);
        mExit.setOnClickListener(this);
        rl_bind.setOnClickListener(this);
    }

    /**
     * Ids that have no case here fall through the switch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_about:
                AboutActivity.start(getActivity());
                break;
            case R.id.rl_bind:
                BindActivity.start(getActivity());
                break;
            case R.id.rl_contact:
                ContactActivity.start(getActivity());
                break;
            // Bugly's Beta.getUpgradeInfo returning null is treated as there being no newer
            // version, and a toast says the app is up to date. Otherwise Beta.checkUpgrade starts
            // Bugly's own upgrade check.
            case R.id.rl_update_check:
                if (Beta.getUpgradeInfo() == null) {
                    ToastUtil.showToast("已经是最新版本");
                } else {
                    Beta.checkUpgrade();
                }
                break;
            // The auto-login flag is set to 0 before LoginActivity starts, so that screen sees the
            // cleared value. Finishing the host activity takes it off the back stack, so Back
            // cannot return to the logged-in pages.
            case R.id.tv_exit:
                AccountPrefs.setAutoLogin(0);
                LoginActivity.start(getActivity());
                getActivity().finish();
                break;
        }
    }

    /**
     * The layout is activity_more, which also holds the back icon and ll_1 that initViews hides.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_more, container, false);
        initViews(view);
        return view;
    }
}
