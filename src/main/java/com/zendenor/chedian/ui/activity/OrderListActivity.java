/*
 * Shows the user's orders as a paged list that can be filtered by keyword, refreshed, and scrolled
 * to load more. Every load goes through loadOrders. When page is 1 it first clears the shared
 * orderItems list, and it tags each request with a new requestId so only the newest response can
 * change the list, the loading flag and the page. Page 1 is requested from onResume, the refresh
 * button, each keystroke in the keyword box and after a successful delete; later pages come from
 * the scroll listener through loadNextPage. OrderAdapter reads orderItems directly, so each change
 * to that list is followed by notifyDataSetChanged.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.OrderItem;
import com.zendenor.chedian.support.api.models.bean.OrderProjectObj;
import com.zendenor.chedian.support.api.models.response.OrderListResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.dialog.StandardDialog;
import com.zendenor.chedian.ui.util.DateUtil;
import com.zendenor.chedian.ui.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Rows shown by OrderAdapter. Each page is appended here, and the list is cleared only when
     * page 1 is requested.
     */
    private List<OrderItem> orderItems = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private OrderAdapter adapter;
    /**
     * Set from the last successful response; loadNextPage asks for another page only while this is
     * true, and failures leave it unchanged.
     */
    private boolean hasMore = false;
    /**
     * Id of the latest order request. Responses carrying an older id are ignored.
     */
    private int requestId = 0;
    /**
     * True while the latest order request has not returned.
     */
    private boolean loading = false;
    /**
     * Page to request next. Callers set it to 1 before a fresh load, loadNextPage raises it by
     * one, and the error path in loadOrders lowers it again when a later page fails.
     */
    private int page = 1;
    private ImageView refreshButton;
    /**
     * Current filter text, null until the first keystroke, and sent with every order request.
     */
    private String keyword;
    private TextView emptyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, OrderListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Appends a successful page and switches between list and empty view; a response that is not
     * successful leaves the rows, hasMore and both views as they were.
     */
    private void showOrders(OrderListResponse response) {
        if (response.success()) {
            if (response.hasMore())
                hasMore = true;
            else
                hasMore = false;
            orderItems.addAll(response.getData());
            // Size is checked after appending, so if page 2 returns no rows the page-1 rows stay
            // visible instead of the empty view.
            if (orderItems.size() > 0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    private void loadOrders() {
        // Clearing before the request makes a page-1 reload empty the screen at once, rather than
        // when the response arrives.
        if (page == 1) {
            orderItems.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // Spins the refresh icon on every load as a busy sign; the animation is not tied to when
        // the request finishes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshButton, "rotation", 0f, 270f, 0f);
        animator.setDuration(2000);
        animator.start();
        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String verification = AccountPrefs.encodeLong(time);
        // Each call takes a new id, and both callbacks compare it with requestId. If the user
        // types "a" (id 1) and then "ab" (id 2), a late response for "a" is dropped instead of
        // being appended to the "ab" results.
        final int id = ++requestId;
        // Captured so the error path rolls back the page this request asked for, even if page has
        // changed since.
        final int requestedPage = page;
        loading = true;
        apiService.loadOrders(page, keyword, token, time, verification)
                .compose(SchedulerTransformers.<OrderListResponse>ioToMainThread())
                .subscribe(response -> {
                    if (id != requestId) return;
                    loading = false;
                    showOrders(response);
                }, e -> {
                    logError(e);
                    // A stale failure is logged but changes no state, since a newer request now
                    // owns loading and page.
                    if (id != requestId) return;
                    loading = false;
                    // Gives the failed page back: if page 3 fails, page returns to 2, so the next
                    // idle scroll at the end asks for 3 again. A failed page 1 stays at 1.
                    if (requestedPage > 1) page = requestedPage - 1;
                });
    }

    private void initViews() {
        // Find views
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        EditText keywordText = (EditText) findViewById(R.id.et_keyword);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        // RecyclerView
        layoutManager = new LinearLayoutManager(OrderListActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OrderAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DisplayUtil.SpacesItemDecoration());
        // Set listener
        backView.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change restarts from page 1 with the new keyword, so typing sends one
                // request per keystroke; requestId keeps only the last of them.
                keyword = s.toString();
                page = 1;
                loadOrders();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        keywordText.addTextChangedListener(watcher);
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // lastVisiblePosition is recorded by onScrolled. With 20 rows, the last visible
                // index 19 plus one equals the item count, so stopping at the bottom asks for the
                // next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisiblePosition + 1 == adapter.getItemCount()) {
                    loadNextPage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll step, so the idle check sees the position where movement
                // ended.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void loadNextPage() {
        // Advances the page only when more are available and no load is pending, so repeated idle
        // events at the end of a finished or loading list send nothing.
        if (hasMore && !loading) {
            page += 1;
            loadOrders();
        }
    }

    /**
     * Index of the last visible row, written in onScrolled and read when scrolling stops.
     */
    private int lastVisiblePosition = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_refresh:
                // Manual refresh drops the loaded pages and starts again from page 1 with the
                // current keyword.
                page = 1;
                loadOrders();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initViews();
        initScrollListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the activity comes to the foreground, which also gives the
        // first load after onCreate.
        page = 1;
        loadOrders();
    }

    /**
     * Binds the rows of orderItems; each row holds a nested list of that order's projects with its
     * own ProjectAdapter.
     */
    class OrderAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return orderItems != null ? orderItems.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OrderViewHolder viewHolder = (OrderViewHolder) holder;
            OrderItem model = orderItems.get(position);
            viewHolder.carNumberView.setText(model.getCar_num());
            viewHolder.brandView.setText(model.getCar() != null ? model.getCar().getBrand() : "");
            viewHolder.timeView.setText(DateUtil.formatDate(model.getAddtime(), "yyyy-MM-dd HH:mm"));
            viewHolder.priceView.setText(model.getY_price() + "元");
            // A new layout manager and ProjectAdapter are set on every bind, so a recycled holder
            // shows this order's projects and not those of the row it last displayed.
            viewHolder.productList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            viewHolder.productList.setAdapter(new ProjectAdapter(model.getOrder_project()));
            // Delete is offered only when the price text is exactly "0.00" or "0"; any other text,
            // such as "0.0", hides it.
            viewHolder.deleteView.setVisibility("0.00".equals(model.getY_price()) || "0".equals(model.getY_price()) ? View.VISIBLE : View.GONE);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDetailActivity.start(OrderListActivity.this, model.getId(), model.getCar_num());
                }
            });
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StandardDialog dialog = StandardDialog.newInstance();
                    dialog.setTitle("确定删除？");
                    dialog.setMessage(model.getCar_num());
                    dialog.setNegativeButton("取消", view -> dialog.dismiss());
                    dialog.setPositiveButton("确定", view -> {
                        dialog.dismiss();
                        String token = AccountPrefs.getUserToken();
                        long time = System.currentTimeMillis() / 1000;
                        String verification = AccountPrefs.encodeLong(time);
                        // On success the list reloads from page 1, so the deleted row disappears
                        // and paging starts over; the server message is shown as a toast whether
                        // or not the delete succeeded.
                        apiService.deleteOrder(model.getId(), token, time, verification)
                                .compose(SchedulerTransformers.<BaseResponse>ioToMainThread())
                                .subscribe(response -> {
                                    ToastUtil.showToast(response.getMsg());
                                    if (response.success()) {
                                        page = 1;
                                        loadOrders();
                                    }
                                }, throwable -> throwable.printStackTrace());
                    });
                    dialog.show(getSupportFragmentManager(), "");
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(OrderListActivity.this, R.layout.item_orderlist, null);
            return new OrderViewHolder(view);
        }

        class OrderViewHolder extends RecyclerView.ViewHolder {
            TextView carNumberView;
            TextView brandView;
            TextView timeView;
            RecyclerView productList;
            TextView priceView;
            TextView deleteView;

            public OrderViewHolder(View itemView) {
                super(itemView);
                carNumberView = (TextView) itemView.findViewById(R.id.tv_car_number);
                brandView = (TextView) itemView.findViewById(R.id.tv_brand);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                productList = (RecyclerView) itemView.findViewById(R.id.recycleview);
                priceView = (TextView) itemView.findViewById(R.id.tv_price);
                deleteView = (TextView) itemView.findViewById(R.id.tv_del);
            }
        }
    }

    /**
     * Lists the project names of one order; a null project list shows no rows.
     */
    class ProjectAdapter extends RecyclerView.Adapter {
        List<OrderProjectObj> projects;

        public ProjectAdapter(List<OrderProjectObj> projectList) {
            projects = projectList;
        }

        @Override
        public int getItemCount() {
            return projects != null ? projects.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProjectViewHolder viewHolder = (ProjectViewHolder) holder;
            OrderProjectObj model = projects.get(position);
            viewHolder.nameView.setText(model.getProject_name());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(OrderListActivity.this, R.layout.item_caigou_product, null);
            return new ProjectViewHolder(view);
        }

        class ProjectViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public ProjectViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
