/*
 * Searches vehicles and member cards by a typed keyword and shows at most three of each. Each
 * keystroke, refresh tap and resume calls query, which sends the keyword with the user token, a
 * timestamp in seconds and its signature. Only the response to the newest query reaches
 * onQueryResponse, which fills the cars and cards fields read by CarAdapter and CardAdapter. That
 * method also takes each section title's count from the server totals and shows a "more" link when
 * a list is longer than three. The links open the full lists with the same keyword, and rows open
 * CarInfoActivity or VipDetailActivity.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.CardCarObj;
import com.zendenor.chedian.support.api.models.bean.OrderItem;
import com.zendenor.chedian.support.api.models.bean.VipCardObj;
import com.zendenor.chedian.support.api.models.response.KuaiChaResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.rx.SchedulerTransformers;

import java.util.ArrayList;
import java.util.List;

public class KuaichaActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private RecyclerView carRecycler;
    private LinearLayout carLayout;
    private TextView carTitle;
    private LinearLayout carMoreLayout;
    private RecyclerView cardRecycler;
    private LinearLayout cardLayout;
    private TextView cardTitle;
    private LinearLayout cardMoreLayout;
    private CarAdapter carAdapter;
    private ImageView refreshIcon;

    /**
     * These hold at most three items once onQueryResponse trims them. They are null before the
     * first successful response, and the adapters count null as zero rows.
     */
    private List<CardCarObj> cars;
    private List<VipCardObj> cards;
    /**
     * Only the text watcher sets this, so it is null for the first onResume query and when a
     * "more" link is tapped before any typing.
     */
    private String keyword;
    private CardAdapter cardAdapter;
    private TextView emptyView;
    private List<OrderItem> orderItems = new ArrayList<>();
    /**
     * Only the response to the most recent query is shown; onDestroy advances this as well.
     */
    private int querySeq;

    public static void start(Context context) {
        Intent intent = new Intent(context, KuaichaActivity.class);
        context.startActivity(intent);
    }

    /**
     * When the data is null, the empty view is shown but the sections and lists from the previous
     * query are left as they were.
     */
    private void onQueryResponse(KuaiChaResponse response) {
        if (response.success()) {
            if (response.getData() == null) {
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
            cars = response.getData().getCar_list();
            cards = response.getData().getCard_list();
            // The empty view shows only when both lists are empty. Each section below is still
            // hidden or shown on its own.
            if (cars.size() == 0 && cards.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            if (cars.size() > 0) {
                carLayout.setVisibility(View.VISIBLE);
                // The count in the title comes from getCar_num rather than the list size, so it
                // can be larger than the three rows shown.
                carTitle.setText("车辆(" + response.getData().getCar_num() + ")");
                if (cars.size() > 3) {
                    // For example, five cars keep indexes 0 to 2 and reveal the "more" link.
                    // subList returns a view backed by the response's list.
                    cars = cars.subList(0, 3);
                    carMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    carMoreLayout.setVisibility(View.GONE);

                }
                if (carAdapter != null) {
                    carAdapter.notifyDataSetChanged();
                }

            } else {
                carLayout.setVisibility(View.GONE);
            }
            if (cards.size() > 0) {
                cardLayout.setVisibility(View.VISIBLE);
                // The card count likewise comes from getUser_card_num, not from the number of
                // rows.
                cardTitle.setText("会员(" + response.getData().getUser_card_num() + ")");
                if (cards.size() > 3) {
                    cards = cards.subList(0, 3);
                    cardMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    cardMoreLayout.setVisibility(View.GONE);
                }

                if (cardAdapter != null) {
                    cardAdapter.notifyDataSetChanged();
                }

            } else {
                cardLayout.setVisibility(View.GONE);

            }

        }
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    /**
     * There is no loading flag, so every call sends a request, and the sequence check discards the
     * older ones.
     */
    private void query() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0.0f, 270.0f, 0f).setDuration(2000);
        objectAnimator.start();
        String token = AccountPrefs.getUserToken();
        long ts = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(ts);
        // The number is raised before the request is sent, so the callback compares it with any
        // later query or with the increment in onDestroy.
        final int seq = ++querySeq;

        apiService.getKuaiCha(keyword, token, ts, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> {
                    if (seq == querySeq) {
                        onQueryResponse(response);
                    }
                }, e -> logError(e));
    }

    private void initViews() {
        ImageView backIcon = (ImageView) findViewById(R.id.iv_back);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        EditText keywordInput = (EditText) findViewById(R.id.et_keyword);
        carRecycler = (RecyclerView) findViewById(R.id.recycleview_car);
        carLayout = (LinearLayout) findViewById(R.id.ll_car);
        carTitle = (TextView) findViewById(R.id.tv_car);
        carMoreLayout = (LinearLayout) findViewById(R.id.ll_car_more);
        cardRecycler = (RecyclerView) findViewById(R.id.recycleview_card);
        cardLayout = (LinearLayout) findViewById(R.id.ll_card);
        cardTitle = (TextView) findViewById(R.id.tv_card);
        cardMoreLayout = (LinearLayout) findViewById(R.id.ll_card_more);
        emptyView = (TextView) findViewById(R.id.tv_empty);

        // Both lists and adapters are built here, before onResume runs the first query.
        carRecycler.setLayoutManager(new LinearLayoutManager(this));
        carAdapter = new CarAdapter();
        carRecycler.setAdapter(carAdapter);
        carRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        cardRecycler.setLayoutManager(new LinearLayoutManager(this));
        cardAdapter = new CardAdapter();
        cardRecycler.setAdapter(cardAdapter);
        cardRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        backIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        carMoreLayout.setOnClickListener(this);
        cardMoreLayout.setOnClickListener(this);

        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The keyword is updated here, before query sends it, so each character change,
                // including a deletion, sends a request with the new text.
                keyword = s.toString();
                query();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_refresh:
                query();
                break;

            case R.id.ll_car_more:
                // The current keyword is passed on, so the full list matches the search that found
                // these rows.
                CarListActivity.start(KuaichaActivity.this, keyword);
                break;

            case R.id.ll_card_more:
                CardListActivity.start(KuaichaActivity.this, keyword);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuaicha);
        initViews();
    }

    class CarAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return cars != null ? cars.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CarHolder carHolder = (CarHolder) holder;
            final CardCarObj obj = cars.get(position);
            carHolder.carNumberView.setText(obj.getCar_num());
            carHolder.brandView.setText(obj.getBrand());
            carHolder.nameView.setText(obj.getReal_name());
            carHolder.phoneView.setText(obj.getMobile());

            // Car rows react only to taps on rl_item, while card rows use the whole item view.
            carHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarInfoActivity.start(KuaichaActivity.this, obj);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(KuaichaActivity.this, R.layout.item_kuaicha_car, null);
            return new CarHolder(view);
        }

        class CarHolder extends RecyclerView.ViewHolder {

            TextView carNumberView;
            TextView brandView;
            TextView nameView;
            TextView phoneView;
            RelativeLayout itemLayout;

            public CarHolder(View itemView) {
                super(itemView);
                carNumberView = (TextView) itemView.findViewById(R.id.tv_car_number);
                brandView = (TextView) itemView.findViewById(R.id.tv_brand);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                phoneView = (TextView) itemView.findViewById(R.id.tv_phone);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            }
        }
    }

    class CardAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return cards != null ? cards.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CardHolder cardHolder = (CardHolder) holder;
            final VipCardObj card = cards.get(position);
            cardHolder.carNumberView.setText(card.getCar_num_str());
            cardHolder.cardNumberView.setText(card.getCard_num());
            cardHolder.nameView.setText(card.getUser_name());
            cardHolder.phoneView.setText(card.getMobile());
            cardHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VipDetailActivity.start(KuaichaActivity.this, card.getId());
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(KuaichaActivity.this, R.layout.item_kuaicha_card, null);
            return new CardHolder(view);
        }

        class CardHolder extends RecyclerView.ViewHolder {

            TextView carNumberView;
            TextView cardNumberView;
            TextView nameView;
            TextView phoneView;

            public CardHolder(View itemView) {
                super(itemView);
                carNumberView = (TextView) itemView.findViewById(R.id.tv_car_number);
                cardNumberView = (TextView) itemView.findViewById(R.id.tv_card_number);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                phoneView = (TextView) itemView.findViewById(R.id.tv_phone);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The search runs on every resume, so returning from a detail screen searches the current
        // keyword again. The first time, the keyword is still null.
        query();
    }

    @Override
    protected void onDestroy() {
        // The number is raised before super, so any response still in flight carries an older
        // number and is ignored, and onQueryResponse never touches this screen's views.
        querySeq++;
        super.onDestroy();
    }
}
