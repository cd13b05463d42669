/*
 * Shows recharge records for the period chosen in the host VipCZXFListActivity as a vertical list
 * with dividers. onCreateView wires up the RecyclerView and adapter, then starts the request.
 * handleResponse stores the returned list in chongzhiList and notifies the adapter, which reads
 * that field directly. An empty result swaps the list for the tv_empty text, while a failed
 * response or a request error leaves the screen unchanged.
 */
package com.zendenor.chedian.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.ChongzhiObj;
import com.zendenor.chedian.support.api.models.response.CZXFResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.activity.VipCZXFListActivity;

import java.util.List;

public class ChongzhiFragment extends BaseFragment {

  private RecyclerView        recyclerView;
  private TextView            emptyView;
  private ChongzhiAdapter     adapter;
  /**
   * Shared between handleResponse and the adapter; it stays null until the first successful
   * response, and getItemCount reports null as zero rows.
   */
  private List<ChongzhiObj> chongzhiList;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_consume_record, container, false);
    // The views must exist before the load starts, since handleResponse writes to emptyView and
    // recyclerView.
    initViews(view);
    loadChongzhiList();
    return view;
  }

  private void loadChongzhiList() {
    // Each request carries the token, the current time in whole seconds, and a sign derived from
    // that same timestamp by AccountPrefs.encodeLong.
    final String userToken = AccountPrefs.getUserToken();
    long timestamp = System.currentTimeMillis() / 1000;
    String sign = AccountPrefs.encodeLong(timestamp);
    // The host must be a VipCZXFListActivity, whose getTime() selects the period; any other host
    // fails this cast.
    apiService.getRechargeDetail(((VipCZXFListActivity) getActivity()).getTime(), userToken,
        timestamp, sign)
        .compose(SchedulerTransformers.<CZXFResponse>ioToMainThread())
        .subscribe(response -> ChongzhiFragment.this.handleResponse(response), error -> logError(error));
  }

  private void initViews(View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
    emptyView = (TextView) view.findViewById(R.id.tv_empty);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    adapter = new ChongzhiAdapter();
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(
        new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
  }

  /**
   * Replaces the list reference rather than editing it, then calls notifyDataSetChanged so the
   * adapter rebinds from the new list. For example, 3 records give 3 rows with tv_empty hidden,
   * and 0 records hide the list and show tv_empty.
   */
  private void handleResponse(CZXFResponse response) {
    if (response.success()) {
      chongzhiList = response.getData().getCz_list();
      if (chongzhiList.size() > 0) {
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
      } else {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
      }
    }
  }

  private static void logError(Throwable e) {
    e.printStackTrace();
  }

  class ChongzhiAdapter extends RecyclerView.Adapter {

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = View.inflate(getActivity(), R.layout.item_banka_list, null);
      return new ChongzhiViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ChongzhiViewHolder chongzhiViewHolder = (ChongzhiViewHolder) holder;
      final ChongzhiObj chongzhiObj = chongzhiList.get(position);
      // Rows fill tv1 to tv3 and tv_right; name and card number get their label prefixes, and a
      // price of 200 shows as "200元".
      chongzhiViewHolder.nameText.setText("姓名:" + chongzhiObj.getUser_name());
      chongzhiViewHolder.cardNumText.setText("卡号:" + chongzhiObj.getCard_num());
      chongzhiViewHolder.remarkText.setText(chongzhiObj.getRemark());
      chongzhiViewHolder.priceText.setText(chongzhiObj.getPrice() + "元");
      chongzhiViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
        }
      });
    }

    @Override public int getItemCount() {
      return chongzhiList != null ? chongzhiList.size() : 0;
    }

    class ChongzhiViewHolder extends RecyclerView.ViewHolder {

      TextView nameText;
      TextView cardNumText;
      TextView remarkText;
      TextView priceText;

      public ChongzhiViewHolder(View view) {
        super(view);
        nameText = (TextView) view.findViewById(R.id.tv1);
        cardNumText = (TextView) view.findViewById(R.id.tv2);
        remarkText = (TextView) view.findViewById(R.id.tv3);
        priceText = (TextView) view.findViewById(R.id.tv_right);
      }
    }
  }
}
