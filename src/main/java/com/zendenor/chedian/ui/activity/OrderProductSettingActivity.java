/*
 * Edits one order line's quantity, price and remark, and manages the staff commission entries
 * attached to it. onCreate reads the launch extras and derives per-unit prices. It then binds the
 * views and fetches the staff list. The +/- buttons rescale both totals from those unit prices,
 * and confirm posts the typed values and closes the screen on success. Adding, editing or deleting
 * a staff entry goes through a dialog and a server call, and each successful call reloads the list
 * through handleBaseResponse. Every request carries the user token, the current time in seconds
 * and a signature derived from that time.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.OrderProductStaffObj;
import com.zendenor.chedian.support.api.models.bean.ProductSgStaff;
import com.zendenor.chedian.support.api.models.response.OrderProductStaffResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.CommissionDialog;
import com.zendenor.chedian.ui.dialog.StandardDialog;
import android.support.v7.widget.DividerItemDecoration;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单中产品设置
 */

public class OrderProductSettingActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText numEdit;
    private EditText priceEdit;
    private TextView originPriceView;
    private EditText remarkEdit;
    /**
     * Replaced wholesale by each staff load. StaffAdapter reads this field directly, so it must be
     * assigned before notifyDataSetChanged is called.
     */
    private List<ProductSgStaff> staffList;
    private StaffAdapter staffAdapter;
    private RecyclerView staffRecycler;
    private TextView emptyStaffView;

    /**
     * Identifies the order line and is sent with every request made from this screen.
     */
    private int opId;
    private int productId;
    private int num;
    private String productName;
    private String originPrice;
    private String price;
    private String remark;
    /**
     * Per-unit prices are derived once in onCreate, and every quantity change multiplies them back
     * up. For example, originPrice "30" with num 3 gives 10.0, and raising num to 4 shows "40.0".
     */
    private double unitOriginPrice;
    private double unitPrice;

    /**
     * The extra keys written here must match the ones onCreate reads. Prices travel as strings and
     * are parsed later.
     */
    public static void launch(Context context, int opId, int productId, int num,
                              String productName, String originPrice, String price, String remark) {
        Intent intent = new Intent(context, OrderProductSettingActivity.class);
        intent.putExtra("op_id", opId);
        intent.putExtra("product_id", productId);
        intent.putExtra("num", num);
        intent.putExtra("name", productName);
        intent.putExtra("originPrice", originPrice);
        intent.putExtra("price", price);
        intent.putExtra("remark", remark);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_product_setting);
        Intent intent = getIntent();
        opId = intent.getIntExtra("op_id", 0);
        productId = intent.getIntExtra("product_id", 0);
        num = intent.getIntExtra("num", 0);
        productName = intent.getStringExtra("name");
        originPrice = intent.getStringExtra("originPrice");
        price = intent.getStringExtra("price");
        remark = intent.getStringExtra("remark");
        // Double.valueOf parses the string totals, and dividing by num gives the unit values. For
        // example, price "25" with num 2 gives unitPrice 12.5.
        unitOriginPrice = Double.valueOf(originPrice) / (double)num;
        unitPrice = Double.valueOf(price) / (double)num;
        // Views are bound before the load starts because handleStaffResponse changes
        // emptyStaffView and staffRecycler.
        initViews();
        loadStaffList();
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        numEdit = (EditText) findViewById(R.id.et_num);
        originPriceView = (TextView) findViewById(R.id.tv_origin_price);
        priceEdit = (EditText) findViewById(R.id.et_price);

        remarkEdit = (EditText) findViewById(R.id.et_remark);
        ImageView addStaffView = (ImageView) findViewById(R.id.iv_add_xstc);
        emptyStaffView = (TextView) findViewById(R.id.tv_empty_xstc);
        staffRecycler = (RecyclerView) findViewById(R.id.recycleview);
        TextView ensureView = (TextView) findViewById(R.id.tv_ensure);

        ImageView subView = (ImageView) findViewById(R.id.iv_sub);
        ImageView addView = (ImageView) findViewById(R.id.iv_add);
        titleView.setText(productName);
        // num + "" turns the int into text for the EditText.
        numEdit.setText(num + "");
        originPriceView.setText(originPrice);
        priceEdit.setText(price);
        remarkEdit.setText(remark);
        ensureView.setOnClickListener(this);
        backView.setOnClickListener(this);
        addStaffView.setOnClickListener(this);
        subView.setOnClickListener(this);
        addView.setOnClickListener(this);
        staffRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data: getItemCount returns 0 while staffList is null.
        staffAdapter = new StaffAdapter();
        staffRecycler.setAdapter(staffAdapter);
        staffRecycler.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL));
    }

    private void loadStaffList() {
        // Each request is signed the same way: a token from AccountPrefs, the current time in
        // whole seconds, and a sign encoded from that same seconds value.
        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);
        // ioToMainThread runs the call off the UI thread and delivers the result on the main
        // thread, so the handler can touch views. Load errors are only printed.
        apiService.getOrderProductStaff(opId, token, time, sign)
                .compose(SchedulerTransformers.<OrderProductStaffResponse>ioToMainThread())
                .subscribe(response -> handleStaffResponse(response), e -> logFailure(e));
    }

    /**
     * Only a successful response with non-null data changes anything. The list is replaced and the
     * screen switches between the empty-text view and the recycler. Any other response leaves the
     * current list on screen.
     */
    private void handleStaffResponse(OrderProductStaffResponse response) {
        if (response.success()) {
            OrderProductStaffObj obj = response.getData();
            if (obj != null) {
                staffList = obj.getProduct_xs();
                if (staffList.size() > 0) {
                    emptyStaffView.setVisibility(View.GONE);
                    staffRecycler.setVisibility(View.VISIBLE);
                    if (staffAdapter != null)
                        staffAdapter.notifyDataSetChanged();
                } else {
                    emptyStaffView.setVisibility(View.VISIBLE);
                    staffRecycler.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * There is no upper limit. Both totals are recomputed from the unit prices, which overwrites
     * any price the user typed. With unitPrice 12.5, going from 2 to 3 writes "37.5".
     */
    public void increaseNum() {
        num = num+1;
        numEdit.setText(num + "");
        originPriceView.setText(total(unitOriginPrice, num));
        priceEdit.setText(total(unitPrice, num));
    }

    public void decreaseNum() {
        // The quantity never goes below 1 through this button; at 1 the call does nothing.
        if (num <= 1)
            return;
        num = num-1;
        numEdit.setText(num + "");
        originPriceView.setText(total(unitOriginPrice, num));
        priceEdit.setText(total(unitPrice, num));
    }

    /**
     * Multiplies in BigDecimal, so the result keeps the unit's decimal scale and has no
     * floating-point noise. For example, 12.5 × 3 gives "37.5" and 10.0 × 4 gives "40.0".
     */
    private static String total(double unit, int count) {
        return BigDecimal.valueOf(unit).multiply(BigDecimal.valueOf(count)).toPlainString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_ensure:
                //保存各种属性
                String strNum = numEdit.getText().toString();
                // The quantity is taken from the typed text, not from num. An empty field or zero
                // stops the save with a toast.
                if (TextUtils.isEmpty(strNum) || Integer.parseInt(strNum) == 0) {
                    ToastUtil.showToast("数量不能为0");
                    return;
                }
                String strPrice = priceEdit.getText().toString();
                // The price must not be empty. Its text is sent as entered, without parsing.
                if (TextUtils.isEmpty(strPrice)) {
                    ToastUtil.showToast("价格不能为空");
                    return;
                }
                String strMark = remarkEdit.getText().toString();
                String token = AccountPrefs.getUserToken();
                long time = System.currentTimeMillis() / 1000;
                String sign = AccountPrefs.encodeLong(time);
                // Sends the typed quantity, price and remark. handleSaveResponse closes the screen
                // only on success.
                apiService.updateOrderProduct(opId, Integer.valueOf(strNum), strPrice, strMark, token, time, sign)
                        .compose(SchedulerTransformers.<BaseResponse>ioToMainThread())
                        .subscribe(response -> handleSaveResponse(response), e -> logError(e));
                break;
            case R.id.iv_add_xstc:
                // Request code 0 is not checked later. onActivityResult acts on any returned
                // intent that is not null.
                startActivityForResult(new Intent(this, StaffListActivity.class), 0);
                break;

            case R.id.iv_sub:
                decreaseNum();
                break;
            case R.id.iv_add:
                increaseNum();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        // The picked staff's name and id come back as extras; the id defaults to 0 if absent.
        String name = data.getStringExtra("staff_name");
        final int staffId = data.getIntExtra("staff_id", 0);
        final CommissionDialog commissionDialog = CommissionDialog.newInstance();
        commissionDialog.setName(name);
        // Tapping the name only closes the dialog, without adding anything.
        commissionDialog.setNameClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commissionDialog.dismiss();
            }
        });
        commissionDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加
                commissionDialog.dismiss();
                // The commission is read from the dialog after dismiss. It is sent with the picked
                // staffId, productId and opId to create the entry.
                String commission = commissionDialog.getCommission();
                String token = AccountPrefs.getUserToken();
                long time = System.currentTimeMillis() / 1000;
                String sign = AccountPrefs.encodeLong(time);
                apiService.addProductStaff(staffId, commission, productId, opId, token, time, sign)
                        .compose(SchedulerTransformers.<BaseResponse>ioToMainThread())
                        .subscribe(response -> handleBaseResponse(response), e -> logError(e));
            }
        });
        commissionDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * The server's message is always toasted, and the screen closes only when the save succeeded.
     */
    private void handleSaveResponse(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            finish();
        }
    }

    // 提成人员变更成功后重新加载列表
    private void handleBaseResponse(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            loadStaffList();
        }
    }

    /**
     * Both loggers only print the stack trace. logFailure serves the list load, and logError
     * serves the writes.
     */
    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    private static void logFailure(Throwable e) {
        e.printStackTrace();
    }


    /**
     * Has no data of its own. It binds straight from the activity's staffList.
     */
    class StaffAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return staffList != null ? staffList.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StaffViewHolder viewHolder = (StaffViewHolder) holder;
            // The captured staff is final, so the listeners set below refer to this row's item.
            // They are set again on every bind, so a recycled holder always acts on its current
            // entry.
            final ProductSgStaff staff = staffList.get(position);
            viewHolder.nameView.setText(staff.getReal_name());
            // The price is shown with the "元" suffix appended.
            viewHolder.priceView.setText(staff.getPrice() + "元");
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StandardDialog dialog = StandardDialog.newInstance();
                    dialog.setTitle("确定删除？");
                    dialog.setMessage(staff.getReal_name());
                    dialog.setNegativeButton("取消", view -> dialog.dismiss());
                    // Confirming deletes the entry by its id. On success, handleBaseResponse
                    // reloads the list.
                    dialog.setPositiveButton("确定", view -> {
                        dialog.dismiss();
                        String token = AccountPrefs.getUserToken();
                        long time = System.currentTimeMillis() / 1000;
                        String sign = AccountPrefs.encodeLong(time);
                        apiService.deleteProductStaff(staff.getId(), token, time, sign)
                                .compose(SchedulerTransformers.<BaseResponse>ioToMainThread())
                                .subscribe(response -> handleBaseResponse(response), e -> logError(e));
                    });
                    dialog.show(getSupportFragmentManager(), "");
                }
            });
            // Tapping a row opens the commission dialog, pre-filled with the entry's current name
            // and price.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CommissionDialog commissionDialog = CommissionDialog.newInstance();
                    commissionDialog.setName(staff.getReal_name());
                    commissionDialog.setCommission(staff.getPrice());
                    commissionDialog.setNameClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commissionDialog.dismiss();
                        }
                    });
                    commissionDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //修改
                            commissionDialog.dismiss();
                            String commission = commissionDialog.getCommission();
                            String token = AccountPrefs.getUserToken();
                            long time = System.currentTimeMillis() / 1000;
                            String sign = AccountPrefs.encodeLong(time);
                            // The update is keyed by the entry's own business id, id and op_id,
                            // not by the activity's opId. The new commission is read from the
                            // dialog.
                            apiService.updateProductStaff(staff.getBusiness_id(), commission, staff.getId(), staff.getOp_id()
                                    , token, time, sign)
                                    .compose(SchedulerTransformers.<BaseResponse>ioToMainThread())
                                    .subscribe(response -> handleBaseResponse(response), e -> logError(e));
                        }
                    });
                    commissionDialog.show(getSupportFragmentManager(), "");
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the row layout's root is not attached to the recycler
            // when it is created.
            View view = View.inflate(OrderProductSettingActivity.this, R.layout.item_xstc_edit, null);
            return new StaffViewHolder(view);
        }

        class StaffViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            TextView priceView;
            ImageView deleteView;

            public StaffViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                priceView = (TextView) itemView.findViewById(R.id.tv_price);
                deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
            }
        }
    }
}
