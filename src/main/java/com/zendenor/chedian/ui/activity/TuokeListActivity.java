/*
 * Shows a paged, searchable list of TuoKeObj records fetched from apiService. Each row can dial
 * its phone number or be removed after a confirmation dialog. onCreate builds the views, attaches
 * a scroll listener and loads page 1. A search resets page to 1 with the typed keyword, and
 * reaching the last row while hasMore is true asks for the next page. loadData clears tuokeList on
 * page 1 and onLoaded appends each response's data, so tuokeList, page, hasMore and keyword are
 * state shared by the search button, scroll listener, delete callbacks and network callbacks.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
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
import com.zendenor.chedian.support.api.models.bean.TuoKeObj;
import com.zendenor.chedian.support.api.models.response.TuoKeResponse;
import com.zendenor.chedian.support.utils.ApiUtils;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.dialog.StandardDialog;

import java.util.ArrayList;
import java.util.List;

public class TuokeListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText keywordInput;
    private RecyclerView recyclerView;
    private TextView emptyView;

    /**
     * Backing list read directly by TuokeAdapter. It is cleared only in loadData when page is 1
     * and grown only in onLoaded; both run on the main thread because responses arrive through
     * ioToMainThread.
     */
    private List<TuoKeObj> tuokeList = new ArrayList<>();
    private TuokeAdapter adapter;
    /**
     * Copied from the latest successful response. loadNextPage does nothing while it is false, and
     * a failed request leaves it unchanged.
     */
    private boolean hasMore = false;
    /**
     * Null until the search button is first pressed, so the first load from onCreate sends a null
     * keyword. Later pages reuse the last searched keyword, not whatever is currently typed.
     */
    private String keyword;
    /**
     * 1-based page number sent to getTuokeList; page 1 means the list starts over.
     */
    private int page = 1;
    /**
     * Updated by onScrolled and compared with the item count when scrolling stops.
     */
    private int lastVisiblePosition = 0;
    private LinearLayoutManager layoutManager;

    /**
     * Launches this screen with no extras; all state starts fresh in onCreate.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, TuokeListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuoke_list);
        // initViews has to run before initScrollListener and loadData, because both use the
        // recyclerView, adapter and layoutManager it creates.
        initViews();
        initScrollListener();
        page = 1;
        loadData();
    }

    private void initViews() {
        ImageView backIcon = (ImageView) findViewById(R.id.iv_back);
        keywordInput = (EditText) findViewById(R.id.et_keyword);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recharge);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        TextView createIcon = (TextView) findViewById(R.id.tv_creat_active);
        TextView searchIcon = (TextView) findViewById(R.id.tv_search);

        searchIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        createIcon.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new TuokeAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once scrolling stops on the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1  == adapter.getItemCount()){
                    loadNextPage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll step so the idle check sees the final position reached.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Raises page before loading so the request asks for the following page; onError lowers it
     * again if that request fails.
     */
    private void loadNextPage () {
        if (hasMore) {
            page++;
            loadData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_search:
                // The keyword is captured only here, and page goes back to 1 so loadData drops the
                // current rows before the new results arrive.
                keyword = keywordInput.getText().toString();
                page = 1;
                loadData();
                break;

            case R.id.tv_creat_active:
                ActiveListActivity.start2(this);
                break;
        }
    }

    /**
     * Builds a signed request from the current token and a timestamp in seconds, then fetches the
     * page held in the page field. The result is appended by onLoaded or handled by onError on the
     * main thread.
     */
    private void loadData() {
        // A first page drops the old rows and tells the adapter at once, so the RecyclerView never
        // binds positions that no longer exist in tuokeList.
        if (page == 1) {
            tuokeList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        String token = ApiUtils.getToken();
        // sign is derived from this ts by ApiUtils.getSign, so the two are computed together and
        // sent as a pair.
        long ts = System.currentTimeMillis() / 1000;
        String sign = ApiUtils.getSign(ts);
        showLoadingMessage(getString(R.string.load_tips));
        apiService.getTuokeList(page, keyword, token, ts, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(
                        response -> onLoaded(response)
                        , error -> onError(error)
                );
    }

    /**
     * On success, hasMore follows the response and its data is appended. If the list is still
     * empty afterwards, the empty view replaces the RecyclerView. A response that is neither a
     * success nor a logout only hides the loading indicator.
     */
    private void onLoaded(TuoKeResponse response) {
        hideLoading();
        if (response.success()) {
            if (response.hasMore()) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            tuokeList.addAll(response.getData());
            if (tuokeList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (response.loginOut()) {
            handleLoginOut(response.getMsg());
        }
    }

    /**
     * Logs the failure, hides the loading indicator and shows a failure toast; rows already in
     * tuokeList stay as they are.
     */
    private void onError(Throwable throwable) {
        throwable.printStackTrace();
        hideLoading();
        // The failed page is requested again on the next scroll to the bottom.
        if (page > 1) {
            page--;
        }
        ToastUtil.showToast("加载失败");
    }
    /**
     * Binds tuokeList rows to item_tuoke_list views. It keeps no data of its own and reads the
     * activity's list on each call.
     */
    class TuokeAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so layout attributes on the item's root view are not
            // applied.
            View itemView = View.inflate(TuokeListActivity.this, R.layout.item_tuoke_list, null);
            return new TuokeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TuokeViewHolder viewHolder = (TuokeViewHolder) holder;
            // The listeners below are set again on every bind and capture this obj, so a recycled
            // holder always acts on the row it currently shows.
            TuoKeObj obj = tuokeList.get(position);
            viewHolder.carNumView.setText(obj.getCar_num());
            viewHolder.phoneView.setText(obj.getMobile());
            viewHolder.timeView.setText(obj.getStringTime(obj.getAddtime(), "yyyy-MM-dd"));
            // Both branches set visibility so a recycled holder never keeps the title or name
            // shown for an earlier row.
            if (TextUtils.isEmpty(obj.getHd_title())) {
                viewHolder.activeView.setVisibility(View.GONE);
            } else {
                viewHolder.activeView.setVisibility(View.VISIBLE);
                viewHolder.activeView.setText(obj.getHd_title());
            }

            if (TextUtils.isEmpty(obj.getReal_name())) {
                viewHolder.nameView.setVisibility(View.GONE);
            } else {
                viewHolder.nameView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setText(obj.getReal_name());
            }

            viewHolder.phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(obj.getMobile())) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + obj.getMobile());
                        intent.setData(data);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast("号码无效");
                    }
                }
            });

            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirmation dialog titled with the car number; only the positive button
                    // sends deleteTuoke.
                    final StandardDialog dialog = StandardDialog.newInstance();
                    dialog.setTitle("确认已使用，将从列表中移除？");
                    dialog.setMessage(obj.getCar_num());
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            String token = ApiUtils.getToken();
                            long ts = System.currentTimeMillis() / 1000;
                            String sign = ApiUtils.getSign(ts);
                            showLoadingMessage(getString(R.string.load_tips));
                            apiService.deleteTuoke(obj.getId(), token, ts, sign)
                                    .compose(SchedulerTransformers.ioToMainThread())
                                    .subscribe(
                                            response -> onDeleted (response)
                                            ,error -> onDeleteError (error)
                                    );

                        }

                        // On success the list is reloaded from page 1, which clears tuokeList and
                        // refetches it, rather than removing the one row locally.
                        private void onDeleted (BaseResponse response) {
                            hideLoading();
                            if (response.success()) {
                                page = 1;
                                loadData();
                            } else if (response.loginOut()) {
                                handleLoginOut(response.getMsg());
                            }
                        }

                        // The row stays in place and only a toast reports the failure.
                        private void onDeleteError (Throwable t) {
                            t.printStackTrace();
                            hideLoading();
                            ToastUtil.showToast("删除失败");
                        }

                    });
                    dialog.show(getSupportFragmentManager(), "");
                }
            });
        }

        @Override
        public int getItemCount() {
            return tuokeList != null ? tuokeList.size() : 0;
        }

        /**
         * Caches the row's TextViews so onBindViewHolder does no view lookups.
         */
        class TuokeViewHolder extends RecyclerView.ViewHolder {
            TextView carNumView;
            TextView phoneView;
            TextView timeView;
            TextView deleteView;
            TextView activeView;
            TextView nameView;
            public TuokeViewHolder(View itemView) {
                super(itemView);
                this.carNumView = (TextView) itemView.findViewById(R.id.tv_car_number);
                this.phoneView = (TextView) itemView.findViewById(R.id.tv_phone);
                this.timeView = (TextView) itemView.findViewById(R.id.tv_time);
                this.deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
                this.activeView = (TextView) itemView.findViewById(R.id.tv_active);
                this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
