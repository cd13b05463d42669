/*
 * Dashboard of tappable tiles that open statistics, entry and list screens, plus two badge numbers
 * for tasks and appointments. initViews gives the same listener, this fragment, to eleven views.
 * onClick then picks a destination by view id and calls the matching static start helper. The
 * counts are loaded in onResume, not in onCreateView, so they are fetched again each time the
 * fragment comes back into view. The reply is passed to showCounts, which writes into the two
 * TextViews saved in initViews.
 */
package com.zendenor.chedian.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.NotifyInfoObj;
import com.zendenor.chedian.support.api.models.response.NotifyInfoResponse;
import com.zendenor.chedian.ui.activity.AddRichangShouzhiActivity;
import com.zendenor.chedian.ui.activity.BaoyangDQListActivity;
import com.zendenor.chedian.ui.activity.CaiwuriJizhangActivity;
import com.zendenor.chedian.ui.activity.DailyTaskListActivity;
import com.zendenor.chedian.ui.activity.JingLirunCountActivity;
import com.zendenor.chedian.ui.activity.KehuYuyueListActivity;
import com.zendenor.chedian.ui.activity.OrderLiRunCountActivity;
import com.zendenor.chedian.ui.activity.OrderNumCountActivity;
import com.zendenor.chedian.ui.activity.OrderPayCountActivity;
import com.zendenor.chedian.ui.activity.RichangShouzhiCountActivity;
import com.zendenor.chedian.ui.activity.VipRechargeCountActivity;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.rx.SchedulerTransformers;

public class CountFragment extends BaseFragment implements View.OnClickListener {

    private TextView taskCountView;
    private TextView appointmentCountView;

    /**
     * Sends only the token, whole seconds and encodeLong(seconds) triple, with no other argument.
     * The reply goes to showCounts and any error to onError.
     */
    private void loadCounts() {
        String token = AccountPrefs.getUserToken();
        long currentTime = System.currentTimeMillis() / 1000L;
        String carsn = AccountPrefs.encodeLong(currentTime);
        apiService.getNotifyInfo(token, currentTime, carsn)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> CountFragment.this.showCounts(response), e -> onError(e));
    }

    /**
     * Most of the views are local variables because they are only needed long enough to attach the
     * listener. Only the two count TextViews are kept as fields, since they are updated later.
     */
    private void initViews(View parentView) {
        RelativeLayout rl_ddzf = (RelativeLayout) parentView.findViewById(R.id.rl_ddzf);
        RelativeLayout rl_ddlr = (RelativeLayout) parentView.findViewById(R.id.rl_ddlr);
        RelativeLayout rl_hycz = (RelativeLayout) parentView.findViewById(R.id.rl_hycz);
        RelativeLayout rl_view6 = (RelativeLayout) parentView.findViewById(R.id.rl_view6);
        RelativeLayout rl_view7 = (RelativeLayout) parentView.findViewById(R.id.rl_view7);
        RelativeLayout rl_view8 = (RelativeLayout) parentView.findViewById(R.id.rl_view8);
        RelativeLayout rl_rcrw = (RelativeLayout) parentView.findViewById(R.id.rl_rcrw);
        RelativeLayout rl_khyy = (RelativeLayout) parentView.findViewById(R.id.rl_khyy);

        LinearLayout ll_ddsl = (LinearLayout) parentView.findViewById(R.id.ll_ddsl);
        LinearLayout ll_jlr = (LinearLayout) parentView.findViewById(R.id.ll_jlr);
        LinearLayout ll_bydq = (LinearLayout) parentView.findViewById(R.id.ll_bydq);

        // These fields are read by showCounts. onResume follows onCreateView in the fragment
        // lifecycle, so they are already assigned when the first request starts.
        taskCountView = (TextView) parentView.findViewById(R.id.tv_rcrw_num);
        appointmentCountView = (TextView) parentView.findViewById(R.id.tv_khyy_num);

        rl_ddzf.setOnClickListener(this);
        rl_ddlr.setOnClickListener(this);
        rl_hycz.setOnClickListener(this);
        rl_view6.setOnClickListener(this);
        rl_view7.setOnClickListener(this);
        rl_view8.setOnClickListener(this);
        rl_rcrw.setOnClickListener(this);
        rl_khyy.setOnClickListener(this);

        ll_ddsl.setOnClickListener(this);
        ll_jlr.setOnClickListener(this);
        ll_bydq.setOnClickListener(this);
    }

    /**
     * Needs both a successful response and non-null data. Otherwise the badges keep their previous
     * text. Each count is turned into text with String.valueOf before being shown.
     */
    private void showCounts(NotifyInfoResponse response) {
        if (response.success()) {
            NotifyInfoObj data = response.getData();
            if (data != null) {
                taskCountView.setText(String.valueOf(data.getTask_count()));
                appointmentCountView.setText(String.valueOf(data.getYuyue_count()));
            }
        }
    }

    private static void onError(Throwable e) {
        e.printStackTrace();
    }

    /**
     * Each case maps exactly one view id to one screen, and ids not listed fall to the empty
     * default. The start helpers are called by their given names (start23, start5, start), so each
     * call must match the helper its activity declares.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_ddzf:
                OrderPayCountActivity.start23(getActivity());
                break;
            case R.id.rl_ddlr:
                OrderLiRunCountActivity.start(getActivity());
                break;
            case R.id.rl_hycz:
                VipRechargeCountActivity.start(getActivity());
                break;
            case R.id.rl_view6:
                RichangShouzhiCountActivity.start(getActivity());
                break;
            case R.id.rl_view7:
                AddRichangShouzhiActivity.start(getActivity());
                break;
            case R.id.rl_view8:
                CaiwuriJizhangActivity.start5(getActivity());
                break;
            case R.id.rl_rcrw:
                DailyTaskListActivity.start(getActivity());
                break;
            case R.id.rl_khyy:
                KehuYuyueListActivity.start(getActivity());
                break;
            case R.id.ll_ddsl:
                OrderNumCountActivity.start(getActivity());
                break;
            case R.id.ll_jlr:
                JingLirunCountActivity.start(getActivity());
                break;
            case R.id.ll_bydq:
                BaoyangDQListActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_count, container, false);
        initViews(view);
        return view;
    }

    /**
     * Loading here instead of in onCreateView refreshes both badges after returning from any
     * screen opened by onClick, for example after working in DailyTaskListActivity or
     * KehuYuyueListActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCounts();
    }
}
