/*
 * Lists the member cards returned by the same recharge-detail request used for the recharge list,
 * for the period given by the host VipCZXFListActivity's getTime(). onCreateView sets up the
 * RecyclerView and adapter before starting the request. handleResponse stores getUser_card_list()
 * in userCards and notifies the adapter, which reads that field for every count and bind. An empty
 * list shows tv_empty in place of the RecyclerView, while an unsuccessful response or a request
 * error changes nothing on screen.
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
import com.zendenor.chedian.support.api.models.bean.UserCardObj;
import com.zendenor.chedian.support.api.models.response.CZXFResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.activity.VipCZXFListActivity;

import java.util.List;

public class UserCardFragment extends BaseFragment {

  private RecyclerView      recyclerView;
  private TextView          emptyView;
  private UserCardAdapter   adapter;
  /**
   * Null until the first successful response; getItemCount treats null as zero rows, so the
   * adapter can be attached before any data arrives.
   */
  private List<UserCardObj> userCards;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_consume_record, container, false);
    initViews(view);
    loadUserCards();
    return view;
  }

  private void loadUserCards() {
    final String userToken = AccountPrefs.getUserToken();
    long timestamp = System.currentTimeMillis() / 1000;
    // The sign is derived from the same seconds-based timestamp sent alongside it, so both must
    // come from this one value.
    String sign = AccountPrefs.encodeLong(timestamp);
    // Casting getActivity() ties this fragment to VipCZXFListActivity, and the period comes from
    // its getTime().
    apiService.getRechargeDetail(((VipCZXFListActivity) getActivity()).getTime(), userToken,
        timestamp, sign)
        .compose(SchedulerTransformers.<CZXFResponse>ioToMainThread())
        .subscribe(response -> UserCardFragment.this.handleResponse(response), error -> logError(error));
  }

  private void initViews(View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
    emptyView = (TextView) view.findViewById(R.id.tv_empty);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    adapter = new UserCardAdapter();
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(
        new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
  }

  /**
   * For example, two cards give two rows and hide tv_empty, while zero cards hide the list and
   * show tv_empty. notifyDataSetChanged is needed because the adapter reads the userCards field
   * rather than holding a list of its own.
   */
  private void handleResponse(CZXFResponse response) {
    if (response.success()) {
      userCards = response.getData().getUser_card_list();
      if (userCards.size() > 0) {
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

  class UserCardAdapter extends RecyclerView.Adapter {

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = View.inflate(getActivity(), R.layout.item_banka_list, null);
      return new UserCardViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      UserCardViewHolder userCardViewHolder = (UserCardViewHolder) holder;
      final UserCardObj userCardObj = userCards.get(position);
      // Name, card number and phone get fixed label prefixes, and the user type string fills
      // tv_right unchanged.
      userCardViewHolder.nameText.setText("姓名:" + userCardObj.getUser_name());
      userCardViewHolder.cardNumText.setText("卡号:" + userCardObj.getCard_num());
      userCardViewHolder.mobileText.setText("电话:" + userCardObj.getMobile());
      userCardViewHolder.typeText.setText(userCardObj.getUser_type_str());
      userCardViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
        }
      });
    }

    @Override public int getItemCount() {
      return userCards != null ? userCards.size() : 0;
    }

    /**
     * Binds the four TextViews of item_banka_list, the same row layout ChongzhiFragment uses, so
     * tv3 carries the phone here instead of a remark.
     */
    class UserCardViewHolder extends RecyclerView.ViewHolder {

      TextView nameText;
      TextView cardNumText;
      TextView mobileText;
      TextView typeText;

      public UserCardViewHolder(View view) {
        super(view);
        nameText = (TextView) view.findViewById(R.id.tv1);
        cardNumText = (TextView) view.findViewById(R.id.tv2);
        mobileText = (TextView) view.findViewById(R.id.tv3);
        typeText = (TextView) view.findViewById(R.id.tv_right);
      }
    }
  }
}
