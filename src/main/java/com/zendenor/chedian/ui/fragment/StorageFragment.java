/*
 * Inventory menu that opens stock and purchase screens. Ten views share this fragment as their
 * click listener. onClick maps them to seven destinations. Three of those (stock query, stock
 * check and scan) can each be reached from both an ll_ and an rl_ view. The scanner opens only
 * when camera permission is already granted; otherwise the permission is requested and the tap
 * ends there. The fragment holds no state.
 */
package com.zendenor.chedian.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zendenor.chedian.R;
import com.zendenor.chedian.ui.activity.CaiGouGuaZhangListActivity;
import com.zendenor.chedian.ui.activity.CaiGouRuKuListActivity;
import com.zendenor.chedian.ui.activity.CaiGouTuiHuoListActivity;
import com.zendenor.chedian.ui.activity.KuCunChaXunActivity;
import com.zendenor.chedian.ui.activity.KuCunPandainActivity;
import com.zendenor.chedian.ui.activity.TuiHuoGuaZhangListActivity;
import com.zendenor.chedian.zxing.activity.CaptureActivity;

public class StorageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * All ten views are kept as locals because each only needs the listener attached.
     */
    private void initViews(View parentView) {
        RelativeLayout rl_scan = (RelativeLayout) parentView.findViewById(R.id.rl_scan);
        RelativeLayout rl_storage_query = (RelativeLayout) parentView.findViewById(R.id.rl_storage_query);
        RelativeLayout rl_buy_in_storage = (RelativeLayout) parentView.findViewById(R.id.rl_buy_in_storage);
        RelativeLayout rl_buy_credit = (RelativeLayout) parentView.findViewById(R.id.rl_buy_credit);
        RelativeLayout rl_buy_return = (RelativeLayout) parentView.findViewById(R.id.rl_buy_return);
        RelativeLayout rl_return_credit = (RelativeLayout) parentView.findViewById(R.id.rl_return_credit);
        RelativeLayout rl_storage_check = (RelativeLayout) parentView.findViewById(R.id.rl_storage_check);

        LinearLayout ll_kccx = (LinearLayout) parentView.findViewById(R.id.ll_kccx);
        LinearLayout ll_kcpd = (LinearLayout) parentView.findViewById(R.id.ll_kcpd);
        LinearLayout ll_scan = (LinearLayout) parentView.findViewById(R.id.ll_scan);

        rl_scan.setOnClickListener(this);
        rl_storage_query.setOnClickListener(this);
        rl_buy_in_storage.setOnClickListener(this);
        rl_buy_credit.setOnClickListener(this);
        rl_buy_return.setOnClickListener(this);
        rl_return_credit.setOnClickListener(this);
        rl_storage_check.setOnClickListener(this);

        ll_kccx.setOnClickListener(this);
        ll_kcpd.setOnClickListener(this);
        ll_scan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stacked case labels let the ll_ shortcut and the rl_ row open the same screen.
            // Changing one destination therefore changes both.
            case R.id.ll_kccx:
            case R.id.rl_storage_query:
                KuCunChaXunActivity.start(getActivity());
                break;
            case R.id.rl_buy_in_storage:
                CaiGouRuKuListActivity.start(getActivity());
                break;
            case R.id.rl_buy_credit:
                CaiGouGuaZhangListActivity.start3(getActivity());
                break;
            case R.id.rl_buy_return:
                CaiGouTuiHuoListActivity.start4(getActivity());
                break;
            case R.id.rl_return_credit:
                TuiHuoGuaZhangListActivity.start(getActivity());
                break;
            case R.id.ll_kcpd:
            case R.id.rl_storage_check:
                KuCunPandainActivity.start(getActivity());
                break;
            case R.id.ll_scan:
            case R.id.rl_scan:
                // ContextCompat.checkSelfPermission compares the current grant against
                // PERMISSION_GRANTED, so both a denied and a never-asked permission lead into the
                // request branch.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // The request is made on the activity with request code 1, so the result is
                    // delivered to that activity's onRequestPermissionsResult, not to this
                    // fragment.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA}, 1);
                    // Returns without starting CaptureActivity, so this tap never opens the camera
                    // screen while the permission is missing.
                    return;
                }
                // Starts CaptureActivity with a plain Intent and no extras.
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
        }
    }

    /**
     * Inflates fragment_storage and attaches the listeners. Nothing is loaded, because this page
     * has no data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_storage, container, false);
        initViews(view);
        return view;
    }
}
