/*
 * Lists cars matching a keyword page by page and opens CarInfoActivity for a tapped car. Every
 * load goes through loadCars: page 1 clears the list first, and later pages append to it. A
 * counter tags each request so that only the latest response or error is applied. Typing in the
 * search box, tapping refresh and onCreate all restart at page 1. Scrolling to the last row and
 * stopping calls loadNextPage, which asks for the next page only if the server said more exist and
 * no request is in flight. When a later page fails, page is rolled back.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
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
import com.zendenor.chedian.support.api.models.bean.CardCarObj;
import com.zendenor.chedian.support.api.models.response.CarListResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.rx.SchedulerTransformers;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆列表
 */

public class CarListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText keywordInput;
    private RecyclerView recyclerView;
    /**
     * The adapter reads this list directly, so it must be notified after every change.
     */
    private List<CardCarObj> cars = new ArrayList<>();
    private CarAdapter adapter;
    /**
     * These three fields hold the paging state of this screen instance.
     * onCreate resets only page.
     */
    private int lastVisiblePosition;
    private TextView emptyView;
    private String keyword;
    private int page;
    /**
     * Set from the last applied successful response; it is false before any load, so no next page
     * is requested until a response says more exist.
     */
    private boolean hasMore;
    /**
     * Incremented for each request; a callback whose captured seq no longer matches belongs to an
     * outdated request and is ignored, apart from logging its error.
     */
    private int requestSeq;
    /**
     * True from the start of the newest request until its response or error arrives; it blocks
     * loadNextPage meanwhile.
     */
    private boolean loading;
    private LinearLayoutManager layoutManager;
    private ImageView refreshView;

    public static void start(Context context, String keyword) {
        Intent starter = new Intent(context, CarListActivity.class);
        starter.putExtra("keyword", keyword);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_list);
        keyword = getIntent().getStringExtra("keyword");
        // initViews must run before loadCars, because loadCars notifies the adapter created there.
        initViews();
        initScrollListener();
        page = 1;
        loadCars();
    }

    /**
     * The list is cleared when the request starts, not when the response arrives. The adapter is
     * notified of the clear at once.
     */
    private void loadCars() {
        // The first page replaces the list, later pages are appended
        if (page == 1) {
            cars.clear();
            adapter.notifyDataSetChanged();
        }
        // The refresh icon spins for a fixed two seconds on each load, however long the request
        // takes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshView, "rotation", 0f, 270f, 0f);
        animator.setDuration(2000);
        animator.start();

        String token = AccountPrefs.getUserToken();
        long ts = System.currentTimeMillis() / 1000;
        String keyValue = AccountPrefs.encodeLong(ts);
        // Example: typing two characters fires loads with seq 1 and 2; if seq 1 answers last, seq
        // no longer equals requestSeq and its cars are dropped.
        final int seq = ++requestSeq;
        loading = true;
        apiService.getCarList(page, keyword, token, ts, keyValue)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(rsp -> {
                    if (seq == requestSeq) {
                        loading = false;
                        onCarsLoaded(rsp);
                    }
                }, e -> {
                    if (seq == requestSeq) {
                        loading = false;
                        // Only the latest request rolls back page: a failed page 3 returns to 2,
                        // so the next scroll to the end asks for page 3 again.
                        if (page > 1) {
                            page--;
                        }
                    }
                    logError(e);
                });
    }

    /**
     * A failed response or null data leaves hasMore as it was and returns page to the last loaded
     * one, so scrolling to the end repeats the same decision.
     */
    private void onCarsLoaded(CarListResponse rsp) {
        if (rsp.success() && rsp.getData() != null) {
            if (rsp.hasMore()){
                hasMore = true;
            }else {
                hasMore = false;
            }
            // Appends, because page 1 already emptied the list when its request started: 20 cars
            // from page 1 plus 20 from page 2 give 40 rows.
            cars.addAll(rsp.getData());
            // An empty first page shows the empty text; a later empty page keeps the existing rows
            // shown, since items are only appended.
            if (cars.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (page > 1) {
            page--;
        }
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    private void initViews() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        refreshView = (ImageView) findViewById(R.id.iv_refresh);
        keywordInput = (EditText) findViewById(R.id.et_keyword);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recharge);
        emptyView = (TextView) findViewById(R.id.tv_empty);

        tvTitle.setText("车辆列表");
        keywordInput.setHint("输入名称搜索");
        // Filling the box before the TextWatcher is attached keeps this from starting a load;
        // onCreate loads once by itself.
        keywordInput.setText(keyword);

        ivBack.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke starts a new page-1 search; the request counter lets only the
                // last keystroke's result show.
                keyword = s.toString();
                page = 1;
                loadCars();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CarAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops on the final row: with 20 rows, a lastVisiblePosition
                // of 19 gives 19 + 1 == 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    loadNextPage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracked on every scroll because the idle callback carries no position of its
                // own.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void loadNextPage() {
        // Without the loading check, a second idle event at the end would request the same next
        // page twice.
        if (hasMore && !loading) {
            page++;
            loadCars();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                // Refresh keeps the current keyword and restarts from page 1.
                page = 1;
                loadCars();
                break;
        }
    }

    class CarAdapter extends RecyclerView.Adapter {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(CarListActivity.this, R.layout.item_kuaicha_car, null);
            return new CarViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            CarViewHolder cvh = (CarViewHolder) holder;
            // position indexes cars directly, and the row number shown counts from 1.
            final CardCarObj c = cars.get(position);
            cvh.tvIndex.setVisibility(View.VISIBLE);
            cvh.tvIndex.setText(String.valueOf(position + 1));
            cvh.tvCarNumber.setText(c.getCar_num());
            cvh.tvBrand.setText(c.getBrand());
            cvh.tvName.setText(c.getReal_name());
            cvh.tvPhone.setText(c.getMobile());
            cvh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the car is passed, so CarInfoActivity starts in the non-member state
                    // until its card request answers.
                    CarInfoActivity.start(CarListActivity.this, c);
                }
            });
        }

        @Override
        public int getItemCount() {
            return cars != null ? cars.size() : 0;
        }

        class CarViewHolder extends RecyclerView.ViewHolder {
            TextView tvIndex;
            TextView tvCarNumber;
            TextView tvBrand;
            TextView tvName;
            TextView tvPhone;

            public CarViewHolder(View itemView) {
                super(itemView);
                tvCarNumber = (TextView) itemView.findViewById(R.id.tv_car_number);
                tvBrand = (TextView) itemView.findViewById(R.id.tv_brand);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
                tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            }
        }
    }
}
