/*
 * Lists member cards that match a search keyword and opens a card's detail when its row is tapped.
 * loadCards runs on every resume, every refresh click and every keystroke in the keyword box. Each
 * call tags its request with a sequence number, and handleCards runs only for the response whose
 * number still matches loadSeq, so a slow reply for an older keyword cannot overwrite newer
 * results. The adapter reads cardList, which handleCards replaces after each successful load.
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
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.VipCardObj;
import com.zendenor.chedian.support.api.models.response.VipCardResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.rx.SchedulerTransformers;

import java.util.ArrayList;
import java.util.List;

public class VipListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText keywordEdit;

    private TextView titleText;
    private ImageView refreshIcon;
    /**
     * Null until the user types, so the first load sends a null keyword; it is updated on every
     * text change.
     */
    private String keyword;
    private RecyclerView cardRecycler;
    /**
     * Starts empty so the adapter has a size before any load; handleCards replaces it as a whole.
     */
    private List<VipCardObj> cardList = new ArrayList<>();
    private TextView emptyText;
    private CardAdapter adapter;
    /**
     * Bumped for each load and at destroy; only the response of the latest load is applied.
     */
    private int loadSeq;

    public static void start ( Context context ) {
        Intent intent = new Intent(context, VipListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_list);
        bindViews();
        setupRecycler();
    }

    @Override
    protected void onResume () {
        super.onResume();
        loadCards();
    }

    @Override
    protected void onDestroy () {
        // After this bump, any response still in flight no longer matches its captured seq, so no
        // view is touched after destroy.
        loadSeq++;
        super.onDestroy();
    }

    private void bindViews () {
        titleText = (TextView) findViewById(R.id.tv_title);
        ImageView backIcon = (ImageView) findViewById(R.id.iv_back);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        keywordEdit = (EditText) findViewById(R.id.et_keyword);
        cardRecycler = (RecyclerView) findViewById(R.id.rv_recharge);
        emptyText = (TextView) findViewById(R.id.tv_empty);

        backIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged ( CharSequence s , int start , int count , int after ) {

            }

            @Override
            public void onTextChanged ( CharSequence s , int start , int before , int count ) {
                // Each keystroke starts a full load. The sequence check in loadCards keeps only
                // the result of the latest one.
                keyword = s.toString();
                loadCards();
            }

            @Override
            public void afterTextChanged ( Editable s ) {

            }
        });
    }

    private void setupRecycler () {
        cardRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CardAdapter();
        cardRecycler.setAdapter(adapter);
        cardRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void loadCards () {
        // The icon spins on every load, including loads started by keystrokes, and the spin does
        // not depend on when the response arrives.
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0, 270, 0);
        animator.setDuration(2000);
        animator.start();
        String token = AccountPrefs.getUserToken();
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(timestamp);
        // Example: typing "a" and then "ab" starts loads 1 and 2. If the reply for load 1 arrives
        // after load 2 has started, 1 != 2 and that reply is dropped. Errors are printed whatever
        // their seq.
        final int seq = ++loadSeq;
        apiService.getVipCards(keyword, token, timestamp, sign).compose(SchedulerTransformers.ioToMainThread()).subscribe(response -> {
            if (seq == loadSeq) {
                handleCards(response);
            }
        }, VipListActivity::logError);
    }

    private static void logError ( Throwable throwable ) {
        throwable.printStackTrace();
    }

    /**
     * A failed response leaves the list as it was. On success the new list replaces cardList. When
     * that list is non-empty, the adapter is notified, the title ends with the count in
     * parentheses (5 cards gives "(5)") and the list replaces the empty text. An empty result only
     * switches to the empty text.
     */
    private void handleCards ( VipCardResponse response ) {
        if (response.success()) {
            cardList = response.getData();

            if (cardList.size() > 0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                titleText.setText("请选择要充值的会员(" + cardList.size() + ")");
                emptyText.setVisibility(View.GONE);
                cardRecycler.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                cardRecycler.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick ( View view ) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                loadCards();
                break;
        }
    }

    /**
     * Each row shows the name, type, card number, phone and plate string, and tapping it opens
     * VipDetailActivity for that card's id. The listener is reset on every bind, so a recycled row
     * opens the card it currently shows.
     */
    class CardAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent , int viewType ) {
            View view = View.inflate(VipListActivity.this, R.layout.item_vip_memeber, null);
            return new CardViewHolder(view);
        }

        @Override
        public void onBindViewHolder ( RecyclerView.ViewHolder holder , int position ) {
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            final VipCardObj card = cardList.get(position);
            cardViewHolder.nameText.setText(card.getUser_name());
            cardViewHolder.typeText.setText(card.getUser_type_name());
            cardViewHolder.cardNumText.setText(card.getCard_num());
            cardViewHolder.phoneText.setText(card.getMobile());
            cardViewHolder.carNumText.setText(card.getCar_num_str());
            cardViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick ( View view ) {
                    VipDetailActivity.start(VipListActivity.this, card.getId());
                }
            });
        }

        @Override
        public int getItemCount () {
            // Treats a null list as empty.
            return cardList != null ? cardList.size() : 0;
        }

        class CardViewHolder
                extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView typeText;
            TextView cardNumText;
            TextView carNumText;
            TextView phoneText;

            public CardViewHolder ( View itemView ) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                typeText = (TextView) itemView.findViewById(R.id.tv_type);
                cardNumText = (TextView) itemView.findViewById(R.id.tv_vip_number);
                carNumText = (TextView) itemView.findViewById(R.id.tv_car_number);
                phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
            }
        }
    }
}
