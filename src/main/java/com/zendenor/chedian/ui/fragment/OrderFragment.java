/*
 * Shows the consumption records of the car whose number the host CarInfoActivity supplies, one row
 * per order with its time, amount and a nested list of project names. onCreateView wires up the
 * outer RecyclerView before requesting. handleResponse stores the returned list in orderList and
 * notifies the adapter, which reads that field directly. Each bound row builds its own inner
 * adapter over that order's projects, and tapping a row opens OrderDetailActivity for that order.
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
import com.zendenor.chedian.support.api.models.bean.OrderItem;
import com.zendenor.chedian.support.api.models.bean.OrderProjectObj;
import com.zendenor.chedian.support.api.models.response.OrderListResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.activity.CarInfoActivity;
import com.zendenor.chedian.ui.activity.OrderDetailActivity;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.List;

/**
 * 消费记录
 */
public class OrderFragment extends BaseFragment {

  private RecyclerView    recyclerView;
  private TextView        emptyView;
  private OrderAdapter    adapter;
  /**
   * Null until a successful response; getItemCount then reports zero rows.
   */
  private List<OrderItem> orderList;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_consume_record, container, false);
    initViews(view);
    loadOrders();
    return view;
  }

  private void loadOrders() {
    final String userToken = AccountPrefs.getUserToken();
    long timestamp = System.currentTimeMillis() / 1000;
    // The sign is derived from the same seconds timestamp that is sent with the request.
    String sign = AccountPrefs.encodeLong(timestamp);
    // The host must be a CarInfoActivity, whose getCarNum() picks which car's records are fetched.
    apiService.getCardConsumption(((CarInfoActivity) getActivity()).getCarNum(), userToken,
        timestamp, sign)
        .compose(SchedulerTransformers.<OrderListResponse>ioToMainThread())
        .subscribe(response -> OrderFragment.this.handleResponse(response), error -> logError(error));
  }

  private void initViews(View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
    emptyView = (TextView) view.findViewById(R.id.tv_empty);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    adapter = new OrderAdapter();
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(
        new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
  }

  private void handleResponse(OrderListResponse response) {
    // A response arriving after the view has been destroyed is dropped here, so emptyView and
    // recyclerView are never touched once they are gone.
    if (getView() == null) {
      return;
    }
    if (response.success()) {
      orderList = response.getData();
      // For example, 4 orders give 4 rows and hide tv_empty, while 0 orders hide the list and show
      // tv_empty.
      if (orderList.size() > 0) {
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
      } else {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
      }
    } else {
      // A failed response shows tv_empty but leaves the RecyclerView's visibility as it was.
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  private static void logError(Throwable e) {
    e.printStackTrace();
  }

  class OrderAdapter extends RecyclerView.Adapter {

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = View.inflate(getActivity(), R.layout.item_xiaofei_list, null);
      return new OrderViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
      final OrderItem consumePreRecordObj = orderList.get(position);
      // Time uses the pattern yyyy-MM-dd HH:mm, and the price gets a 元 suffix, so a price of 88
      // shows as "88元".
      orderViewHolder.timeText
          .setText(DateUtil.format(consumePreRecordObj.getAddtime(), "yyyy-MM-dd HH:mm"));
      orderViewHolder.priceText.setText(consumePreRecordObj.getY_price() + "元");
      // Row holders are recycled across orders, so every bind sets a fresh layout manager and an
      // adapter for this order's projects; an order with 3 projects shows 3 names.
      orderViewHolder.projectList.setLayoutManager(new LinearLayoutManager(getActivity()));
      OrderProjectAdapter projectAdapter =
          new OrderProjectAdapter(consumePreRecordObj.getOrder_project());
      orderViewHolder.projectList.setAdapter(projectAdapter);
      // consumePreRecordObj is final, so the listener captures this row's order and passes its id
      // and car number to the detail screen.
      orderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {

          OrderDetailActivity.start(getActivity(), consumePreRecordObj.getId(),
              consumePreRecordObj.getCar_num());
        }
      });
    }

    @Override public int getItemCount() {
      return orderList != null ? orderList.size() : 0;
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {

      TextView     timeText;
      TextView     priceText;
      RecyclerView projectList;

      public OrderViewHolder(View view) {
        super(view);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        projectList = (RecyclerView) view.findViewById(R.id.recycleview);
        priceText = (TextView) view.findViewById(R.id.tv_price);
      }
    }

    /**
     * Lists only project names, one per entry, using the tv_name of item_caigou_product; a null
     * project list yields zero rows.
     */
    class OrderProjectAdapter extends RecyclerView.Adapter {

      List<OrderProjectObj> projects;

      public OrderProjectAdapter(List<OrderProjectObj> projects) {
        this.projects = projects;
      }

      @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(getActivity(), R.layout.item_caigou_product, null);
        return new OrderProjectViewHolder(view);
      }

      @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderProjectViewHolder viewHolder = (OrderProjectViewHolder) holder;
        OrderProjectObj orderProjectObj = projects.get(position);
        viewHolder.nameText.setText(orderProjectObj.getProject_name());
      }

      @Override public int getItemCount() {
        return projects != null ? projects.size() : 0;
      }

      class OrderProjectViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        public OrderProjectViewHolder(View itemView) {
          super(itemView);
          nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
      }
    }
  }
}
