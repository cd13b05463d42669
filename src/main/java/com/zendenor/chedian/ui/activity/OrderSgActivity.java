/*
 * Lets the user assign staff to an order by ticking checkboxes in a two-column grid and submitting
 * the ids of those ticked. onCreate reads the order id and display text from the intent, binds the
 * views, builds the adapter, then fetches the staff list into accounts. The adapter reads accounts
 * by position and writes each checkbox click back to its Account through setCheck, so the
 * selection lives in the model objects. The ensure button collects the checked ids, sends them
 * with assignOrderSgStaff, and closes the screen on success.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.Account;
import com.zendenor.chedian.support.api.models.response.StaffListResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class OrderSgActivity extends BaseAppCompatActivity implements View.OnClickListener {

  /**
   * The extra keys written here must match the ones read in onCreate; only orderId is sent to the
   * server, the rest is display text.
   */
  public static void start(Context context, int orderId, String carNum, String name, String remark) {
    Intent intent = new Intent(context, OrderSgActivity.class);
    intent.putExtra("id", orderId);
    intent.putExtra("car_num", carNum);
    intent.putExtra("name", name);
    intent.putExtra("remark", remark);
    context.startActivity(intent);
  }

  /**
   * Read from the "id" extra and 0 when absent; sent as the order to assign staff to.
   */
  private int orderId;
  private String carNum;
  private String name;
  private String remark;
  private RecyclerView staffRecycler;
  private TextView carNumView;
  private TextView nameView;
  private TextView remarkView;

  /**
   * Null until the first successful load; both the adapter and the ensure handler check for null.
   * Each Account carries its own checked flag, which is what the ensure handler reads.
   */
  private List<Account> accounts;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order_sg);

    Intent intent = getIntent();
    orderId = intent.getIntExtra("id", 0);
    carNum = intent.getStringExtra("car_num");
    name = intent.getStringExtra("name");
    remark = intent.getStringExtra("remark");

    // Views must be bound before setupList sets up the recycler, and the adapter must exist
    // before the staff list arrives.
    initViews();
    setupList();
    loadStaff();
  }

  private void initViews() {
    ImageView backView = (ImageView) findViewById(R.id.iv_back);
    staffRecycler = (RecyclerView) findViewById(R.id.recycleview);
    carNumView = (TextView) findViewById(R.id.tv_car_num);
    nameView = (TextView) findViewById(R.id.tv_name);
    remarkView = (TextView) findViewById(R.id.tv_remark);
    TextView ensureView = (TextView) findViewById(R.id.tv_ensure);

    carNumView.setText(carNum);
    nameView.setText(name);
    remarkView.setText(remark);

    backView.setOnClickListener(this);
    ensureView.setOnClickListener(this);
  }

  private void setupList() {
    // Two columns, so the staff checkboxes fill the grid row by row, two per row.
    staffRecycler.setLayoutManager(new GridLayoutManager(this, 2));
    adapter = new StaffAdapter();
    staffRecycler.setAdapter(adapter);
    staffRecycler.addItemDecoration(new DisplayUtil.GridItemDecoration());
  }

  /**
   * Assigned in setupList; onStaffLoaded checks it for null before notifying.
   */
  private StaffAdapter adapter;

  private void loadStaff() {
    String token = AccountPrefs.getUserToken();
    long time = System.currentTimeMillis() / 1000;
    String token2 = AccountPrefs.encodeLong(time);

    apiService.getStaffList(token, time, token2)
        .compose(SchedulerTransformers.ioToMainThread())
        .subscribe(new Action1<StaffListResponse>() {
          @Override public void call(StaffListResponse staffListResponse) {
            onStaffLoaded(staffListResponse);
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            logFailure(throwable);
          }
        });
  }

  /**
   * On an unsuccessful response accounts is left unchanged, so the grid keeps whatever it showed
   * before.
   */
  private void onStaffLoaded(StaffListResponse response) {
    if (response.success()) {
      accounts = response.getData();
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.tv_ensure:
        // Before the list has loaded, pressing ensure does nothing and sends no request.
        if (accounts == null) {
          break;
        }
        // collect the ids of all checked staff members
        List<Integer> list = new ArrayList<>();
        for (Account account : accounts) {
          if (account.isCheck()) {
            list.add(account.getId());
          }
        }

        // If nothing is checked, the request is still sent with an empty id list.
        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String token2 = AccountPrefs.encodeLong(time);

        apiService.assignOrderSgStaff(orderId, list, token, time, token2)
            .compose(SchedulerTransformers.ioToMainThread())
            .subscribe(new Action1<BaseResponse>() {
              @Override public void call(BaseResponse baseResponse) {
                onSaveResponse(baseResponse);
              }
            }, new Action1<Throwable>() {
              @Override public void call(Throwable throwable) {
                logError(throwable);
              }
            });

        break;
    }
  }

  /**
   * No message is shown for either outcome. On failure the screen simply stays open with the
   * current selection.
   */
  private void onSaveResponse(BaseResponse response) {
    if (response.success()) {
      finish();
    }
  }

  private static void logError(Throwable throwable) {
    throwable.printStackTrace();
  }

  private static void logFailure(Throwable throwable) {
    throwable.printStackTrace();
  }

  class StaffAdapter extends RecyclerView.Adapter {

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = View.inflate(OrderSgActivity.this, R.layout.item_staff_order_sg, null);
      return new StaffViewHolder(view);
    }

    /**
     * The checked state is restored from the Account before the listener is attached. A click
     * listener is used rather than a checked-change listener, so the setChecked call during
     * binding never writes back to the model.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      final StaffViewHolder viewHolder = (StaffViewHolder) holder;
      final Account account = accounts.get(position);
      viewHolder.checkBox.setText(account.getReal_name());
      viewHolder.checkBox.setChecked(account.isCheck());
      viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          account.setCheck(viewHolder.checkBox.isChecked());
        }
      });

    }

    @Override public int getItemCount() {
      return accounts != null ? accounts.size() : 0;
    }

    class StaffViewHolder extends RecyclerView.ViewHolder {
      CheckBox checkBox;

      public StaffViewHolder(View itemView) {
        super(itemView);
        // The checkbox itself shows the staff name and is found under the tv_name id.
        checkBox = (CheckBox) itemView.findViewById(R.id.tv_name);
      }
    }
  }
}
