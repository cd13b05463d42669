/*
 * Lists returned-goods on-account bills, lets the user tick any subset, and pays the ticked bills
 * with a chosen payment type. onCreate builds the views and starts two independent requests: one
 * for the bill list, whose arrival triggers recalculateSelection, and one for the payment types,
 * which are kept for the dialog. recalculateSelection is the single place that turns the rows'
 * select flags into the selected lists, the total, the count text and the select-all flag. Row
 * taps and the select-all button flip flags and then call it. The ensure button chains a
 * payment-type dialog and a price confirmation dialog before sending the selected ids.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.PayType;
import com.zendenor.chedian.support.api.models.bean.TuiHuoGuaZhangObj;
import com.zendenor.chedian.support.api.models.response.PayTypeResponse;
import com.zendenor.chedian.support.api.models.response.TuiHuoGuaZhangListResponse;
import com.zendenor.chedian.support.listener.PayTypeCallback;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.OrderPriceDialog;
import com.zendenor.chedian.ui.dialog.PayTypeDialog3;
import com.zendenor.chedian.ui.util.DateUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/*
 *退货挂账单列表
 */
public class SelectTuiHuoGuaZhangDanActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView priceText;
    private TextView numText;
    /**
     * Decides what the next select-all tap does. It is set true in onCreate, but every
     * recalculateSelection recomputes it, so after a load it is true only if all rows arrived
     * already ticked.
     */
    private boolean allSelected;

    private List<TuiHuoGuaZhangObj> refunds;
    /**
     * Rebuilt together with selectedIds by recalculateSelection; selectedIds is the list the
     * payment request sends.
     */
    private List<TuiHuoGuaZhangObj> selectedRefunds = new ArrayList<>();
    private List<Integer> selectedIds = new ArrayList<>();
    private Double totalPrice;
    private RecyclerView recyclerView;
    private RefundAdapter adapter;
    private TextView emptyText;
    /**
     * Starts empty and is replaced only by a successful pay-type load, so the dialog gets an empty
     * list if that request has not succeeded.
     */
    private List<PayType> payTypes = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, SelectTuiHuoGuaZhangDanActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guazhangdan_huankuan);
        allSelected = true;
        initViews();
        // The two loads are not ordered against each other, and neither callback uses the other's
        // data.
        loadRefundPage();
        loadPayTypes();
    }

    private void loadRefundPage() {
        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String signature = AccountPrefs.encodeLong(time);
        apiService.getTuiHuoGuaZhangList("", 1, token, time, signature)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe((TuiHuoGuaZhangListResponse response) -> onRefundsLoaded(response),
                        error -> logError(error));
    }

    private static void logError(Throwable error) {
        error.printStackTrace();
    }

    private void onPayTypesLoaded(PayTypeResponse response) {
        if (response.success()) {
            // A failed response keeps the current list.
            payTypes = response.getData();
        }
    }

    private void loadPayTypes() {
        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String signature = AccountPrefs.encodeLong(time);
        apiService.getPayTypeList(token, time, signature)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe((PayTypeResponse response) -> onPayTypesLoaded(response),
                        error -> logFailure(error));
    }

    private static void logFailure(Throwable error) {
        error.printStackTrace();
    }

    /**
     * refunds stays null until this succeeds. recalculateSelection iterates it, so it must only run
     * after that.
     */
    private void onRefundsLoaded(TuiHuoGuaZhangListResponse response) {
        if (response != null && response.success()) {
            refunds = response.getData();
            if (refunds.size() > 0) {
                emptyText.setVisibility(View.GONE);
                if (adapter != null) adapter.notifyDataSetChanged();
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
            // recalculateSelection right below overwrites this with the sum over selected rows. It
            // also notifies the adapter in both branches.
            priceText.setText(response.getTotal_price() + "元");
            recalculateSelection();
        }
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView allView = (TextView) findViewById(R.id.tv_all);
        TextView ensureView = (TextView) findViewById(R.id.tv_ensure);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        priceText = (TextView) findViewById(R.id.tv_price);
        numText = (TextView) findViewById(R.id.tv_num);

        title.setText("退货挂帐还款");
        backView.setOnClickListener(this);
        allView.setOnClickListener(this);
        ensureView.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RefundAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    }

    public void recalculateSelection() {
        selectedRefunds.clear();
        selectedIds.clear();
        BigDecimal sum = BigDecimal.ZERO;
        // Each price is converted through its String form so the sum keeps its decimal digits
        // exactly: 0.1 plus 0.2 gives 0.3 here, where adding the doubles directly would give
        // 0.30000000000000004.
        for (TuiHuoGuaZhangObj refund : refunds) {
            if (refund.isSelect()) {
                selectedRefunds.add(refund);
                selectedIds.add(refund.getId());
                sum = sum.add(new BigDecimal(String.valueOf(refund.getG_price())));
            }
        }
        totalPrice = sum.doubleValue();
        // With an empty list this compares 0 with 0, so allSelected is true, and the next
        // select-all tap ticks nothing and sets it false.
        allSelected = (selectedRefunds.size() == refunds.size());
        numText.setText(selectedRefunds.size() + "");
        // The confirmation dialog later shows this same text as the amount.
        priceText.setText(totalPrice + "元");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_all:
                if (refunds == null) break;
                // Select-all toggles: when every row is ticked it unticks them all; otherwise it
                // ticks them all, including when only some were ticked.
                if (allSelected) {
                    for (TuiHuoGuaZhangObj refund : refunds) refund.setSelect(false);
                    allSelected = false;
                } else {
                    for (TuiHuoGuaZhangObj refund : refunds) refund.setSelect(true);
                    allSelected = true;
                }
                recalculateSelection();
                break;
            case R.id.tv_ensure:
                // selectedIds is the list recalculateSelection last built; with nothing selected, no
                // dialog opens.
                if (selectedIds.size() == 0) {
                    ToastUtil.showToast("请选择退货挂账单");
                    return;
                }
                final PayTypeDialog3 dialog = PayTypeDialog3.newInstance();
                dialog.setPayTypes(payTypes);
                // The chosen type is captured by the inner confirm listener, and its id is sent
                // with the payment.
                dialog.setSelectListener(new PayTypeCallback() {
                    @Override
                    public void onPayTypeSelected(PayType type) {
                        dialog.dismiss();
                        final OrderPriceDialog priceDialog = OrderPriceDialog.newInstance();
                        priceDialog.setPayText(type.getName());
                        // The amount is read from the on-screen text that recalculateSelection
                        // wrote, so it already carries the 元 suffix.
                        priceDialog.setPriceText(priceText.getText().toString());
                        priceDialog.setConfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                priceDialog.dismiss();
                                String token = AccountPrefs.getUserToken();
                                long time = System.currentTimeMillis() / 1000;
                                String signature = AccountPrefs.encodeLong(time);
                                // The request uses selectedIds as it stands at the moment confirm
                                // is pressed.
                                apiService.payTuiHuoGuaZhang(selectedIds, type.getId(), token, time, signature)
                                        .compose(SchedulerTransformers.ioToMainThread())
                                        .subscribe((TuiHuoGuaZhangListResponse response) -> onPayResult(response),
                                                error -> {
                                                    logError(error);
                                                    ToastUtil.showToast("还款失败，请检查网络后重试");
                                                });
                            }
                        });
                        priceDialog.show(getSupportFragmentManager(), "");
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
            default:
                break;
        }
    }

    /**
     * On failure the message is shown and the screen stays open, so the user can try again.
     */
    private void onPayResult(TuiHuoGuaZhangListResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) finish();
    }

    /**
     * Rows read refunds directly. A row tap flips its flag, and recalculateSelection then redraws
     * every row and the totals.
     */
    class RefundAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return refunds != null ? refunds.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(SelectTuiHuoGuaZhangDanActivity.this, R.layout.item_guazhang_huankuan, null);
            RecyclerView.ViewHolder viewHolder = new RefundViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RefundViewHolder refundHolder = (RefundViewHolder) holder;
            final TuiHuoGuaZhangObj refund = refunds.get(position);
            // The supplier name is followed by the add time, formatted as year-month-day
            // hour:minute.
            refundHolder.nameText.setText(refund.getSupplier_name() + "(" + DateUtil.formatTime(refund.getAddtime(), "yyyy-MM-dd HH:mm") + ")");
            refundHolder.priceText.setText(refund.getG_price() + "元");
            refundHolder.selectIcon.setSelected(refund.isSelect());
            refundHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refund.setSelect(!refund.isSelect());
                    recalculateSelection();
                }
            });
        }

        class RefundViewHolder extends RecyclerView.ViewHolder {

            ImageView selectIcon;
            TextView nameText;
            TextView priceText;

            public RefundViewHolder(View itemView) {
                super(itemView);
                selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                priceText = (TextView) itemView.findViewById(R.id.tv_price);
            }
        }
    }
}
