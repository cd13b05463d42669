/*
 * Shows a recharge form for one member card, whose id arrives in the "card_id" intent extra.
 * Payment methods are fetched from the API when the screen opens and offered in a picker dialog;
 * if the fetch throws, the next tap on the payment row retries it. At most one staff commission
 * entry is kept in staffTichengList. It is added by picking a staff member in StaffListActivity
 * and then confirming an amount in CommissionDialog, and the adapter and the list/empty-text
 * visibility follow that list. Submitting sends the amount, payment id, note and the optional
 * commission entry, and the screen closes only when the server reports success.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.PayType;
import com.zendenor.chedian.support.api.models.bean.StaffTichengObj;
import com.zendenor.chedian.support.api.models.response.PayTypeResponse;
import com.zendenor.chedian.support.listener.PayTypeCallback;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.dialog.CommissionDialog;
import com.zendenor.chedian.ui.dialog.PayTypeDialog3;
import com.zendenor.chedian.ui.dialog.StandardDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值
 */

public class VipRechargeActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private EditText rechargeEdit, tipEdit;
    private ImageView addTichengButton;
    private RecyclerView recyclerView;
    private TextView payText, ensureButton, emptyText;
    private RelativeLayout payLayout;

    /**
     * cardId is 0 when the launching intent carries no card id. payTypeId stays 0 until a payment
     * method is picked, and 0 blocks submission.
     */
    private int cardId, payTypeId;

    /**
     * Holds zero or one entry: every add clears the list first, and the add button refuses while
     * it is non-empty.
     */
    private List<StaffTichengObj> staffTichengList = new ArrayList<>();
    private StaffTichengAdapter adapter;

    private List<PayType> payTypes = new ArrayList<>();
    /**
     * Set when the payment-method request throws. The next tap on the payment row clears it and
     * refetches instead of opening the picker.
     */
    private boolean payTypesFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_recharge);
        cardId = getIntent().getIntExtra("card_id", 0);

        // initViews must run first because setupList uses recyclerView and the later steps
        // rely on the views already being found.
        initViews();
        setupList();
        loadPayTypes();
    }

    /**
     * Launch helper; the card id put here is what onCreate reads back as "card_id".
     */
    public static void start(Context context, int cardId) {
        Intent intent = new Intent(context, VipRechargeActivity.class);
        intent.putExtra("card_id", cardId);
        context.startActivity(intent);
    }

    private void initViews() {
        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        addTichengButton = (ImageView) findViewById(R.id.iv_add_ticheng);
        tipEdit = (EditText) findViewById(R.id.et_tip);
        recyclerView = (RecyclerView) findViewById(R.id.rv_ticheng);
        payText = (TextView) findViewById(R.id.tv_pay);
        ensureButton = (TextView) findViewById(R.id.tv_ensure_recharge);
        payLayout = (RelativeLayout) findViewById(R.id.rl_pay);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        rechargeEdit = (EditText) findViewById(R.id.et_recharge);

        backButton.setOnClickListener(this);
        addTichengButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
        payLayout.setOnClickListener(this);
    }

    /**
     * Receives the staff pick from StaffListActivity. Request code 0 comes from adding a new entry
     * and opens a fresh CommissionDialog for it. Code 1 comes from an existing row's dialog and
     * only swaps the name and id of that entry, keeping its amount.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that comes back without an intent leaves the list and dialogs unchanged.
        if (data == null) return;
        final int staffId = data.getIntExtra("staff_id", 0);
        final String staffName = data.getStringExtra("staff_name");
        final CommissionDialog dialog;
        switch (requestCode) {
            case 0:
                dialog = CommissionDialog.newInstance();
                dialog.setName(staffName);
                // Tapping the name reopens the staff list with code 0, so the new pick re-enters
                // this branch and builds a fresh dialog.
                dialog.setNameClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(VipRechargeActivity.this, StaffListActivity.class);
                        startActivityForResult(intent, 0);
                    }
                });
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        double commission = dialog.getCommissionRate();
                        // Amounts below 0.01 are refused and the dialog stays open; for example
                        // 0.005 shows the toast, while 0.01 is accepted.
                        if (commission < 0.01) {
                            ToastUtil.showToast("提成金额不能小于0.01元");
                        } else {
                            dialog.dismiss();
                            // The amount is stored as text with the unit appended, e.g. 12.5
                            // becomes "12.5元". This string is sent unchanged as the commission on
                            // submit.
                            String ticheng = commission + "元";
                            // Clearing before adding keeps the list at a single entry.
                            staffTichengList.clear();
                            staffTichengList.add(new StaffTichengObj(staffId, staffName, ticheng));
                            adapter.notifyDataSetChanged();
                            if (staffTichengList.size() > 0) {
                                emptyText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
            case 1:
                // Code 1 is requested only from a bound row's dialog, so this edits index 0 in
                // place and keeps its commission text.
                StaffTichengObj obj = staffTichengList.get(0);
                obj.setName(staffName);
                obj.setId(staffId);
                adapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add_ticheng:
                // Enforces the one-staff limit. Deleting the entry is the only way to allow a new
                // add.
                if (staffTichengList.size() == 0) {
                    Intent intent = new Intent(this, StaffListActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    ToastUtil.showToast("最多只能给一位员工设置提成");
                }
                break;
            case R.id.tv_ensure_recharge:
                String token = AccountPrefs.getUserToken();
                // The timestamp is in seconds and is encoded into the sign; token, time and sign
                // go with every request on this screen.
                final long currentTime = System.currentTimeMillis() / 1000;
                String sign = AccountPrefs.encodeLong(currentTime);

                String rechargeNum = rechargeEdit.getText().toString();

                // Only emptiness is checked here; the text is sent exactly as typed.
                if (TextUtils.isEmpty(rechargeNum)) {
                    ToastUtil.showToast("请输入充值金额");
                    return;
                }

                // 0 means no payment method has been picked yet.
                if (payTypeId == 0) {
                    ToastUtil.showToast("请选择付款方式");
                    return;
                }

                String tip = tipEdit.getText().toString();

                // With no commission entry, staff id 0 and an empty commission string are sent.
                int staffId = 0;
                String ticheng = "";
                if (staffTichengList.size() > 0) {
                    staffId = staffTichengList.get(0).getId();
                    ticheng = staffTichengList.get(0).getTicheng();
                }

                // Disabled to block repeat submits while the request is pending. It is enabled
                // again on a non-success reply or when the request fails.
                ensureButton.setEnabled(false);
                apiService.vipRecharge(cardId, rechargeNum, payTypeId, tip, staffId, ticheng, token, currentTime, sign)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(response -> onRechargeResult(response), throwable -> {
                            logError(throwable);
                            ToastUtil.showToast("充值失败，请重试");
                            ensureButton.setEnabled(true);
                        });
                break;
            case R.id.rl_pay:
                // Retry path: the flag is cleared before refetching, so a second failure sets it
                // again.
                if (payTypesFailed) {
                    payTypesFailed = false;
                    loadPayTypes();
                    return;
                }
                // The picker gets the current payTypes list, which is empty if the fetch has not
                // returned yet or the reply was not a success.
                final PayTypeDialog3 dialog = PayTypeDialog3.newInstance();
                dialog.setPayTypes(payTypes);
                dialog.setSelectListener(new PayTypeCallback() {
                    @Override
                    public void onPayTypeSelected(PayType payType) {
                        dialog.dismiss();
                        // Storing the id unlocks submission, and the label shows the choice.
                        payTypeId = payType.getId();
                        payText.setText(payType.getName());
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    /**
     * Must run after initViews, because recyclerView is found there.
     */
    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StaffTichengAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void loadPayTypes() {
        // Cleared before each fetch so a retry does not add entries twice.
        payTypes.clear();

        String token = AccountPrefs.getUserToken();
        final long currentTime = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(currentTime);

        apiService.getPayTypes(token, currentTime, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(orderPayTypeResponse -> collectPayTypes(orderPayTypeResponse), throwable -> {
                    logFailure(throwable);
                    // Only a thrown error sets the retry flag. A non-success reply leaves the list
                    // empty without setting it.
                    payTypesFailed = true;
                    ToastUtil.showToast("付款方式加载失败，请点击重试");
                });
    }

    /**
     * On success, keeps only entries whose check type is 0 and appends them to the field. A
     * non-success reply adds nothing.
     */
    private void collectPayTypes(PayTypeResponse response) {
        if (response.success()) {
            List<PayType> payTypes = response.getData();
            for (PayType payType : payTypes) {
                if (payType.getCheck_type() == 0) {
                    this.payTypes.add(payType);
                }
            }
        }
    }

    /**
     * The server message is toasted either way. Success closes the screen; otherwise the submit
     * button is enabled again for another try.
     */
    private void onRechargeResult(PayTypeResponse voidResponse) {
        ToastUtil.showToast(voidResponse.getMsg());
        if (voidResponse.success()) {
            finish();
        } else {
            ensureButton.setEnabled(true);
        }
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    private static void logFailure(Throwable e) {
        e.printStackTrace();
    }

    /**
     * Binds staffTichengList rows. Each row opens CommissionDialog to change the amount or staff
     * member, and its delete icon asks before clearing the list.
     */
    class StaffTichengAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return staffTichengList != null ? staffTichengList.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            StaffViewHolder holder = (StaffViewHolder) viewHolder;
            final StaffTichengObj item = staffTichengList.get(position);

            holder.nameText.setText(item.getName());
            holder.tichengText.setText(item.getTicheng());

            // Editing opens the dialog with the row's current name and commission text.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final CommissionDialog dialog = CommissionDialog.newInstance();
                    dialog.setName(item.getName());
                    dialog.setCommission(item.getTicheng());
                    dialog.setNameClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(VipRechargeActivity.this, StaffListActivity.class);
                            // Code 1 makes onActivityResult rename this entry in place instead of
                            // opening another dialog.
                            startActivityForResult(intent, 1);
                        }
                    });
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            double commission = dialog.getCommissionRate();
                            if (commission < 0.01) {
                                ToastUtil.showToast("提成金额不能小于0.01元");
                            } else {
                                dialog.dismiss();
                                String ticheng = commission + "元";
                                staffTichengList.clear();
                                // Keeps the row's staff id and name and replaces only the amount.
                                staffTichengList.add(new StaffTichengObj(item.getId(), item.getName(), ticheng));
                                adapter.notifyDataSetChanged();
                                if (staffTichengList.size() > 0) {
                                    emptyText.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "");
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final StandardDialog dialog = StandardDialog.newInstance();
                    dialog.setTitle("确定删除？");
                    dialog.setMessage(item.getName());
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Emptying the list re-allows the add button, and the list is swapped
                            // for the empty text.
                            staffTichengList.clear();
                            adapter.notifyDataSetChanged();

                            recyclerView.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "");
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without a parent, so the item's root view takes no layout params from the
            // RecyclerView.
            View view = View.inflate(VipRechargeActivity.this, R.layout.item_staff_ticheng, null);
            return new StaffViewHolder(view);
        }

        class StaffViewHolder extends RecyclerView.ViewHolder {
            TextView nameText, tichengText;
            ImageView deleteButton;

            public StaffViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                tichengText = (TextView) itemView.findViewById(R.id.tv_ticheng);
                deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
            }
        }
    }
}
