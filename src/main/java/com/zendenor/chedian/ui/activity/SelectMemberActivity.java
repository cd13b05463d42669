/*
 * Searches member cards by a typed keyword and returns the tapped card to the caller. Each text
 * change stores the keyword and sends a new request, and a sequence number makes sure only the
 * reply to the latest request updates the list. A successful reply replaces the whole list and
 * switches between the list and the empty view. Tapping a row sets an OK result with the card
 * under the extra key "memeber" and closes the screen.
 */
package com.zendenor.chedian.ui.activity;

import android.app.Activity;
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
import com.zendenor.chedian.support.api.models.response.VipCardResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.rx.SchedulerTransformers;

import java.util.ArrayList;
import java.util.List;

public class SelectMemberActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText keywordInput;
    private RecyclerView recyclerView;
    private TextView emptyView;

    /**
     * Replaced by each successful reply rather than appended to; the adapter reads this field, so
     * the new list is what gets bound.
     */
    private List<VipCardObj> members = new ArrayList<>();

    private MemberAdapter adapter;

    private String keyword;

    /**
     * Increases by one for every search sent; a reply is applied only while its own number is
     * still the latest.
     */
    private int searchSeq = 0;

    /**
     * A failed reply leaves the previous list and views unchanged.
     */
    private void onMembersLoaded(@NonNull VipCardResponse response) {
        if (response.success()) {
            members = response.getData();
            if (members.size() > 0) {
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

    private static void logError(Throwable error) {
        error.printStackTrace();
    }

    private void searchMembers() {
        // Only the latest search's reply is shown, so a late reply for an older keyword is dropped.
        final int seq = ++searchSeq;
        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);
        // On the first call keyword is still null, as nothing has been typed yet.
        apiService.getVipCards(keyword, token, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> {
                    // For example, typing "a" then "ab" sends searches 1 and 2; if reply 1 arrives
                    // after reply 2, 1 != 2 and it is dropped.
                    if (seq == searchSeq) {
                        onMembersLoaded(response);
                    }
                }, error -> logError(error));
    }

    /**
     * Runs after initViews, which looks up recyclerView.
     */
    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(SelectMemberActivity.this, DividerItemDecoration.VERTICAL));
    }

    private void initViews() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        keywordInput = (EditText) findViewById(R.id.et_keyword);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recharge);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        iv_back.setOnClickListener(this);
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke sends a new request; the sequence check in searchMembers discards
                // replies that arrive out of order.
                keyword = s.toString();
                searchMembers();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_memeber);

        initViews();
        setupList();
        // Loads an initial list before the user types anything.
        searchMembers();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Reads the members field on every call, so it follows each reassignment once notified.
     */
    class MemberAdapter extends RecyclerView.Adapter {


        @Override
        public int getItemCount() {
            return members != null ? members.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;

            final VipCardObj card = members.get(position);

            memberViewHolder.nameView.setText(card.getUser_name());
            memberViewHolder.typeView.setText(card.getUser_type_name());
            memberViewHolder.cardNumView.setText(card.getCard_num());
            memberViewHolder.phoneView.setText(card.getMobile());
            memberViewHolder.carNumView.setText(card.getCar_num_str());
            memberViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The caller must read the card back under this same key; the card goes into
                    // the Intent as an extra.
                    intent.putExtra("memeber", card);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(SelectMemberActivity.this, R.layout.item_vip_memeber, null);
            MemberViewHolder memberViewHolder = new MemberViewHolder(view);
            return memberViewHolder;
        }

        class MemberViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            TextView typeView;

            TextView cardNumView;
            TextView phoneView;
            TextView carNumView;

            /**
             * The view ids are looked up once here and reused on every rebind.
             */
            public MemberViewHolder(View itemView) {
                super(itemView);

                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                typeView = (TextView) itemView.findViewById(R.id.tv_type);
                cardNumView = (TextView) itemView.findViewById(R.id.tv_vip_number);
                carNumView = (TextView) itemView.findViewById(R.id.tv_car_number);
                phoneView = (TextView) itemView.findViewById(R.id.tv_phone);
            }
        }
    }
}
