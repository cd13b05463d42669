/*
 * Shows a searchable list of member cards and returns the one the user taps to the calling
 * activity. Each keyword change and each refresh tap calls loadVipCards. A response is applied
 * only if the keyword has not changed since its request was sent. onVipCardsLoaded replaces the
 * shared vipCards list, and the adapter reads that same field, so one notify redraws the rows.
 * Tapping a row sets RESULT_OK with card_id, card_name and card_num extras, then finishes.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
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

/**
 * 绑定会员
 */
public class BindMemberActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView titleTxt;
    private ImageView refreshImg;
    private EditText keywordEdit;
    private RecyclerView recyclerView;
    private VipCardAdapter adapter;
    private TextView emptyTxt;

    /**
     * The keyword is null until the first text change, so the request made from onCreate sends
     * null.
     */
    private String keyword;
    /**
     * The list starts empty, so getItemCount returns 0 until the first successful load.
     */
    private List<VipCardObj> vipCards = new ArrayList<>();

    // 处理会员卡列表结果
    private void onVipCardsLoaded(VipCardResponse response) {
        // An unsuccessful response leaves the list, title and visibility as they were. An empty
        // result hides the list and shows the empty view without notifying the adapter. A
        // non-empty result adds the count to the title, so 3 cards end it with "(3)".
        if (response.success()) {
            this.vipCards = response.getData();
            if (this.vipCards.size() > 0) {
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
                this.titleTxt.setText("\u8bf7\u9009\u62e9\u8981\u7ed1\u5b9a\u7684\u4f1a\u5458(" + this.vipCards.size() + ")");
                this.emptyTxt.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
            } else {
                this.titleTxt.setText("\u8bf7\u9009\u62e9\u8981\u7ed1\u5b9a\u7684\u4f1a\u5458");
                this.emptyTxt.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
            }
        }
    }

    class VipCardAdapter extends RecyclerView.Adapter {

        VipCardAdapter() {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int n) {
            final VipCardViewHolder vipCardViewHolder = (VipCardViewHolder) viewHolder;
            // The position indexes whichever list vipCards holds right now. The click listener
            // captures this card object, not the position.
            final VipCardObj vipCard = BindMemberActivity.this.vipCards.get(n);
            vipCardViewHolder.nameTxt.setText(vipCard.getUser_name());
            vipCardViewHolder.typeTxt.setText(vipCard.getUser_type_name());
            vipCardViewHolder.numberTxt.setText(vipCard.getCard_num());
            vipCardViewHolder.phoneTxt.setText(vipCard.getMobile());
            vipCardViewHolder.carNumberTxt.setText(vipCard.getCar_num_str());
            vipCardViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final Intent intent = new Intent();
                    intent.putExtra("card_id", vipCard.getId());
                    intent.putExtra("card_name", vipCard.getUser_name());
                    intent.putExtra("card_num", vipCard.getCard_num());
                    // -1 is Activity.RESULT_OK; the caller reads the three extras from the
                    // returned intent.
                    BindMemberActivity.this.setResult(-1, intent);
                    BindMemberActivity.this.finish();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Inflating with a null parent means the item root's layout params are not resolved
            // against the RecyclerView.
            final View itemView = View.inflate(BindMemberActivity.this, R.layout.item_vip_memeber, null);
            return new VipCardViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return (BindMemberActivity.this.vipCards != null) ? BindMemberActivity.this.vipCards.size() : 0;
        }

        class VipCardViewHolder extends RecyclerView.ViewHolder {

            TextView nameTxt;
            TextView typeTxt;
            TextView numberTxt;
            TextView carNumberTxt;
            TextView phoneTxt;

            public VipCardViewHolder(final View itemView) {
                super(itemView);
                this.nameTxt = (TextView) itemView.findViewById(R.id.tv_name);
                this.typeTxt = (TextView) itemView.findViewById(R.id.tv_type);
                this.numberTxt = (TextView) itemView.findViewById(R.id.tv_vip_number);
                this.carNumberTxt = (TextView) itemView.findViewById(R.id.tv_car_number);
                this.phoneTxt = (TextView) itemView.findViewById(R.id.tv_phone);
            }
        }
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void loadVipCards() {
        // The icon rotates 0→270→0 over 2000 ms on every call, whether or not the request
        // succeeds.
        final ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(this.refreshImg, "rotation", 0.0f, 270.0f, 0.0f);
        rotationAnimator.setDuration(2000L).start();

        final String userToken = AccountPrefs.getUserToken();
        final long timestamp = System.currentTimeMillis() / 1000L;
        final String encode = AccountPrefs.encodeLong(timestamp);
        // The keyword is copied at send time, so the callback can compare it with the field's
        // value when the response arrives.
        final String requestKeyword = this.keyword;
        this.apiService.getVipCards(requestKeyword, userToken, timestamp, encode)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> {
                    // This drops stale responses. If the user types "ab" then "abc" and the "ab"
                    // response arrives last, it is ignored because the keyword is now "abc".
                    // TextUtils.equals also treats two nulls as equal.
                    if (TextUtils.equals(requestKeyword, BindMemberActivity.this.keyword)) {
                        BindMemberActivity.this.onVipCardsLoaded(response);
                    }
                }, throwable -> logError(throwable));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_vip_list);

        // initViews must run first, because setupRecyclerView and loadVipCards use the views it
        // finds.
        this.initViews();
        this.setupRecyclerView();
        this.loadVipCards();
    }

    private void setupRecyclerView() {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new VipCardAdapter();
        this.recyclerView.setAdapter(adapter);
        // 1 is the vertical orientation, matching the vertical LinearLayoutManager.
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
    }

    private void initViews() {
        ImageView backImg = (ImageView) this.findViewById(R.id.iv_back);
        this.titleTxt = (TextView) this.findViewById(R.id.tv_title);
        this.refreshImg = (ImageView) this.findViewById(R.id.iv_refresh);
        this.keywordEdit = (EditText) this.findViewById(R.id.et_keyword);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.rv_recharge);
        this.emptyTxt = (TextView) this.findViewById(R.id.tv_empty);

        this.titleTxt.setText("\u8bf7\u9009\u62e9\u8981\u7ed1\u5b9a\u7684\u4f1a\u5458");

        backImg.setOnClickListener(this);
        this.refreshImg.setOnClickListener(this);
        this.keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int m, final int start, final int count) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int m, final int start, final int count) {
                // Every keystroke stores the keyword and starts a new request; the check in
                // loadVipCards keeps only the reply matching the latest text.
                BindMemberActivity.this.keyword = s.toString();
                BindMemberActivity.this.loadVipCards();
            }
        });
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                super.finish();
                break;
            case R.id.iv_refresh:
                // Refresh repeats the request with the current keyword.
                this.loadVipCards();
                break;
        }
    }
}
