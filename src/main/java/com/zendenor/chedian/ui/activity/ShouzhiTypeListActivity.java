/*
 * Shows the server's list of income and expense types, lets the user add a new one, and returns a
 * tapped type to the caller. loadTypes runs at creation, on the refresh icon and after each
 * successful add. Its response replaces the types field, which the adapter reads on every bind.
 * The add dialog checks for an empty name before posting, and the server's message is shown as a
 * toast whatever the outcome.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.RichangShouzhiTypeObj;
import com.zendenor.chedian.support.api.models.response.ShouzhiTypeListResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.IncomeTypeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 收支类型管理
 */

public class ShouzhiTypeListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private ImageView backIcon;
    private ImageView refreshIcon;
    private ImageView addIcon;
    private RecyclerView recyclerView;
    private TextView emptyText;

    /**
     * Starts empty and is replaced as a whole by each successful load; the adapter keeps no copy
     * of its own.
     */
    private List<RichangShouzhiTypeObj> types = new ArrayList<>();
    private ShouzhiTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouzhi_type_list);
        initViews();
        initRecycler();
        loadTypes();
    }

    private void initViews() {
        backIcon = findViewById(R.id.iv_back);
        refreshIcon = findViewById(R.id.iv_refresh);
        addIcon = findViewById(R.id.iv_add);
        recyclerView = findViewById(R.id.recycleview);
        emptyText = findViewById(R.id.tv_empty);

        backIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        addIcon.setOnClickListener(this);
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShouzhiTypeAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration
                .VERTICAL));
    }

    private void loadTypes() {
        // Spins the refresh icon to 270 degrees and back over 2000 ms; each refresh tap starts
        // another spin and another request.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 270f,
                0f);
        rotation.setDuration(2000);
        rotation.start();
        String token = AccountPrefs.getUserToken();
        // Seconds since the epoch, so 2999 ms gives 2; the encoded form of the same value is sent
        // alongside it.
        long timestamp = System.currentTimeMillis() / 1000;
        String encode = AccountPrefs.encodeLong(timestamp);
        apiService.getShouzhiTypes(token, timestamp, encode)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> onTypesLoaded(response), e -> logError(e));
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    private void onTypesLoaded(ShouzhiTypeListResponse response) {
        // Failed responses and thrown errors leave the current list and visibility as they are.
        if (response.success()) {
            types = response.getData();
            // An empty list hides the RecyclerView instead of notifying the adapter, so rows from
            // an earlier load do not show behind the empty text.
            if (types.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reuses the staff row layout and fills only its name field, with the type name.
     */
    class ShouzhiTypeAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(ShouzhiTypeListActivity.this, R.layout
                    .item_staff, null);
            return new ShouzhiTypeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ShouzhiTypeViewHolder viewHolder = (ShouzhiTypeViewHolder) holder;
            RichangShouzhiTypeObj type = types.get(position);
            viewHolder.nameText.setText(type.getName());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns a new Intent holding only the tapped type under "shouzhi_type", with
                    // RESULT_OK, and then closes.
                    Intent intent = new Intent();
                    intent.putExtra("shouzhi_type", type);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return types != null ? types.size() : 0;
        }

        class ShouzhiTypeViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;

            public ShouzhiTypeViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_name);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                loadTypes();
                break;
            case R.id.iv_add:
                // A new dialog is made on each tap, and its confirm listener validates the name
                // before anything is sent.
                IncomeTypeDialog dialog = IncomeTypeDialog.newInstance();
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name = dialog.getName();
                        // An empty name leaves the dialog open and shows a toast, so the user can
                        // correct it.
                        if (TextUtils.isEmpty(name)) {
                            ToastUtil.showToast("收支类型名称不能为空");
                        } else {
                            // The dialog closes as soon as the request is sent; the outcome is
                            // reported later by onSaveResponse.
                            dialog.dismiss();
                            String token = AccountPrefs.getUserToken();
                            long timestamp = System.currentTimeMillis() / 1000;
                            String encode = AccountPrefs.encodeLong(timestamp);
                            apiService.addShouzhiType(name, token, timestamp, encode)
                                    .compose(SchedulerTransformers.ioToMainThread())
                                    .subscribe(baseResponse -> onSaveResponse(baseResponse), e -> onSaveError(e));
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    /**
     * Toasts the server's message for success and failure alike; only success triggers a reload,
     * so the new type appears.
     */
    private void onSaveResponse(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            loadTypes();
        }
    }

    /**
     * Network errors are only printed; no toast is shown and the list is not reloaded.
     */
    private static void onSaveError(Throwable e) {
        e.printStackTrace();
    }
}
