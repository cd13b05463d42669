/*
 * Collects a meal purchase for the card id passed in through start, then sends it to the server.
 * onCreate starts two requests through apiService: one for the meal list, which also preselects
 * the first meal, and one for the pay types, which are filtered before use. The user picks the
 * meal, pay type and date, and may add one staff ticheng entry, which StaffListActivity results
 * and CommissionDialog produce. The ensure-buy tap checks mealId and payTypeId, then calls
 * buyMeal. staffTichengs is shared by the activity and StaffTichengAdapter, so each change to it
 * is followed by notifyDataSetChanged.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.MealObj;
import com.zendenor.chedian.support.api.models.bean.MealProductObj;
import com.zendenor.chedian.support.api.models.bean.MealProjectObj;
import com.zendenor.chedian.support.api.models.bean.PayType;
import com.zendenor.chedian.support.api.models.bean.StaffTichengObj;
import com.zendenor.chedian.support.api.models.response.MealListResponse;
import com.zendenor.chedian.support.api.models.response.PayTypeResponse;
import com.zendenor.chedian.support.listener.MealCallback;
import com.zendenor.chedian.support.listener.PayTypeCallback;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.CommissionDialog;
import com.zendenor.chedian.ui.dialog.MealListDialog;
import com.zendenor.chedian.ui.dialog.PayTypeDialog3;
import com.zendenor.chedian.ui.dialog.StandardDialog;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.functions.Action1;

/**
 * 套餐信息录入界面
 */
