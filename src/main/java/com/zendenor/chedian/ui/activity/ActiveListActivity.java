/*
 * Shows the server's activity list in a RecyclerView with paging, refresh, create and delete.
 * onResume resets page to 1 and calls loadData, which clears the shared activities list for page
 * 1, spins the refresh icon and requests that page. onActiveListLoaded then appends the items,
 * stores hasMore and swaps the list for the empty text when no rows remain. A scroll listener
 * records the last visible row and asks for the next page when scrolling stops on the final row.
 * Deleting a row asks for confirmation, sends the item's id and reloads from page 1 on success,
 * and tapping a row opens ActiveShareActivity.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.ActiveObj;
import com.zendenor.chedian.support.api.models.response.ActiveListResponse;
import com.zendenor.chedian.support.utils.ApiUtils;
import com.zendenor.chedian.support.util.ToastUtil;
import android.support.v7.widget.LinearLayoutManager;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.dialog.StandardDialog;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ActiveListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * 活动列表
     */


    private List<ActiveObj> activities = new ArrayList<>();
    private ImageView refreshIcon;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * The adapter reads the activities list directly, so every change to that list must be
     * followed by notifyDataSetChanged or the rows go stale.
     */
    private ActiveAdapter adapter;
    private TextView emptyView;
    /**
     * Copied from each successful response and read only by loadNextPage. It starts false, so
     * scrolling cannot request page 2 before the first page answers.
     */
    private boolean hasMore = false;
    /**
     * Page number sent to the server, starting at 1: page 1 replaces the list, and higher pages
     * append to it.
     */
    private int page = 1;
    /**
     * Filled from the layout manager on every scroll event and compared with the item count when
     * scrolling stops.
     */
    private int lastVisiblePosition = 0;

    public static void start2(Context context) {
        Intent intent = new Intent(context,ActiveListActivity.class);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activelist);
        // initViews must run first, because the scroll listener attaches to recyclerView and reads
        // layoutManager and adapter, which are all set there.
        initViews();
        initScrollListener();
    }

    /**
     * The first load happens here rather than in onCreate, so returning to the screen, for example
     * from CreatActiveActivity, always refetches from page 1.
     */
    @Override protected void onResume() {
        super.onResume();
        page = 1;
        loadData();
    }

    private void initViews() {
        ImageView back = (ImageView)findViewById(R.id.iv_back);
        refreshIcon = (ImageView)findViewById(R.id.iv_refresh);
        TextView creat = (TextView)findViewById(R.id.tv_creat_active);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        emptyView = (TextView)findViewById(R.id.tv_empty);
        back.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        creat.setOnClickListener(this);


        layoutManager = new LinearLayoutManager(ActiveListActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ActiveAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    }

    class ActiveAdapter extends RecyclerView.Adapter {


        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 给这个条目绑递定一个布局
            View view = View.inflate(ActiveListActivity.this, R.layout.item_active, null);
            return new ActiveViewHolder(view);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ActiveViewHolder activeViewHolder = (ActiveViewHolder)holder;
            // The item is final so the click listeners below capture this row's object; they are
            // set again on every bind, so a recycled holder acts on its current item.
            final ActiveObj item = activities.get(position);
            activeViewHolder.title.setText(item.getActivity_title());
            activeViewHolder.startTime.setText("开始时间:"+ DateUtil.format(item.getActivity_start_t(),"yyyy-MM-dd"));
            activeViewHolder.endTime.setText("结束时间:"+DateUtil.format(item.getActivity_end_t(),"yyyy-MM-dd"));
            activeViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // A new dialog is built for each delete click; cancel only dismisses it, while
                    // confirm dismisses it and sends the request.
                    final StandardDialog dialog = StandardDialog.newInstance();
                    dialog.setTitle("确认删除？");
                    dialog.setMessage(item.getActivity_title());
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            dialog.dismiss();
                            final String token = ApiUtils.getToken();
                           // The timestamp is in whole seconds by integer division, so 12,345,678
                           // ms gives 12,345. The sign is made from this same value, and the two
                           // are sent together.
                           final long now = System.currentTimeMillis() / 1000;
                            final String sign = ApiUtils.getSign(now);
                            showLoadingMessage(getString(R.string.load_tips));
                            // Deletes by the item's id; the loading message shown just before is
                            // hidden in both the success and the error callback.
                            apiService.deleteActive(item.getId(), token, now, sign)
                                    .compose(SchedulerTransformers.ioToMainThread())
                                    .subscribe(response -> {
                                        hideLoading();
                                        ToastUtil.showToast(response.getMsg());
                                        if (response.success()) {
                                            // Resetting to page 1 makes loadData clear and refetch
                                            // the list instead of appending to the stale rows.
                                            page = 1;
                                            loadData();

                                        } else if(response.loginOut()) {
                                            handleLoginOut(response.getMsg());
                                        }
                                    }, throwable -> {
                                        // Any request error is printed and reported with a generic
                                        // failure toast, and the list is left as it was.
                                        throwable.printStackTrace();
                                        hideLoading();
                                        ToastUtil.showToast("删除失败");

                                    });

                        }
                    });

                    dialog.show(getSupportFragmentManager(),"");
                }
            });

            // 设置条目的点击事件
            activeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v)
                {
                    // Opens the share page with the item's url and title, its explain text as the
                    // share content and img1 as the image url.
                    ActiveShareActivity.start3(ActiveListActivity.this,item.getUrl(),item.getActivity_title(),item.getActivity_explain(),item.getImg1());
                }
            });
        }

        @Override public int getItemCount() {
            return activities != null ? activities.size() :0;
        }

        class ActiveViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            TextView startTime;
            TextView endTime;
            TextView deleteButton;

            public ActiveViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.tv_title);
                startTime = (TextView)itemView.findViewById(R.id.tv_start_time);
                endTime = (TextView)itemView.findViewById(R.id.tv_end_time);
                deleteButton= (TextView)itemView.findViewById(R.id.tv_delete);
            }
        }
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Loads more only when scrolling has stopped and the last visible row is the final
                // item: with 10 items, position 9 gives 9 + 1 == 10 and calls loadNextPage.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    loadNextPage();
                }
            }

            @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

    }

    private void loadNextPage() {
        // Without hasMore the page number stays as it is, so reaching the end again sends no
        // request.
        if (hasMore) {
            page++;
            loadData();
        }
    }

    private void onActiveListLoaded(ActiveListResponse response) {
        hideLoading();
        if (response.success()) {
            // hasMore mirrors each response, so the last page turns paging off.
            if (response.hasMore()) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            // Appends to the list; page 1 was already cleared in loadData, so the first page
            // replaces the rows. On success getData must be non-null, since addAll of null throws
            // a NullPointerException.
            activities.addAll(response.getData());
            if(adapter!=null) {
                adapter.notifyDataSetChanged();
            }
            if (activities.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

        } else if(response.loginOut()) {
            handleLoginOut(response.getMsg());
        }

    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void loadData() {
        // Page 1 clears the rows before the request is sent, so a failed first load leaves the
        // list empty.
        if (page == 1) {
            activities.clear();
            if(adapter!=null) {
                adapter.notifyDataSetChanged();
            }
        }
        // Turns the refresh icon to 270 degrees and back over 2000 ms as feedback; it runs for
        // this fixed time, however long the request takes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 270f, 0f);
        animator.setDuration(2000);
        animator.start();
        final String token = ApiUtils.getToken();
        final long now = System.currentTimeMillis() / 1000;
        final String sign = ApiUtils.getSign(now);
        showLoadingMessage(getString(R.string.load_tips));
        // Requests the current page with the same token, seconds timestamp and sign as the delete
        // call.
        apiService.getActiveList(page, token, now, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> {
                    onActiveListLoaded(response);
                }, throwable -> {
                    logError(throwable);
                    hideLoading();
                    // A failed later page steps page back by one, so the next scroll to the end
                    // asks for the same page again; page 1 is never taken below 1.
                    if (page > 1) {
                        page--;
                    }
                    ToastUtil.showToast("加载失败");
                });
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_creat_active:
                CreatActiveActivity.start(this);
                break;
            case R.id.iv_refresh:
                page = 1;
                loadData();
                break;
        }
    }

}
