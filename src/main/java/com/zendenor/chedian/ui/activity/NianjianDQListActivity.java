/*
 * Shows a paged list of records fetched from the server, filtered by one of two date types chosen
 * with a radio group, and lets the user dial each record's mobile number. loadData requests the
 * current pageNumber and dateType, and onDataLoaded appends the returned rows to the shared items
 * list, which the inner adapter reads directly. Page 1 starts a fresh list. Later pages are
 * requested by the scroll listener, and only when the last successful response reported more data.
 * The radio group and the refresh button both set pageNumber back to 1 before loading, so a new
 * filter or a refresh replaces the list instead of extending it.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.NianJianDQObj;
import com.zendenor.chedian.support.api.models.response.NianjianDQResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class NianjianDQListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private NianjianDQAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private LinearLayoutManager layoutManager;
    /**
     * Rows from every page loaded so far, in page order. The adapter binds straight from this
     * list, so each change must be followed by a notify call.
     */
    private List<NianJianDQObj> items = new ArrayList<>();
    /**
     * Set only by a successful response. It gates loadNextPage so that no page is requested after
     * the server has reported the last one.
     */
    private boolean hasMore = false;
    /**
     * 1-based page to request next. The value 1 also tells loadData to clear the current rows
     * before the request.
     */
    private int pageNumber = 1;
    /**
     * Filter value sent with each request: 1 for the first radio button and 2 for the second.
     */
    private int dateType = 1;
    /**
     * Refreshed from the layout manager on every scroll event, so the idle-state check can tell
     * whether the final row is on screen.
     */
    private int lastVisiblePosition = 0;
    private ImageView refreshButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, NianjianDQListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nianjian_dq_list);
        initViews();
        initScrollListener();
        loadData();
    }

    private void initViews() {
        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        TextView title = (TextView) findViewById(R.id.tv_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        EditText keywordInput = (EditText) findViewById(R.id.et_keyword);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_time);

        // The keyword field is hidden on this screen, and loadData always sends an empty keyword.
        keywordInput.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NianjianDQAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DisplayUtil.SpacesItemDecoration());

        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb1:
                        dateType = 1;
                        break;
                    case R.id.rb2:
                        dateType = 2;
                        break;
                    // Any other checked id leaves dateType and the list unchanged and skips the
                    // reload.
                    default:
                        return;
                }
                // Going back to page 1 makes loadData clear the rows of the old filter before
                // fetching the new one.
                pageNumber = 1;
                loadData();
            }
        });
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once scrolling stops on the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 20 rows the last index is 19, so 19 + 1 == 20 and the next
                    // page is requested. With 20 rows and row 15 last visible, nothing happens.
                    if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Advances the page only when the previous response said more rows exist. At the true end of
     * the data, reaching the bottom does nothing.
     */
    private void loadNextPage() {
        if (hasMore) {
            pageNumber++;
            loadData();
        }
    }

    private void loadData() {
        // The refresh icon turns to 270 degrees and back over two seconds as a busy cue. This does
        // not depend on how long the request takes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshButton, "rotation", 0f, 270f, 0f).setDuration(2000);
        animator.start();
        // Only page 1 clears. The refresh button resets pageNumber to 1 before reloading.
        if (pageNumber == 1) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        String token = AccountPrefs.getUserToken();
        // Seconds since the epoch. This same value is sent with the request and used to build the
        // signature.
        long timestamp = System.currentTimeMillis() / 1000;
        // Request signature derived from the timestamp
        String sign = AccountPrefs.encodeLong(timestamp);
        String keyword = "";
        showLoadingMessage(getString(R.string.load_tips));
        // On failure the handler only hides the loading indicator, shows a toast and logs. The
        // list and any pageNumber increment already made stay as they are.
        apiService.getNianjianDQList(pageNumber, dateType, keyword, token, timestamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> onDataLoaded(response), e -> {
                    hideLoading();
                    ToastUtil.showToast(getString(R.string.load_tips));
                    logError(e);
                });
    }

    /**
     * Appends rather than replaces, so page 2 onward extends the rows of earlier pages. The
     * clearing for page 1 already happened in loadData before the request. When success() is
     * false, only the loading indicator is hidden, and hasMore, the list and the visibility states
     * keep their previous values.
     */
    private void onDataLoaded(NianjianDQResponse response) {
        hideLoading();
        if (response.success()) {
            if (response.hasMore()) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            items.addAll(response.getData());
            // The empty view appears only when no page has produced any rows, for example when
            // page 1 returns zero items.
            if (items.size() > 0) {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                pageNumber = 1;
                loadData();
                break;
        }
    }

    /**
     * Binds each row of the activity's items list to a plate number, owner name, phone, inspection
     * time and registration time, each with a fixed text label.
     */
    class NianjianDQAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(NianjianDQListActivity.this, R.layout.item_nianjian_dq_list, null);
            return new NianjianDQViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Returns without binding when the position is past the end of the list.
            if (position > (items.size() - 1)) {
                return;
            }
            NianjianDQViewHolder viewHolder = (NianjianDQViewHolder) holder;
            NianJianDQObj item = items.get(position);
            viewHolder.carNumView.setText(item.getCar_num());
            viewHolder.nameView.setText("车主姓名：" + item.getReal_name());
            viewHolder.phoneView.setText("联系方式：" + item.getMobile());
            viewHolder.njTimeView.setText("年检时间：" + item.getNj_time());
            viewHolder.registTimeView.setText("注册时间：" + item.getRegist_time());

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // The listener captures this row's item, so a tap on the phone text opens the dialer
            // prefilled with that item's number. An empty or null number shows a toast instead.
            viewHolder.phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(item.getMobile())) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri myUri = Uri.parse("tel:" + item.getMobile());
                        intent.setData(myUri);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast("号码无效");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Also handles a null list by reporting zero rows.
            return items != null ? items.size() : 0;
        }

        class NianjianDQViewHolder extends RecyclerView.ViewHolder {

            TextView carNumView;
            TextView njTimeView;
            TextView nameView;
            TextView phoneView;
            TextView registTimeView;

            public NianjianDQViewHolder(View itemView) {
                super(itemView);
                carNumView = (TextView) itemView.findViewById(R.id.tv_car_num);
                njTimeView = (TextView) itemView.findViewById(R.id.tv_nj_time);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                phoneView = (TextView) itemView.findViewById(R.id.tv_phone);
                registTimeView = (TextView) itemView.findViewById(R.id.tv_regist_time);
            }
        }
    }
}
