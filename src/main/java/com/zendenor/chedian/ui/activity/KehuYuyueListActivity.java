/*
 * Lists customer reservations and lets the shop reply to or complete each one. start() launches
 * the screen, and onCreate binds views and then loads the list while a loading message shows and
 * the refresh icon spins. handleList replaces the reservations list with the server's data and
 * switches between the list and the empty text. ReservationAdapter renders each reservation; its
 * reply and finish buttons each send a request keyed by the reservation id and reload the whole
 * list when the server reports success. Every request signs the current time in seconds with
 * AccountPrefs.encodeLong.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.YuYueObj;
import com.zendenor.chedian.support.api.models.response.YuYueListResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class KehuYuyueListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView refreshButton;

    private RecyclerView recyclerView;
    private TextView emptyView;

    private ReservationAdapter adapter;
    /**
     * handleList replaces this list wholesale, and the adapter reads it by position. Any change to
     * it has to be followed by a notify on the adapter.
     */
    private List<YuYueObj> reservations = new ArrayList<>();

    /**
     * Convenience launcher that needs only a Context; the screen reads no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, KehuYuyueListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // View binding must come first, because loadReservations animates refreshButton and
        // handleList toggles emptyView and recyclerView.
        initViews();
        loadReservations();
    }

    /**
     * Runs on create, on refresh taps and after each successful reply or finish. Every run shows
     * the loading message, and both the success and error paths hide it again.
     */
    private void loadReservations() {
        // 刷新动画
        ObjectAnimator orderAnimator = ObjectAnimator
                .ofFloat(refreshButton, "rotation", 0, 270, 0)
                .setDuration(2000);
        orderAnimator.start();
        String token = AccountPrefs.getUserToken();
        long currentSeconds = System.currentTimeMillis() / 1000;
        // 签名
        String sign = AccountPrefs.encodeLong(currentSeconds);
        showLoadingMessage(getString(R.string.load_tips));
        apiService.getKehuYuyueList(token, currentSeconds, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(this::handleList, throwable -> {
                    hideLoading();
                    ToastUtil.showToast("加载失败");
                    logError(throwable);
                });
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * hideLoading runs first, so the indicator disappears even when success() is false. In that
     * case neither the list nor the view visibility changes.
     */
    private void handleList(final YuYueListResponse resp) {
        hideLoading();

        if (resp.success()) {
            // The adapter reads the field on each bind, so it does not need to be given the new
            // list. For example, 3 items show the list and notify the adapter, while 0 items show
            // the empty text and hide the list.
            reservations = resp.getData();
            if (reservations.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

        }
    }


    private void initViews() {
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        TextView title = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        EditText etKeyword = (EditText) findViewById(R.id.et_keyword);
        emptyView = (TextView) findViewById(R.id.tv_empty);

        title.setText("客户预约");
        // This screen has no search, so the keyword field from the shared layout is hidden.
        etKeyword.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReservationAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        back.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                loadReservations();
                break;
        }
    }

    /**
     * Inflates item_yuyue rows. Each bind fills the row's text and attaches its own button
     * listeners.
     */
    class ReservationAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(KehuYuyueListActivity.this, R.layout.item_yuyue, null);
            return new ReservationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ReservationViewHolder reservationViewHolder = (ReservationViewHolder) holder;

            // Declared final so that both click listeners send this row's id, even after the
            // holder is recycled for another position.
            final YuYueObj reservation = reservations.get(position);

            reservationViewHolder.carNumText.setText("车辆信息：" + reservation.getCar_num());
            reservationViewHolder.phoneText.setText("联系方式：" + reservation.getMobile());
            reservationViewHolder.projectText.setText("预约项目：" + reservation.getProject_name());
            reservationViewHolder.toTimeText.setText("到店时间：" + reservation.getTo_time());
            reservationViewHolder.addTimeText.setText("提交时间：" + DateUtil.formatDate(reservation.getAddtime(), "yyyy-MM-dd"));

            // 是否回复
            if (reservation.getIs_replay() == 0) {
                reservationViewHolder.responseButton.setText("回复");
                reservationViewHolder.responseButton.setClickable(true);
            } else {
                reservationViewHolder.responseButton.setText("已回复");
                reservationViewHolder.responseButton.setClickable(false);
            }

            reservationViewHolder.responseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String token = AccountPrefs.getUserToken();
                    long time = System.currentTimeMillis() / 1000;
                    String sign = AccountPrefs.encodeLong(time);

                    // The server's message is toasted whether or not the call succeeded. Only a
                    // success reloads the list, which lets the row pick up its new is_replay
                    // state.
                    apiService.replyKehuYuyue(reservation.getId(), token, time, sign)
                            .compose(SchedulerTransformers.ioToMainThread())
                            .subscribe(resp -> {
                                ToastUtil.showToast(resp.getMsg());
                                if (resp.success()) {
                                    loadReservations();
                                }

                            }, KehuYuyueListActivity::logError);
                }
            });
            // Android's setOnClickListener turns clickability back on, so the reply-state check is
            // applied again here. Without it, rows that already have a reply would still send
            // reply requests.
            reservationViewHolder.responseButton.setClickable(reservation.getIs_replay() == 0);

            // Unlike the reply button, this button's clickability does not depend on the row's
            // state.
            reservationViewHolder.successButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String token = AccountPrefs.getUserToken();
                    long time = System.currentTimeMillis() / 1000;
                    String sign = AccountPrefs.encodeLong(time);

                    apiService.finishKehuYuyue(reservation.getId(), token, time, sign)
                            .compose(SchedulerTransformers.ioToMainThread())
                            .subscribe(resp -> {
                                ToastUtil.showToast(resp.getMsg());
                                if (resp.success()) {
                                    loadReservations();
                                }

                            }, KehuYuyueListActivity::logError);
                }
            });


        }

        @Override
        public int getItemCount() {
            // Returns 0 if the list is null.
            return reservations != null ? reservations.size() : 0;
        }

        /**
         * Caches the row's seven text views once per inflated row.
         */
        class ReservationViewHolder extends RecyclerView.ViewHolder {

            TextView carNumText;
            TextView phoneText;
            TextView projectText;
            TextView toTimeText;
            TextView addTimeText;
            TextView responseButton;
            TextView successButton;

            public ReservationViewHolder(View itemView) {
                super(itemView);
                carNumText = (TextView) itemView.findViewById(R.id.tv_car_number);
                phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
                projectText = (TextView) itemView.findViewById(R.id.tv_project);
                toTimeText = (TextView) itemView.findViewById(R.id.tv_to_time);
                addTimeText = (TextView) itemView.findViewById(R.id.tv_add_time);
                responseButton = (TextView) itemView.findViewById(R.id.tv_response);
                successButton = (TextView) itemView.findViewById(R.id.tv_success);
            }
        }
    }
}
