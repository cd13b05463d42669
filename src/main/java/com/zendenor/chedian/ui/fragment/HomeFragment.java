/*
 * Home dashboard for the shop account: it shows the business name and contact from the stored
 * account, yesterday's and today's totals, four order counters and a count badge, and opens a
 * different activity for each tile. Statistics are fetched again and the badge is re-read from
 * AccountPrefs on every onResume. When AccountPrefs.getHasDevice() is 1, a local broadcast
 * receiver is registered in onResume and unregistered in onPause, and any broadcast other than the
 * heartbeat refreshes the badge. Every tile click lands in onClick, which dispatches on the view
 * id.
 */
package com.zendenor.chedian.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.Account;
import com.zendenor.chedian.support.api.models.bean.StatisticObj;
import com.zendenor.chedian.support.api.models.response.StatisticResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.SignUtil;
import com.zendenor.chedian.ui.activity.AddVipActivity;
import com.zendenor.chedian.ui.activity.BaoxianDQListActivity;
import com.zendenor.chedian.ui.activity.CarNumInput2Activity;
import com.zendenor.chedian.ui.activity.GuazhangOrderListActivity;
import com.zendenor.chedian.ui.activity.JinchangCarListActivity;
import com.zendenor.chedian.ui.activity.KuaichaActivity;
import com.zendenor.chedian.ui.activity.NianjianDQListActivity;
import com.zendenor.chedian.ui.activity.OrderListActivity;
import com.zendenor.chedian.ui.activity.RuZhangOrderListActivity;
import com.zendenor.chedian.ui.activity.VipListActivity;
import com.zendenor.chedian.ui.activity.WorkOrderListActivity;
import com.zendenor.chedian.ui.activity.WriteCouponActivity;
import com.google.gson.Gson;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

  // UI
  private TextView titleText;
  private TextView nameText;
  private TextView yesterdayText;
  private TextView todayText;
  private TextView   dispatchCountText;
  private TextView   finishCountText;
  private TextView   collectCountText;
  private TextView   debtCountText;
  private TextView   companyText;
  private TextView   jcCarCountText;
  /**
   * Built once in onCreate and reused for each onResume/onPause pair, so the same receiver
   * instance is the one registered and unregistered.
   */
  private IntentFilter       filter;
  private LocalBroadcastManager broadcastManager;
  private MessageReceiver       receiver;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_home, container, false);
    // Only wiring happens here; data loads start in onResume, so they also run when the user comes
    // back from an opened activity.
    initViews(view);
    return view;
  }

  private void loadStatistics() {
    long timestamp = System.currentTimeMillis() / 1000;
    // Unlike the list fragments, the sign here comes from SignUtil.sign over a fixed prefix
    // followed by the seconds timestamp, and that timestamp is sent as well.
    String sign = SignUtil.sign("SIGN_SALT_PLACEHOLDER" + timestamp);
    // Results pass through ioToMainThread before handleStatistics sets text; a failure only prints
    // the stack trace.
    apiService.getOrderStatistics(AccountPrefs.getUserToken(), timestamp, sign)
        .compose(SchedulerTransformers.<StatisticResponse>ioToMainThread())
        .subscribe(response -> HomeFragment.this.handleStatistics(response), error -> logError(error));
  }

  private void initViews(View view) {
    titleText = (TextView) view.findViewById(R.id.tv_title);
    companyText = (TextView) view.findViewById(R.id.tv_company);
    nameText = (TextView) view.findViewById(R.id.tv_name);
    yesterdayText = (TextView) view.findViewById(R.id.tv_yesterday);
    todayText = (TextView) view.findViewById(R.id.tv_today);
    // The tile layouts stay local because they are only needed to attach this fragment as their
    // click listener; the count TextViews are kept as fields for later updates.
    LinearLayout jrrzLayout = (LinearLayout) view.findViewById(R.id.ll_jrrz);
    LinearLayout zrrzLayout = (LinearLayout) view.findViewById(R.id.ll_zrrz);

    LinearLayout createOrderLayout = (LinearLayout) view.findViewById(R.id.ll_creat_order);
    LinearLayout queryCarLayout = (LinearLayout) view.findViewById(R.id.ll_query_car);
    LinearLayout dispatchOrderLayout = (LinearLayout) view.findViewById(R.id.ll_dispatch_order);
    LinearLayout finishOrderLayout = (LinearLayout) view.findViewById(R.id.ll_finish_order);
    LinearLayout collectOrderListLayout =
        (LinearLayout) view.findViewById(R.id.ll_collect_order_list);
    LinearLayout debtOrderListLayout = (LinearLayout) view.findViewById(R.id.ll_debt_order_list);
    LinearLayout vipAddCardLayout = (LinearLayout) view.findViewById(R.id.ll_vip_add_card);
    LinearLayout vipRechargeLayout = (LinearLayout) view.findViewById(R.id.ll_vip_recharge);
    LinearLayout couponSendLayout = (LinearLayout) view.findViewById(R.id.ll_coupon_send);
    LinearLayout couponStatisticsLayout =
        (LinearLayout) view.findViewById(R.id.ll_coupon_statistics);
    dispatchCountText = (TextView) view.findViewById(R.id.tv_dispatch_order);
    finishCountText = (TextView) view.findViewById(R.id.tv_finish_order);
    collectCountText = (TextView) view.findViewById(R.id.tv_collect_order_list);
    debtCountText = (TextView) view.findViewById(R.id.tv_debt_order_list);
    LinearLayout bxDqLayout = (LinearLayout) view.findViewById(R.id.ll_bx_dq);
    LinearLayout njDqLayout = (LinearLayout) view.findViewById(R.id.ll_nj_dq);
    jcCarCountText = (TextView) view.findViewById(R.id.tv_jc_car_count);
    // The account is stored as JSON and parsed with Gson each time the view is built; it fills the
    // title with the business name and the name line with the contact.
    String accountJson = AccountPrefs.getAccount();
    Account account = new Gson().fromJson(accountJson, Account.class);
    titleText.setText(account.getBusiness_name());
    nameText.setText(account.getContact());
    // registerClicks
    createOrderLayout.setOnClickListener(this);
    queryCarLayout.setOnClickListener(this);
    collectOrderListLayout.setOnClickListener(this);
    dispatchOrderLayout.setOnClickListener(this);
    finishOrderLayout.setOnClickListener(this);
    debtOrderListLayout.setOnClickListener(this);
    couponSendLayout.setOnClickListener(this);
    vipAddCardLayout.setOnClickListener(this);
    vipRechargeLayout.setOnClickListener(this);
    couponStatisticsLayout.setOnClickListener(this);
    nameText.setOnClickListener(this);

    jrrzLayout.setOnClickListener(this);
    zrrzLayout.setOnClickListener(this);

    bxDqLayout.setOnClickListener(this);
    njDqLayout.setOnClickListener(this);
  }

  /**
   * Each counter follows one rule: a value above zero is shown as text, and zero or less hides the
   * badge. For example, wait_cons 3 shows "3" on the dispatch tile, while cons 0 hides the finish
   * badge. A failed response leaves all views as they were.
   */
  private void handleStatistics(StatisticResponse response) {
    if (response.success()) {
      StatisticObj data = response.getData();
      yesterdayText.setText(data.getY_price());
      todayText.setText(data.getT_price());
      if (data.getWait_cons() > 0) {
        dispatchCountText.setVisibility(View.VISIBLE);
        // Appending "" turns the int into a String, because TextView.setText(int) would treat the
        // number as a string resource id.
        dispatchCountText.setText(data.getWait_cons() + "");
      } else {
        dispatchCountText.setVisibility(View.GONE);
      }
      if (data.getCons() > 0) {
        finishCountText.setVisibility(View.VISIBLE);
        finishCountText.setText(data.getCons() + "");
      } else {
        finishCountText.setVisibility(View.GONE);
      }
      if (data.getOrder_count() > 0) {
        collectCountText.setVisibility(View.VISIBLE);
        collectCountText.setText(data.getOrder_count() + "");
      } else {
        collectCountText.setVisibility(View.GONE);
      }
      if (data.getG_order_count() > 0) {
        debtCountText.setVisibility(View.VISIBLE);
        debtCountText.setText(data.getG_order_count() + "");
      } else {
        debtCountText.setVisibility(View.GONE);
      }
    }
  }

  private static void logError(Throwable e) {
    e.printStackTrace();
  }

  private void refreshJcCarCount() {
    // Reads the count from AccountPrefs rather than the network, so the receiver can refresh it
    // without a request; a count of 5 shows "5", and 0 hides the badge.
    if (AccountPrefs.getJcCount() > 0) {
      jcCarCountText.setVisibility(View.VISIBLE);
      jcCarCountText.setText(AccountPrefs.getJcCount() + "");
    } else {
      jcCarCountText.setVisibility(View.GONE);
    }
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override public void onClick(View v) {
    // Each tile id maps to one activity; ids with no case fall through and do nothing.
    switch (v.getId()) {
      case R.id.ll_creat_order:
        CarNumInput2Activity.start(getActivity());
        break;
      case R.id.ll_query_car:
        KuaichaActivity.start(getActivity());
        break;
      case R.id.ll_collect_order_list:
        OrderListActivity.start(getActivity());
        break;
      case R.id.ll_dispatch_order:
        // The dispatch and finish tiles open the same list screen, told apart by the second
        // argument: 0 for dispatch, 1 for finish.
        WorkOrderListActivity.launch(getActivity(), 0);
        break;
      case R.id.ll_finish_order:
        WorkOrderListActivity.launch(getActivity(), 1);
        break;
      case R.id.ll_debt_order_list:
        GuazhangOrderListActivity.start(getActivity());
        break;
      case R.id.ll_vip_add_card:
        AddVipActivity.start(getActivity());
        break;
      case R.id.ll_vip_recharge:
        VipListActivity.start(getActivity());
        break;
      case R.id.ll_coupon_send:
        WriteCouponActivity.launch(getActivity());
        break;
      case R.id.ll_coupon_statistics:
        JinchangCarListActivity.start(getActivity());
        break;

      case R.id.ll_jrrz:
        // ll_jrrz passes 1 and ll_zrrz passes 2 to the same list screen.
        RuZhangOrderListActivity.start(getActivity(), 1);
        break;

      case R.id.ll_zrrz:
        RuZhangOrderListActivity.start(getActivity(), 2);
        break;

      case R.id.ll_bx_dq:
        BaoxianDQListActivity.start(getActivity());
        break;

      case R.id.ll_nj_dq:
        NianjianDQListActivity.start(getActivity());
        break;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // LocalBroadcastManager delivers only intents sent inside this app process, and the filter
    // accepts exactly the heartbeat and message actions.
    broadcastManager = LocalBroadcastManager.getInstance(getContext());
    receiver = new MessageReceiver();
    filter = new IntentFilter();
    filter.addAction("heart_beat_ACTION");
    filter.addAction("message_ACTION");
  }

  @Override public void onPause() {
    super.onPause();
    // Guarded by the same getHasDevice() == 1 test as onResume, so the receiver is only
    // unregistered in cycles where it was registered, provided the flag keeps its value between
    // the two calls.
    if (AccountPrefs.getHasDevice() == 1) {
      broadcastManager.unregisterReceiver(receiver);
      Log.e("tcp", "关闭广播");
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Reloading here refreshes the dashboard each time it becomes visible, including after
    // returning from any activity it launched.
    loadStatistics();
    refreshJcCarCount();
    if (AccountPrefs.getHasDevice() == 1) {
      // Registration lasts only from resume to pause, so broadcasts sent while the fragment is
      // paused do not update the badge; onResume re-reads the count instead.
      broadcastManager.registerReceiver(receiver, filter);
      Log.e("tcp", "开启广播");
    }
  }

  /**
   * An inner class, so it can call the fragment's refreshJcCarCount directly; it is registered
   * only while the fragment is resumed and the device flag is 1.
   */
  class MessageReceiver extends BroadcastReceiver {

    public MessageReceiver() { }

    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      String message = intent.getStringExtra("message");
      // every broadcast except the heartbeat refreshes the count
      if (!action.equals("heart_beat_ACTION")) {
        refreshJcCarCount();
      }
    }
  }
}
