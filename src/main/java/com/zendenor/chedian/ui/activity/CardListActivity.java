/*
 * Lists membership cards that match a keyword, fetched page by page and appended to one list shown
 * in a RecyclerView. A page-1 load starts when the screen opens, on each keystroke in the keyword
 * field and on the refresh button. The next page loads when scrolling stops on the last row while
 * more pages remain. Each request takes a new requestId, and a callback is applied only if its id
 * is still the latest, so a slow earlier request cannot append into a newer list. Tapping a row
 * opens that card's detail screen.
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
import com.zendenor.chedian.support.api.models.bean.VipCardObj;
import com.zendenor.chedian.support.api.models.response.CardListResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.rx.SchedulerTransformers;

import java.util.ArrayList;
import java.util.List;

public class CardListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Search term sent with each page request. It starts from the "keyword" extra and then follows
     * the text field.
     */
    private String keyword;
    private EditText keywordInput;
    private TextView emptyView;
    private RecyclerView cardList;
    private ImageView refreshButton;
    private LinearLayoutManager layoutManager;
    private CardAdapter cardAdapter;
    /**
     * Shared by showCards, loadCards and the adapter. Pages are appended here in the order their
     * responses are applied.
     */
    private List<VipCardObj> cards = new ArrayList<>();
    /**
     * These fields hold the paging state of this instance.
     * Only pageNumber is reset in onCreate.
     */
    private int pageNumber;
    /**
     * Adapter position of the last visible row. It is updated on every scroll and compared with
     * the item count when scrolling stops.
     */
    private int lastVisiblePosition;
    /**
     * Set only by a successful response with data. It stays false until the first page answers, so
     * no next page can be requested before then.
     */
    private boolean hasMorePages;
    /**
     * True while the latest request is outstanding. It blocks scroll-triggered page loads but not
     * reloads from page 1.
     */
    private boolean loading;
    /**
     * Incremented for every request and in onDestroy. Each callback compares its captured id with
     * this value. For example, the first load gets id 1, typing "a" sends id 2 and typing "ab"
     * sends id 3. If id 2's response then arrives, 2 != 3 and it is dropped.
     */
    private int requestId;

    /**
     * Starts the screen with the search term that onCreate reads back from the "keyword" extra.
     */
    public static void start(Context context, String keyword) {
        Intent intent = new Intent(context, CardListActivity.class);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    /**
     * Only a successful response with non-null data changes anything. Otherwise the list,
     * hasMorePages and the views keep their current state.
     */
    private void showCards(CardListResponse response) {
        if (response.success()) {
            if (response.getData() != null) {
                if (response.hasMore()) {
                    hasMorePages = true;
                } else {
                    hasMorePages = false;
                }
                // Appends to whatever cards already holds; a page-1 load emptied it when the
                // request was sent.
                cards.addAll(response.getData());
                if (cards.size() > 0) {
                    cardList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    if (cardAdapter != null) {
                        cardAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Reached when cards is still empty after appending, for example when a first
                    // page has no results.
                    cardList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_list);
        keyword = getIntent().getStringExtra("keyword");
        // Must come before setupScrollLoading, which attaches to cardList and uses the
        // layoutManager and cardAdapter that bindViews creates.
        bindViews();
        setupScrollLoading();
        pageNumber = 1;
        loadCards();
    }

    @Override
    protected void onDestroy() {
        // Makes every in-flight request stale, so its callback neither updates the list nor resets
        // loading once the screen is destroyed.
        requestId++;
        super.onDestroy();
    }

    private void bindViews() {
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        TextView title = (TextView) findViewById(R.id.tv_title);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        keywordInput = (EditText) findViewById(R.id.et_keyword);
        cardList = (RecyclerView) findViewById(R.id.rv_recharge);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        title.setText("会员列表");
        // Set before the TextWatcher is added below, so filling in the initial keyword does not
        // start a second load on top of the one from onCreate.
        keywordInput.setText(keyword);
        back.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Every keystroke restarts from page 1 with the new text. Requests sent for
                // earlier text become stale through requestId.
                keyword = text.toString();
                pageNumber = 1;
                loadCards();
            }
        });
        layoutManager = new LinearLayoutManager(this);
        cardList.setLayoutManager(layoutManager);
        cardAdapter = new CardAdapter();
        cardList.setAdapter(cardAdapter);
        cardList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void setupScrollLoading() {
        cardList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more when scrolling has stopped with the last row visible. With 20 rows, a
                // lastVisiblePosition of 19 gives 19 + 1 == 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition + 1 == cardAdapter.getItemCount()) {
                    loadNextPage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void loadNextPage() {
        // Skipped while a request is pending or when the last response reported no more pages, so
        // repeated scroll stops do not request the same page twice.
        if (hasMorePages && !loading) {
            pageNumber++;
            loadCards();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                pageNumber = 1;
                loadCards();
                break;
        }
    }

    private void loadCards() {
        // The list is cleared when the request is sent, not when the response arrives. Each
        // response of the latest request is appended when it comes in.
        if (pageNumber == 1) { //重新加载清空缓存
            cards.clear();
            cardAdapter.notifyDataSetChanged();
        }
        // 刷新布局旋转动画
        ObjectAnimator.ofFloat(refreshButton,
                "rotation", 0, 270, 0)
                .setDuration(2000)
                .start();
        // Signature inputs for the request: the user token, the current time in seconds, and a
        // sign derived from that time by AccountPrefs.encodeLong.
        String token = AccountPrefs.getUserToken();
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(timestamp);
        // Captured per request; the callbacks below compare it with requestId before touching any
        // state.
        final int id = ++requestId;
        loading = true;
        apiService.getCardList(pageNumber, keyword, token, timestamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> {
                            if (id == requestId) {
                                loading = false;
                                showCards(response);
                            }
                        },
                        throwable -> {
                            if (id == requestId) {
                                loading = false;
                            }
                            // Errors are printed even for stale requests; only the reset of
                            // loading depends on the id.
                            logError(throwable);
                        });
    }

    class CardAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return cards != null ? cards.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CardViewHolder cardHolder = (CardViewHolder) holder;
            final VipCardObj card = cards.get(position);
            cardHolder.indexText.setVisibility(View.VISIBLE);
            // Row numbers are 1-based, so position 0 shows 1.
            cardHolder.indexText.setText(String.valueOf(position + 1));
            cardHolder.carNumberText.setText(card.getCar_num_str());
            cardHolder.cardNumberText.setText(card.getCard_num());
            cardHolder.nameText.setText(card.getUser_name());
            cardHolder.phoneText.setText(card.getMobile());
            cardHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card is captured per bind, so a recycled row opens the card it currently
                    // shows.
                    VipDetailActivity.start(CardListActivity.this, card.getId());
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item layout's root layout attributes are not
            // applied.
            View view = View.inflate(CardListActivity.this,
                    R.layout.item_kuaicha_card, null);
            CardViewHolder viewHolder = new CardViewHolder(view);
            return viewHolder;
        }

        class CardViewHolder extends RecyclerView.ViewHolder {
            TextView carNumberText;
            TextView cardNumberText;
            TextView nameText;
            TextView phoneText;
            TextView indexText;

            public CardViewHolder(View itemView) {
                super(itemView);
                carNumberText = (TextView) itemView.findViewById(R.id.tv_car_number);
                cardNumberText = (TextView) itemView.findViewById(R.id.tv_card_number);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
                indexText = (TextView) itemView.findViewById(R.id.tv_index);
            }
        }
    }
}
