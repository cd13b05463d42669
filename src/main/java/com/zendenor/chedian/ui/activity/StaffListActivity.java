/*
 * Lists staff accounts fetched from the server and returns the tapped one's name and id to the
 * caller; TaskDetailActivity uses this to choose a task's assignee. The list loads once at
 * creation, and its response replaces the staffs field, which the adapter reads on every bind.
 */
package com.zendenor.chedian.ui.activity;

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
import com.zendenor.chedian.support.api.models.bean.Account;
import com.zendenor.chedian.support.api.models.response.StaffListResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;

import java.util.List;

/**
 * @描述 接车员工列表
 */

public class StaffListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private StaffAdapter adapter;

    /**
     * Null until the first successful load; until then getItemCount reports zero rows.
     */
    private List<Account> staffs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_list);
        initViews();
        initRecycler();
        loadStaffs();
    }

    private void initViews() {
        ImageView backIcon = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.rv_staff);

        backIcon.setOnClickListener(this);
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StaffAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration
                .VERTICAL));
    }

    private void loadStaffs() {
        String token = AccountPrefs.getUserToken();
        long timestamp = System.currentTimeMillis() / 1000;
        // Sends the token, a seconds timestamp and its encoded form; failures are only printed and
        // leave the list as it was.
        String encode = AccountPrefs.encodeLong(timestamp);
        apiService.getStaffList(token, timestamp, encode)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> onStaffsLoaded(response), e -> logError(e));
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    private void onStaffsLoaded(StaffListResponse response) {
        if (response.success()) {
            // Replaces the reference; a failed response keeps the previous list, which is null
            // before the first success.
            staffs = response.getData();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    class StaffAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Shares the item_staff row with the income type list; only tv_name is filled.
            View itemView = View.inflate(StaffListActivity.this, R.layout.item_staff, null);
            return new StaffViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StaffViewHolder viewHolder = (StaffViewHolder) holder;
            Account staff = staffs.get(position);
            viewHolder.nameText.setText(staff.getReal_name());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns the real name for display and the id for saving as separate extras;
                    // TaskDetailActivity reads them back as "staff_name" and "staff_id".
                    Intent intent = new Intent();
                    intent.putExtra("staff_name", staff.getReal_name());
                    intent.putExtra("staff_id", staff.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return staffs != null ? staffs.size() : 0;
        }

        class StaffViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;

            public StaffViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