public class BuyMealActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private ImageView addTichengButton;
    private TextView emptyView;
    private RecyclerView tichengRecycler;
    private StaffTichengAdapter adapter;
    private RelativeLayout payLayout;
    private TextView payText;
    private RelativeLayout mealLayout;
    private TextView mealNameView;
    private EditText priceInput;
    private TextView timeView;
    private TextView ensureBuyButton;
    private LinearLayout contentLayout;

    /**
     * Read from the "card_id" extra and passed unchanged to buyMeal.
     */
    private int cardId;
    /**
     * Zero means no meal is chosen, and the ensure-buy check relies on that. It is set by
     * selectFirstMeal or by the meal dialog.
     */
    private int mealId;
    /**
     * Zero means no pay type is chosen. Only the pay type dialog sets it.
     */
    private int payTypeId;

    /**
     * Holds zero or one entry: every add is preceded by clear, and the add button refuses while
     * the list is non-empty.
     */
    private List<StaffTichengObj> staffTichengs = new ArrayList<>();
    /**
     * handleMealList replaces this list with the server's list. The meal dialog gets whatever list
     * is current when it is tapped, so a tap before loading finishes shows this initial empty
     * list.
     */
    private List<MealObj> meals = new ArrayList<>();
    /**
     * Filled by handlePayTypes. loadPayTypes empties it before each request.
     */
    private List<PayType> payTypes = new ArrayList<>();

    /**
     * Puts the card id under "card_id", the same key that onCreate reads.
     */
    public static void start(Context context, int cardId) {
        Intent intent = new Intent(context, BuyMealActivity.class);
        intent.putExtra("card_id", cardId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_meal);
        // Falls back to 0 when the activity was started without the extra.
        cardId = getIntent().getIntExtra("card_id", 0);
        // initViews must run first because it assigns tichengRecycler, which initRecyclerView
        // uses. Both must finish before the loads, whose callbacks write into these views.
        initViews();
        initRecyclerView();
        // The two requests run at the same time. ioToMainThread delivers their results on the main
        // thread, where the views can be touched.
        loadMeals();
        loadPayTypes();
    }

    private void initRecyclerView() {
        tichengRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StaffTichengAdapter();
        tichengRecycler.setAdapter(adapter);
        tichengRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void initViews() {
        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        addTichengButton = (ImageView) findViewById(R.id.iv_add_ticheng);
        tichengRecycler = (RecyclerView) findViewById(R.id.rv_ticheng);
        payLayout = (RelativeLayout) findViewById(R.id.rl_pay);
        payText = (TextView) findViewById(R.id.tv_pay);
        ensureBuyButton = (TextView) findViewById(R.id.tv_ensure_buy);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        mealLayout = (RelativeLayout) findViewById(R.id.rl_meal);
        mealNameView = (TextView) findViewById(R.id.tv_meal_name);
        priceInput = (EditText) findViewById(R.id.et_price);
        timeView = (TextView) findViewById(R.id.tv_time);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        // The date field starts at DateUtil.currentDate(). Its text is sent as buyDate unless the
        // date picker replaces it.
        timeView.setText(DateUtil.currentDate());

        backButton.setOnClickListener(this);
        mealLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        timeView.setOnClickListener(this);
        addTichengButton.setOnClickListener(this);
        ensureBuyButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no intent are ignored, whatever the resultCode is.
        if (data == null) {
            return;
        }
        // Code 0 comes from the add button or from a name tap in a new commission dialog. Code 1
        // comes from a name tap in the dialog opened from an existing row.
        switch (requestCode) {
            case 0:
                // 设置提成金额的弹窗
                String staffName = data.getStringExtra("staff_name");
                final int staffId = data.getIntExtra("staff_id", 0);
                final CommissionDialog commissionDialog = CommissionDialog.newInstance();
                commissionDialog.setName(staffName);
                // A name tap closes the dialog and picks a staff member again with code 0. The
                // next result then opens a new dialog, so any amount typed so far is lost.
                commissionDialog.setNameClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commissionDialog.dismiss();
                        Intent intent = new Intent(BuyMealActivity.this, StaffListActivity.class);
                        startActivityForResult(intent, 0);
                    }
                });
                commissionDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        double commission = commissionDialog.getCommissionRate();
                        // Rejects anything under one cent and keeps the dialog open: 0.005 shows
                        // the toast, while 0.01 is accepted.
                        if (commission < 0.01) {
                            ToastUtil.showToast("提成金额不能小于0.01元");
                        } else {
                            commissionDialog.dismiss();
                            // Stored as text made from the double, so 12.5 becomes "12.5元" and 10
                            // becomes "10.0元". This exact string is later sent as staffTicheng.
                            String ticheng = commission + "元";
                            // Clearing before adding keeps the one-entry limit.
                            staffTichengs.clear();
                            staffTichengs.add(new StaffTichengObj(staffId, staffName, ticheng));
                            adapter.notifyDataSetChanged();
                            // Always true right after the add. It swaps the empty view for the
                            // list.
                            if (staffTichengs.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                tichengRecycler.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                commissionDialog.show(getSupportFragmentManager(), "");
                break;
            // Renames the single existing entry in place, keeping its ticheng amount.
            case 1:
                String newName = data.getStringExtra("staff_name");
                int newStaffId = data.getIntExtra("staff_id", 0);
                StaffTichengObj staff = staffTichengs.get(0);
                staff.setName(newName);
                staff.setId(newStaffId);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // 套餐
            case R.id.rl_meal:
                final MealListDialog dialog = MealListDialog.newInstance();
                dialog.setMeals(meals);
                dialog.setListener(new MealCallback() {
                    @Override
                    public void onMealSelected(MealObj meal) {
                        dialog.dismiss();
                        mealNameView.setText(meal.getName());
                        // Prefills the price from the meal, but the field stays editable. Submit
                        // sends whatever text the field holds.
                        priceInput.setText(meal.getPrice());
                        mealId = meal.getId();
                        List<MealProductObj> mp = meal.getProduct();
                        List<MealProjectObj> pl = meal.getProject();
                        // Clearing first makes the lines below describe only the meal just chosen.
                        contentLayout.removeAllViews();
                        for (MealProductObj product : mp) {
                            TextView textView = new TextView(BuyMealActivity.this);
                            textView.setTextColor(getResources().getColor(R.color.color_text2));
                            // Each product or project becomes one line, its name followed by " *"
                            // and getT().
                            textView.setText(product.getProduct_name() + " *" + product.getT());
                            contentLayout.addView(textView);
                        }
                        for (MealProjectObj project : pl) {
                            TextView textView = new TextView(BuyMealActivity.this);
                            textView.setTextColor(getResources().getColor(R.color.color_text2));
                            textView.setText(project.getProject_name() + " *" + project.getT());
                            contentLayout.addView(textView);
                        }
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
            // 支付类型
            case R.id.rl_pay:
                final PayTypeDialog3 payTypeDialog = PayTypeDialog3.newInstance();
                payTypeDialog.setPayTypes(payTypes);
                payTypeDialog.setSelectListener(new PayTypeCallback() {
                    @Override
                    public void onPayTypeSelected(PayType payType) {
                        payTypeDialog.dismiss();
                        // Setting a nonzero id here is what lets the ensure-buy check pass.
                        payTypeId = payType.getId();
                        payText.setText(payType.getName());
                    }
                });
                payTypeDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.iv_add_ticheng:
                // Opens the staff list only while there is no entry. Otherwise a toast says that
                // only one staff member may get a ticheng.
                if (staffTichengs.size() == 0) {
                    Intent intent = new Intent(this, StaffListActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    ToastUtil.showToast("最多只能给一位员工设置提成");
                }
                break;
            case R.id.tv_ensure_buy:
                String tip;
                // Checks the meal first and the pay type second, so only the first missing choice
                // is reported.
                if (mealId == 0) {
                    tip = "请选择套餐类型";
                } else if (payTypeId == 0) {
                    tip = "请选择结算方式";
                } else {
                    String token = AccountPrefs.getUserToken();
                    // The time is in seconds, and the sign is derived from that same value. Each
                    // request computes its own pair, just as the load methods do.
                    long time = System.currentTimeMillis() / 1000;
                    String sign = AccountPrefs.encodeLong(time);
                    String price = priceInput.getText().toString();
                    String buyDate = timeView.getText().toString();
                    // When there is no entry, staff id 0 and an empty ticheng string are sent.
                    int staffId = 0;
                    String staffTicheng = "";
                    if (staffTichengs.size() > 0) {
                        staffId = staffTichengs.get(0).getId();
                        staffTicheng = staffTichengs.get(0).getTicheng();
                    }
                    apiService.buyMeal(cardId, mealId, price, payTypeId, buyDate, staffId, staffTicheng, token, time, sign)
                            .compose(SchedulerTransformers.<BaseResponse>ioToMainThread())
                            .subscribe(new Action1<BaseResponse>() {
                                @Override
                                public void call(BaseResponse baseResponse) {
                                    handleBaseResponse(baseResponse);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    logError(throwable);
                                }
                            });
                    // The return skips the toast below, which is reached only when a check fails.
                    return;
                }
                ToastUtil.showToast(tip);
                break;
            case R.id.tv_time:
                Calendar c = Calendar.getInstance();
                // The picker always opens at today's date, not at the date currently shown.
                DatePickerDialog d = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear counts from zero, hence the +1. There is no zero padding:
                        // monthOfYear 2 and dayOfMonth 5 give "-3-5" after the year.
                        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        timeView.setText(date);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                d.show();
                break;
        }
    }

    /**
     * Renders staffTichengs directly, so the activity must call notifyDataSetChanged after
     * changing that list.
     */
    class StaffTichengAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return staffTichengs != null ? staffTichengs.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StaffTichengViewHolder vh = (StaffTichengViewHolder) holder;
            final StaffTichengObj staffObj = staffTichengs.get(position);
            vh.nameView.setText(staffObj.getName());
            vh.tichengView.setText(staffObj.getTicheng());
            // A row tap reopens the commission dialog, prefilled with the entry's current ticheng
            // text.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CommissionDialog dialog = CommissionDialog.newInstance();
                    dialog.setName(staffObj.getName());
                    String commision = staffObj.getTicheng();
                    dialog.setCommission(commision);
                    dialog.setNameClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(BuyMealActivity.this, StaffListActivity.class);
                            // Uses code 1, so the chosen staff member renames this entry instead
                            // of opening a fresh dialog.
                            startActivityForResult(intent, 1);
                        }
                    });
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            double commision = dialog.getCommissionRate();
                            if (commision < 0.01) {
                                ToastUtil.showToast("提成金额不能小于0.01元");
                            } else {
                                dialog.dismiss();
                                String ticheng = commision + "元";
                                staffTichengs.clear();
                                // Rebuilds the entry with the same id and name and only the new
                                // amount.
                                staffTichengs.add(new StaffTichengObj(staffObj.getId(), staffObj.getName(), ticheng));
                                adapter.notifyDataSetChanged();
                                if (staffTichengs.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    tichengRecycler.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "");
                }
            });
            vh.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final StandardDialog dialog = StandardDialog.newInstance();
                    dialog.setTitle("确定删除？");
                    dialog.setMessage(staffObj.getName());
                    dialog.setNegativeButton("取消", v -> dialog.dismiss());
                    // Confirming empties the list and shows the empty view again, which lets the
                    // add button open the staff list once more.
                    dialog.setPositiveButton("确定", v -> {
                        staffTichengs.clear();
                        StaffTichengAdapter.this.notifyDataSetChanged();
                        tichengRecycler.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    });
                    dialog.show(getSupportFragmentManager(), "");
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with no parent, so the row view has no parent layout params.
            View view = View.inflate(BuyMealActivity.this, R.layout.item_staff_ticheng, null);
            return new StaffTichengViewHolder(view);
        }

        class StaffTichengViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView tichengView;
            ImageView deleteView;

            public StaffTichengViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                tichengView = (TextView) itemView.findViewById(R.id.tv_ticheng);
                deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
            }
        }
    }

    private void loadPayTypes() {
        payTypes.clear();
        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);
        apiService.getPayTypes(token, time, sign).compose(SchedulerTransformers.<PayTypeResponse>ioToMainThread())
                .subscribe(new Action1<PayTypeResponse>() {
                    @Override
                    public void call(PayTypeResponse payTypeResponse) {
                        handlePayTypes(payTypeResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        logFailure(throwable);
                    }
                });
    }

    /**
     * Adds every returned pay type except the four names checked below. On a failed response
     * nothing is added, and the pay dialog gets an empty list.
     */
    private void handlePayTypes(PayTypeResponse response) {
        if (response.success()) {
            List<PayType> data = response.getData();
            for (PayType payType : data) {
                // 排除以下几种支付方式
                if (!payType.getName().equals("优惠券")) {
                    if (!payType.getName().equals("已购套餐")) {
                        if (!payType.getName().equals("折扣")) {
                            if (!payType.getName().equals("会员卡")) {
                                payTypes.add(payType);
                            }
                        }
                    }
                }
            }
        }
    }

    private void loadMeals() {
        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);
        apiService.getMealList(token, time, sign).compose(SchedulerTransformers.<MealListResponse>ioToMainThread())
                .subscribe(new Action1<MealListResponse>() {
                    @Override
                    public void call(MealListResponse mealObjResponse) {
                        handleMealList(mealObjResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onMealsError(throwable);
                    }
                });
    }

    /**
     * Only a successful response replaces meals. A failure keeps the empty list, and mealId stays
     * 0.
     */
    private void handleMealList(MealListResponse response) {
        if (response.success()) {
            meals = response.getData();
            selectFirstMeal();
        }
    }

    /**
     * Shows the same details as a selection in the meal dialog, but for index 0. An empty list
     * leaves everything unset, so submit asks for a meal.
     */
    private void selectFirstMeal() {
        if (meals.size() > 0) {
            MealObj meal = meals.get(0);
            mealNameView.setText(meal.getName());
            priceInput.setText(meal.getPrice());
            mealId = meal.getId();
            List<MealProductObj> mp = meal.getProduct();
            List<MealProjectObj> pl = meal.getProject();
            contentLayout.removeAllViews();
            for (MealProductObj product : mp) {
                TextView textView = new TextView(this);
                textView.setTextColor(getResources().getColor(R.color.color_text2));
                textView.setText(product.getProduct_name() + " *" + product.getT());
                contentLayout.addView(textView);
            }
            for (MealProjectObj project : pl) {
                TextView textView = new TextView(this);
                textView.setTextColor(getResources().getColor(R.color.color_text2));
                textView.setText(project.getProject_name() + " *" + project.getT());
                contentLayout.addView(textView);
            }
        }
    }

    /**
     * The server message is shown whether the call succeeded or not. The screen closes only on
     * success.
     */
    private void handleBaseResponse(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            finish();
        }
    }

    /**
     * The three error handlers only print the stack trace, and the user gets no message.
     */
    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private static void onMealsError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private static void logFailure(Throwable throwable) {
        throwable.printStackTrace();
    }
}
