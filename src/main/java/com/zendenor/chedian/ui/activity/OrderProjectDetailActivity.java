/*
 * Shows one order service item in which only the price can be edited. It displays the title,
 * original price, price and remark from the launch extras, plus two staff lists, sg and xs,
 * fetched with getOrderWg. The add buttons and the notify-time row are hidden, so no staff can be
 * changed here. Confirm posts the edited price together with the remark received at launch, and
 * closes on success. Each adapter reads its activity list directly and is refreshed when the
 * detail response arrives.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.OrderWgObj;
import com.zendenor.chedian.support.api.models.bean.ProjectSgStaff;
import com.zendenor.chedian.support.api.models.response.OrderWgResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import android.support.v7.widget.DividerItemDecoration;

import java.util.List;

/**
 * 订单中服务详细信息
 *
 */

public class OrderProjectDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * The only input whose value is sent back on save.
     */
    private EditText priceEdit;
    /**
     * Display-only: the saved remark comes from the remark field, not from this view.
     */
    private TextView remarkView;

    private RecyclerView sgRecycler;
    private RecyclerView xsRecycler;
    private TextView emptySgView;
    private TextView emptyXsView;
    private SgStaffAdapter sgStaffAdapter;
    private XsStaffAdapter xsStaffAdapter;

    /**
     * Both lists hold ProjectSgStaff entries, and each successful load replaces them.
     */
    private List<ProjectSgStaff> sgStaffList;

    private List<ProjectSgStaff> xsStaffList;
    private int opId;
    private String productName;
    private String originPrice;
    private String price;
    /**
     * Received at launch and sent unchanged on save.
     */
    private String remark;


    /**
     * The extra keys written here must match those read in onCreate.
     */
    public static void launch(Context context, int opId, String productName, String originPrice,
                              String price, String remark) {
        Intent intent = new Intent(context, OrderProjectDetailActivity.class);
        intent.putExtra("op_id", opId);
        intent.putExtra("name", productName);
        intent.putExtra("originPrice", originPrice);
        intent.putExtra("price", price);
        intent.putExtra("remark", remark);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_project_detail);
        Intent intent = getIntent();
        opId = intent.getIntExtra("op_id", 0);
        productName = intent.getStringExtra("name");
        originPrice = intent.getStringExtra("originPrice");
        price = intent.getStringExtra("price");
        remark = intent.getStringExtra("remark");
        initViews();
        loadDetail();
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        TextView originPriceView = (TextView) findViewById(R.id.tv_origin_price);

        // Despite its id, this view is cast to EditText and is the editable price input.
        priceEdit = (EditText) findViewById(R.id.tv_price);
        remarkView = (TextView) findViewById(R.id.tv_remark);

        LinearLayout notifyView = (LinearLayout) findViewById(R.id.ll_notify_time);
        TextView notifyTimeView = (TextView) findViewById(R.id.tv_notify_time);

        ImageView addSgImageView = (ImageView) findViewById(R.id.iv_add_sgtc);
        emptySgView = (TextView) findViewById(R.id.tv_empty_sgtc);
        sgRecycler = (RecyclerView) findViewById(R.id.recycleview1);

        ImageView addXsImageView = (ImageView) findViewById(R.id.iv_add_xstc);
        emptyXsView = (TextView) findViewById(R.id.tv_empty_xstc);
        xsRecycler = (RecyclerView) findViewById(R.id.recycleview2);

        TextView ensureView = (TextView) findViewById(R.id.tv_ensure);

        // Hides the notify-time row and both add buttons, which makes the staff lists read-only on
        // this screen.
        notifyView.setVisibility(View.GONE);
        addSgImageView.setVisibility(View.GONE);
        addXsImageView.setVisibility(View.GONE);

        titleView.setText(productName);
        originPriceView.setText(originPrice);
        priceEdit.setText(price);
        remarkView.setText(remark);

        ensureView.setOnClickListener(this);
        backView.setOnClickListener(this);

        sgRecycler.setLayoutManager(new LinearLayoutManager(this));
        sgStaffAdapter = new SgStaffAdapter();
        sgRecycler.setAdapter(sgStaffAdapter);
        // Each recycler gets its own layout manager, adapter and divider, so the two lists update
        // independently.
        sgRecycler.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL));
        xsRecycler.setLayoutManager(new LinearLayoutManager(this));
        xsStaffAdapter = new XsStaffAdapter();
        xsRecycler.setAdapter(xsStaffAdapter);
        xsRecycler.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL));


    }

    private void loadDetail() {
        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);
        // Signed like the other requests: token, time in seconds, and a sign derived from that
        // time. Load errors are only printed.
        apiService.getOrderWg(opId, token, time, sign)
                .compose(SchedulerTransformers.<OrderWgResponse>ioToMainThread())
                .subscribe(response -> handleDetailResponse(response), e -> logFailure(e));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_ensure:
                //保存各种属性
                String strPrice = priceEdit.getText().toString();
                String token = AccountPrefs.getUserToken();
                long time = System.currentTimeMillis() / 1000;
                String sign = AccountPrefs.encodeLong(time);
                // Sends the launch remark and the typed price. A transport error both prints the
                // stack trace and shows a failure toast.
                apiService.updateOrderProject(opId, remark, strPrice, token, time, sign)
                        .compose(SchedulerTransformers.<BaseResponse>ioToMainThread())
                        .subscribe(response -> handleBaseResponse(response), e -> {
                            logError(e);
                            ToastUtil.showToast("保存失败");
                        });
                break;
        }
    }

    /**
     * Runs only for a successful response with data. Each list separately switches between its
     * empty-text view and its recycler, so one list can be empty while the other is shown.
     */
    private void handleDetailResponse(OrderWgResponse response) {
        if (response.success()) {
            OrderWgObj obj = response.getData();
            if (obj != null) {
                sgStaffList = obj.getProject_sg();
                xsStaffList = obj.getProject_xs();
                if (sgStaffList.size() > 0) {
                    emptySgView.setVisibility(View.GONE);
                    sgRecycler.setVisibility(View.VISIBLE);
                    if (sgStaffAdapter != null)
                        sgStaffAdapter.notifyDataSetChanged();
                } else {
                    emptySgView.setVisibility(View.VISIBLE);
                    sgRecycler.setVisibility(View.GONE);
                }
                if (xsStaffList.size() > 0) {
                    emptyXsView.setVisibility(View.GONE);
                    xsRecycler.setVisibility(View.VISIBLE);
                    if (xsStaffAdapter != null)
                        xsStaffAdapter.notifyDataSetChanged();
                } else {
                    emptyXsView.setVisibility(View.VISIBLE);
                    xsRecycler.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The server message is always toasted, and the screen closes only on success.
     */
    private void handleBaseResponse(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            finish();
        }
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    private static void logFailure(Throwable e) {
        e.printStackTrace();
    }

    /**
     * Binds sg entries from sgStaffList as rows of name and price with a "元" suffix. No click
     * handling.
     */
    class SgStaffAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return sgStaffList != null ? sgStaffList.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SgStaffViewHolder viewHolder = (SgStaffViewHolder) holder;
            ProjectSgStaff staff = sgStaffList.get(position);
            viewHolder.nameView.setText(staff.getReal_name());
            viewHolder.priceView.setText(staff.getPrice() + "元");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both adapters inflate the same item_xstc row layout with no parent.
            View view = View.inflate(OrderProjectDetailActivity.this, R.layout.item_xstc, null);
            return new SgStaffViewHolder(view);
        }

        class SgStaffViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            TextView priceView;

            public SgStaffViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                priceView = (TextView) itemView.findViewById(R.id.tv_price);
            }
        }
    }

    /**
     * Same binding as SgStaffAdapter, but reads xsStaffList.
     */
    class XsStaffAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return xsStaffList != null ? xsStaffList.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            XsStaffViewHolder viewHolder = (XsStaffViewHolder) holder;
            ProjectSgStaff staff = xsStaffList.get(position);
            viewHolder.nameView.setText(staff.getReal_name());
            viewHolder.priceView.setText(staff.getPrice() + "元");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(OrderProjectDetailActivity.this, R.layout.item_xstc, null);
            return new XsStaffViewHolder(view);
        }

        class XsStaffViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            TextView priceView;

            public XsStaffViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                priceView = (TextView) itemView.findViewById(R.id.tv_price);
            }
        }
    }
}
