/*
 * Buys a chosen quantity of a service project onto the card whose id arrives in the "card_id"
 * extra, with a settlement pay type, a date and at most one staff commission. onCreate wires the
 * views, sets up the commission list and starts an asynchronous fetch that fills payTypes for the
 * pay-type dialog. The project and staff choices come back through onActivityResult under request
 * codes 0 (staff for a new commission), 1 (new staff for the existing commission) and 2 (service
 * project). The price field is recomputed as quantity times project price whenever either one
 * changes. Submitting checks the project, then a nonzero payTypeId, then a non-empty quantity,
 * before it calls buyServiceProject.
 */
package com.zendenor.chedian.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.PayType;
import com.zendenor.chedian.support.api.models.bean.ServiceProject;
import com.zendenor.chedian.support.api.models.bean.StaffTichengObj;
import com.zendenor.chedian.support.api.models.bean.VipCardObj;
import com.zendenor.chedian.support.api.models.response.PayTypeResponse;
import com.zendenor.chedian.support.listener.PayTypeCallback;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.CommissionDialog;
import com.zendenor.chedian.ui.dialog.PayTypeDialog3;
import com.zendenor.chedian.ui.dialog.StandardDialog;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BuyServiceProjectActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Filled asynchronously by loadPayTypes after onCreate, so it can still be empty if the
     * pay-type dialog is opened before the response arrives.
     */
    private List<PayType> payTypes = new ArrayList<PayType>();

    /**
     * The card id travels as the "card_id" int extra; onCreate reads it back with 0 as the default
     * when it is missing.
     */
    public static void start(Context context, int cardId) {
        Intent starter = new Intent(context, BuyServiceProjectActivity.class);
        starter.putExtra("card_id", cardId);
        context.startActivity(starter);
    }

    private ImageView addTichengView;
    private RecyclerView tichengRecycler;
    private RelativeLayout payLayout;
    private TextView payTypeText;
    private TextView ensureBuyButton;
    private TextView emptyText;
    private RelativeLayout serviceProjectLayout;
    private TextView serviceProjectText;
    private EditText buyNumEdit;
    private EditText priceEdit;
    private TextView timeText;

    /**
     * Target card of the purchase, passed as the first argument of buyServiceProject.
     */
    private int cardId;
    private List<VipCardObj> vipCards = new ArrayList<VipCardObj>();
    private List<VipCardObj> vipCardItems = new ArrayList<VipCardObj>();
    /**
     * Holds at most one commission entry: the add button only opens the staff picker while this
     * list is empty, and both confirm paths clear the list before adding. Entry 0 is what gets
     * submitted.
     */
    private List<StaffTichengObj> staffTichengs = new ArrayList<StaffTichengObj>();
    /**
     * Null until request code 2 returns a project; the quantity watcher and the submit button both
     * check it.
     */
    private ServiceProject serviceProject;
    /**
     * 0 means no pay type has been chosen yet, and submit refuses to send the request while it is
     * 0.
     */
    private int payTypeId;
    private StaffTichengAdapter tichengAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_serviceproject);
        cardId = getIntent().getIntExtra("card_id", 0);
        initViews();
        initRecyclerView();
        // Pay types are fetched once per activity creation and are not requested again when the
        // dialog opens.
        requestPayTypes();
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        addTichengView = (ImageView) findViewById(R.id.iv_add_ticheng);
        tichengRecycler = (RecyclerView) findViewById(R.id.rv_ticheng);
        payLayout = (RelativeLayout) findViewById(R.id.rl_pay);
        payTypeText = (TextView) findViewById(R.id.tv_pay);
        ensureBuyButton = (TextView) findViewById(R.id.tv_ensure_buy);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        serviceProjectLayout = (RelativeLayout) findViewById(R.id.rl_service_project);
        serviceProjectText = (TextView) findViewById(R.id.tv_service_project);
        buyNumEdit = (EditText) findViewById(R.id.et_buy_num);
        priceEdit = (EditText) findViewById(R.id.et_price);
        timeText = (TextView) findViewById(R.id.tv_time);
        // Defaults to today's date; the date picker in onClick replaces this text, and whatever
        // the text holds at submit time is sent as the purchase time.
        timeText.setText(DateUtil.getTodayDate());
        backView.setOnClickListener(this);
        serviceProjectLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        timeText.setOnClickListener(this);
        addTichengView.setOnClickListener(this);
        ensureBuyButton.setOnClickListener(this);
        buyNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a quantity before a project is chosen only shows a prompt and leaves the
                // price field unchanged.
                if (serviceProject == null) {
                    ToastUtil.showToast("请选择服务项目");
                } else {
                    Double itemPrice = Double.valueOf(serviceProject.getPrice());

                    // Clearing the quantity leaves the previous price in place. Example: a project
                    // price of "25.5" and a quantity of 3 put "76.5" in the price field.
                    if (!TextUtils.isEmpty(buyNumEdit.getText().toString())) {
                        int buyNum = Integer.valueOf(buyNumEdit.getText().toString());
                        priceEdit.setText(String.valueOf(((double) buyNum) * itemPrice));
                    }
                }
            }
        });
    }

    private void initRecyclerView() {
        tichengRecycler.setLayoutManager(new LinearLayoutManager(BuyServiceProjectActivity.this));
        tichengAdapter = new StaffTichengAdapter();
        tichengRecycler.setAdapter(tichengAdapter);
        // Vertical dividers between commission rows.
        tichengRecycler.addItemDecoration(new DividerItemDecoration(BuyServiceProjectActivity.this, DividerItemDecoration.VERTICAL));
    }

    private void requestPayTypes() {
        // Cleared first so that a repeated call does not append duplicates to entries that are
        // already loaded.
        payTypes.clear();
        String token = AccountPrefs.getUserToken();
        // The timestamp is in seconds and is sent both raw and encoded by AccountPrefs.encodeLong,
        // together with the token; the purchase request builds the same three values.
        long currentTime = System.currentTimeMillis() / 1000;
        String userTime = AccountPrefs.encodeLong(currentTime);
        // ioToMainThread delivers the result on the main thread. A failure is only printed, which
        // leaves payTypes empty.
        apiService.getPayTypes(token, currentTime, userTime)
                .compose(SchedulerTransformers.<PayTypeResponse>ioToMainThread())
                .subscribe(response -> loadPayTypes(response), throwable -> logError(throwable));
    }

    private void loadPayTypes(PayTypeResponse response) {
        // An unsuccessful response adds nothing, so the dialog gets an empty list.
        if (response.success()) {
            // Names are matched exactly with equals, so any other name, or a variant spelling,
            // stays in the list.
            for (PayType payType : response.getData()) {
                // Coupon, package, discount and member card payments are not offered here
                if (!payType.getName().equals("优惠券") &&
                        !payType.getName().equals("已购套餐") &&
                        !payType.getName().equals("折扣") &&
                        !payType.getName().equals("会员卡")) {
                    payTypes.add(payType);
                }
            }
        }
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void showPayTypeDialog() {
        final PayTypeDialog3 payTypeDialog = PayTypeDialog3.newInstance();
        payTypeDialog.setPayTypes(payTypes);
        // A selection stores both the id, which is used for submit, and the name, which is shown;
        // it also closes the dialog.
        payTypeDialog.setSelectListener(new PayTypeCallback() {
            @Override
            public void onPayTypeSelected(PayType payType) {
                payTypeDialog.dismiss();
                payTypeId = payType.getId();
                payTypeText.setText(payType.getName());
            }
        });
        payTypeDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a picker without result data changes nothing.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Staff picked for a new commission: a CommissionDialog asks for the amount before any
            // entry is created.
            case 0: {
                final String staffName = data.getStringExtra("staff_name");
                final int staffId = data.getIntExtra("staff_id", 0);
                final CommissionDialog commissionDialog = CommissionDialog.newInstance();
                commissionDialog.setName(staffName);
                // Tapping the name closes this dialog and reopens the staff list with request code
                // 0, so the next pick comes back here and builds a fresh dialog.
                commissionDialog.setNameClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commissionDialog.dismiss();
                        Intent intent = new Intent(BuyServiceProjectActivity.this, StaffListActivity.class);
                        startActivityForResult(intent, 0);
                    }
                });
                commissionDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        double rate = commissionDialog.getCommissionRate();
                        // Amounts below 0.01 are rejected and the dialog stays open for
                        // correction.
                        if (rate < 0.01) {
                            ToastUtil.showToast("提成金额不能小于0.01元");
                        } else {
                            commissionDialog.dismiss();
                            // The amount is stored as display text with a currency suffix; for
                            // example, 12.5 becomes "12.5元", and that string is also what the
                            // purchase request sends.
                            String ticheng = rate + "元";
                            // Clearing before adding keeps the list at a single entry.
                            staffTichengs.clear();
                            staffTichengs.add(new StaffTichengObj(staffId, staffName, ticheng));
                            tichengAdapter.notifyDataSetChanged();
                            // Swaps the empty placeholder for the list once an entry exists.
                            if (staffTichengs.size() > 0) {
                                emptyText.setVisibility(View.GONE);
                                tichengRecycler.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                commissionDialog.show(getSupportFragmentManager(), "");
                break;
            }
            // Staff re-picked from a row's commission dialog: the existing entry keeps its amount
            // and only its name and id change. This path expects the entry list to hold the row
            // that opened that dialog.
            case 1: {
                String staffName = data.getStringExtra("staff_name");
                int staffId = data.getIntExtra("staff_id", 0);
                StaffTichengObj staffTichengObj = staffTichengs.get(0);
                staffTichengObj.setName(staffName);
                staffTichengObj.setId(staffId);
                tichengAdapter.notifyDataSetChanged();
                break;
            }
            // The project comes back as the Serializable "service" extra. Its price is first shown
            // as it is, then replaced by quantity times price if a quantity is already entered;
            // for example, a price of "80" and a quantity of 2 give "160.0".
            case 2: {
                serviceProject = (ServiceProject) data.getSerializableExtra("service");
                serviceProjectText.setText(serviceProject.getName());
                priceEdit.setText(serviceProject.getPrice());
                Double itemPrice = Double.valueOf(serviceProject.getPrice());
                if (!TextUtils.isEmpty(buyNumEdit.getText().toString())) {
                    int buyNum = Integer.valueOf(buyNumEdit.getText().toString());
                    priceEdit.setText(String.valueOf(((double) buyNum) * itemPrice));
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.tv_time: {
                // The picker opens on the current date.
                Calendar c = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(BuyServiceProjectActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // Calendar months count from zero, hence the +1. Parts are not
                                // zero-padded, so 5 March is written as year-3-5.
                                String time = year + "-" + (month + 1) + "-" + dayOfMonth;
                                timeText.setText(time);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            }
            case R.id.iv_add_ticheng: {
                // Only one staff member can receive a commission; while one exists, the add button
                // only shows a notice.
                if (staffTichengs.size() == 0) {
                    Intent intent1 = new Intent(BuyServiceProjectActivity.this, StaffListActivity.class);
                    startActivityForResult(intent1, 0);
                } else {
                    ToastUtil.showToast("最多只能给一位员工设置提成");
                }
                break;
            }
            case R.id.rl_service_project: {
                intent = new Intent(BuyServiceProjectActivity.this, ServiceProjectActivity.class);
                Bundle bundle = new Bundle();
                // The project picker is started with an empty bundle; its result arrives under
                // request code 2.
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
                break;
            }
            case R.id.rl_pay: {
                showPayTypeDialog();
                break;
            }
            case R.id.tv_ensure_buy: {
                // Checks run in order: project, pay type, quantity. A missing project or pay type
                // also opens the matching picker so the user can fill it in right away.
                if (serviceProject == null) {
                    ToastUtil.showToast("请选择服务项目");
                    Intent intent2 = new Intent(BuyServiceProjectActivity.this, ServiceProjectActivity.class);
                    Bundle bundle = new Bundle();
                    intent2.putExtras(bundle);
                    startActivityForResult(intent2, 2);
                } else {
                    if (payTypeId == 0) {
                        ToastUtil.showToast("请选择结算方式");
                        showPayTypeDialog();
                    } else {
                        String token = AccountPrefs.getUserToken();
                        long currentTime = System.currentTimeMillis() / 1000;
                        String userTime = AccountPrefs.encodeLong(currentTime);
                        String buyNum = buyNumEdit.getText().toString();
                        // An empty quantity returns early and puts focus on the quantity field.
                        if (TextUtils.isEmpty(buyNum)) {
                            ToastUtil.showToast("请输入购买数量");
                            buyNumEdit.requestFocus();
                            return;
                        }
                        // The price is sent exactly as it appears in the field, so a value the
                        // user typed by hand overrides the computed total.
                        String price = priceEdit.getText().toString();
                        String time = timeText.getText().toString();
                        // With no commission entry, staff id 0 and an empty commission string are
                        // sent.
                        int staffId = 0;
                        String staffTicheng = "";
                        if (staffTichengs.size() > 0) {
                            staffId = staffTichengs.get(0).getId();
                            staffTicheng = staffTichengs.get(0).getTicheng();
                        }
                        apiService.buyServiceProject(cardId, serviceProject.getId(), Integer.valueOf(buyNum),
                                price, payTypeId, time, staffId, staffTicheng, token, currentTime, userTime)
                                .compose(SchedulerTransformers.<BaseResponse>ioToMainThread())
                                .subscribe(response -> handleResponse(response), throwable -> {
                                    logError(throwable);
                                    ToastUtil.showToast("购买失败，请检查网络后重试");
                                });
                    }
                }
                break;
            }
        }
    }

    /**
     * The server message is shown in every case; the screen closes only on success, so a failed
     * purchase can be corrected and resent.
     */
    private void handleResponse(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            finish();
        }
    }

    /**
     * Reads staffTichengs directly, so any code that changes that list must call
     * notifyDataSetChanged for the rows to follow.
     */
    class StaffTichengAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent.
            View view = View.inflate(BuyServiceProjectActivity.this, R.layout.item_staff_ticheng, null);
            return new StaffViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StaffViewHolder viewHolder = (StaffViewHolder) holder;
            StaffTichengObj staffTicheng = staffTichengs.get(position);
            viewHolder.nameText.setText(staffTicheng.getName());
            viewHolder.tichengText.setText(staffTicheng.getTicheng());

            // Tapping a row opens a commission dialog filled with the current name and amount.
            // Tapping the name there goes to the staff list with request code 1, so
            // onActivityResult edits this entry instead of creating a new one.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CommissionDialog commissionDialog = CommissionDialog.newInstance();
                    commissionDialog.setName(staffTicheng.getName());
                    commissionDialog.setCommission(staffTicheng.getTicheng());
                    commissionDialog.setNameClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commissionDialog.dismiss();
                            Intent intent = new Intent(BuyServiceProjectActivity.this, StaffListActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    });
                    commissionDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The same 0.01 minimum applies here as for a new commission.
                            double rate = commissionDialog.getCommissionRate();
                            if (rate < 0.01) {
                                ToastUtil.showToast("提成金额不能小于0.01元");
                            } else {
                                commissionDialog.dismiss();
                                String ticheng = rate + "元";
                                staffTichengs.clear();
                                // Keeps the id and name captured when the row was bound and
                                // replaces only the amount.
                                staffTichengs.add(new StaffTichengObj(staffTicheng.getId(), staffTicheng.getName(), ticheng));
                                tichengAdapter.notifyDataSetChanged();
                                if (staffTichengs.size() > 0) {
                                    emptyText.setVisibility(View.GONE);
                                    tichengRecycler.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                    commissionDialog.show(getSupportFragmentManager(), "");
                }
            });

            // Deleting asks for confirmation first; confirming empties the list and shows the
            // empty placeholder in place of the list.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StandardDialog standardDialog = StandardDialog.newInstance();
                    standardDialog.setTitle("确定删除？");
                    standardDialog.setMessage(staffTicheng.getName());
                    standardDialog.setNegativeButton("取消", (v1) -> standardDialog.dismiss());
                    standardDialog.setPositiveButton("确定", (v1) -> {
                        staffTichengs.clear();
                        tichengAdapter.notifyDataSetChanged();
                        tichengRecycler.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        standardDialog.dismiss();
                    });
                    standardDialog.show(getSupportFragmentManager(), "");
                }
            });
        }

        @Override
        public int getItemCount() {
            // An empty list gives zero rows, which leaves only the placeholder meaningful.
            return staffTichengs != null ? staffTichengs.size() : 0;
        }

        /**
         * Caches the name, amount and delete views of one commission row.
         */
        class StaffViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView tichengText;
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
