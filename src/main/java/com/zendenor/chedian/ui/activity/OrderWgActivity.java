/*
 * Shows one order's car number, name and remark, which the caller passes in as Intent extras. It
 * then fetches the staff assigned to the order and lists their names as checkboxes in a two-column
 * grid. The rating bar's value is submitted for the order when the user confirms. onCreate wires
 * the views first, then the grid, then starts the staff request. staffList is shared between the
 * network callback, which replaces it, and StaffAdapter, which reads it on every bind. A confirmed
 * submit closes the screen only when the server reports success.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.ProjectSgStaff;
import com.zendenor.chedian.support.api.models.response.OrderWgResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.util.DisplayUtil;

import java.util.List;

public class OrderWgActivity extends BaseAppCompatActivity  implements View.OnClickListener{

    private TextView nameView, carNumView, remarkView;
    private RecyclerView recyclerView;
    private StaffAdapter adapter;
    private String name, carNum, remark;
    private RatingBar ratingBar;
    /**
     * Comes from the "id" extra and falls back to 0 when the extra is absent; it is sent with both
     * the staff request and the submit.
     */
    private int orderId;
    /**
     * Stays null until the first successful staff response, and the adapter treats null as an
     * empty list.
     */
    private List<ProjectSgStaff> staffList;

    /**
     * The extra keys written here must match those read in onCreate; a mismatch leaves the field
     * null, or 0 for the id.
     */
    public static void start(Context context, int orderId, String carNum, String name, String remark) {
        Intent starter = new Intent(context, OrderWgActivity.class);
        starter .putExtra("id", orderId);
        starter .putExtra("car_num", carNum);
        starter .putExtra("name",name);
        starter .putExtra("remark",remark);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_wg);
        Intent intent = getIntent();
        orderId = intent.getIntExtra("id", 0);
        carNum = intent.getStringExtra("car_num");
        name = intent.getStringExtra("name");
        remark = intent.getStringExtra("remark");
        // initViews must run before setupRecyclerView because it assigns recyclerView, and
        // loadStaff comes last so the adapter already exists when the response arrives.
        initViews();
        setupRecyclerView();
        loadStaff();
    }

    /**
     * A failed response leaves the screen open with no message, so the user can try again.
     */
    private void onSubmitted(BaseResponse response){
        if(response.success()){
            finish();
        }
    }

    private void initViews() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        carNumView = (TextView) findViewById(R.id.tv_car_num);
        nameView = (TextView) findViewById(R.id.tv_name);
        remarkView = (TextView) findViewById(R.id.tv_remark);
        TextView tvEnsure = (TextView) findViewById(R.id.tv_ensure);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        carNumView.setText(carNum);
        nameView.setText(name);
        remarkView.setText(remark);
        ivBack.setOnClickListener(this);
        tvEnsure.setOnClickListener(this);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new StaffAdapter();
        recyclerView.setAdapter( adapter);
        recyclerView.addItemDecoration(new DisplayUtil.GridItemDecoration());
    }

    private void loadStaff() {
        String accountToken = AccountPrefs.getUserToken();
        // The server timestamp is in whole seconds, for example 12345678 ms becomes 12345; sign is
        // derived from that same value, so both must come from this one reading.
        long currentTime = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(currentTime);

        apiService.getOrderWg(orderId, accountToken, currentTime, sign)
            .compose(SchedulerTransformers.ioToMainThread())
            .subscribe(response -> onStaffLoaded(response), e ->logFailure(e));
    }

    /**
     * Replaces the whole list rather than merging, then tells the adapter to redraw every row from
     * the new list. A response that is not successful keeps whatever was shown before.
     */
    private void onStaffLoaded(OrderWgResponse response) {
        if (response.success()) {
            staffList = response.getData().getProject_sg();
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    private static void logFailure(Throwable e) {
        e.printStackTrace();
    }


    class StaffAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(OrderWgActivity.this, R.layout.item_staff_order_wg, null);
            return new StaffViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Returning 0 before the first load means onBindViewHolder is never called while
            // staffList is still null.
            return staffList != null ? staffList.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StaffViewHolder viewHolder = (StaffViewHolder) holder;
            ProjectSgStaff staff = staffList.get(position);
            // Only the name is bound, and the checkbox label carries it.
            viewHolder.checkBox.setText(staff.getReal_name());
        }

        class StaffViewHolder extends RecyclerView.ViewHolder {

            CheckBox checkBox;

            public StaffViewHolder(View itemView) {
                super(itemView);
                // The checkbox is looked up under the tv_name id in item_staff_order_wg.
                checkBox = (CheckBox) itemView.findViewById(R.id.tv_name);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_ensure:
                float score = ratingBar.getRating();
                String userToken = AccountPrefs.getUserToken();
                long currentTime = System.currentTimeMillis() / 1000;
                String sign = AccountPrefs.encodeLong(currentTime);

                // The float rating is truncated toward zero by the int cast, so a rating of 3.5 is
                // sent as 3.
                apiService.submitOrderWg(orderId, (int)score, userToken, currentTime, sign)
                    .compose(SchedulerTransformers.ioToMainThread())
                    .subscribe(response -> onSubmitted((BaseResponse) response), e -> logError(e));

                break;
        }
    }

    private static void logError(Throwable e){
        e.printStackTrace();
    }
}
