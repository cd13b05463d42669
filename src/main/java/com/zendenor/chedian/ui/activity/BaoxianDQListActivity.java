/*
 * Shows a paged list of cars whose insurance is coming due, and lets the user remind owners one at
 * a time or all at once, dial them, open an insurance web page, or mark a car as insured. onCreate
 * sets a date window from DateUtil and AccountPrefs.getNxDay, and loadData then requests page
 * `page` of that window. showList appends each result to the shared cards list that CardAdapter
 * renders. The scroll listener asks for the next page through loadNextPage only while hasMore is
 * true. Every action that changes server state resets page to 1, so loadData clears cards before
 * fetching again; carNums is reused as the request payload for both reminder paths.
 */
package com.zendenor.chedian.ui.activity;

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
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CardCarObj;
import com.zendenor.chedian.support.api.models.response.BaoxianDQResponse;
import com.zendenor.chedian.support.api.models.response.BxNotifyResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.SignUtil;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.dialog.StandardDialog;
import com.zendenor.chedian.ui.dialog.TimeRangeDialog;
import com.zendenor.chedian.ui.util.DateUtil;
import com.zendenor.chedian.ui.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 保险到期
 */
public class BaoxianDQListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView emptyView;
    private RecyclerView recyclerView;
    private TextView notifyAllView;
    private CardAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Rows accumulated across pages; CardAdapter reads this list directly, so any change to it
     * needs a notifyDataSetChanged afterwards.
     */
    private List<CardCarObj> cards = new ArrayList<>();
    /**
     * Plate numbers sent to notifyInsurance; it is cleared and refilled before each reminder
     * request, with all loaded cards for the bulk button or with a single plate for a row's
     * button.
     */
    private List<String> carNums = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, BaoxianDQListActivity.class);
        context.startActivity(starter);
    }

    /**
     * Binds the views, hides the keyword box and the range selector, and wires the adapter and
     * click handlers; onCreate calls it before loadData, which calls adapter.notifyDataSetChanged
     * on page 1 and so needs adapter set.
     */
    private void initViews() {
        ImageView backView = findViewById(R.id.iv_back);
        TextView titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycleview);
        EditText editText = findViewById(R.id.et_keyword);
        emptyView = findViewById(R.id.tv_empty);
        RadioGroup radioGroup = findViewById(R.id.rg_time);
        notifyAllView = findViewById(R.id.tv_notify_all);

        radioGroup.setVisibility(View.GONE);
        titleView.setText("保险到期");
        editText.setVisibility(View.GONE);

        // Kept as a field because the scroll listener reads the last visible position from it.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CardAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DisplayUtil.SpacesItemDecoration());

        backView.setOnClickListener(this);
        notifyAllView.setOnClickListener(this);

        // Each preset keeps DateUtil's start date, swaps only the end date and restarts at page 1,
        // so loadData drops rows from the previous range before requesting the new one.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb1:
                        startDate = DateUtil.getStartDate();
                        endDate = DateUtil.getFirstRangeEndDate();
                        page = 1;
                        loadData();
                        break;
                    case R.id.rb2:
                        startDate = DateUtil.getStartDate();
                        endDate = DateUtil.getSecondRangeEndDate();
                        page = 1;
                        loadData();
                        break;
                    case R.id.rb3:
                        startDate = DateUtil.getStartDate();
                        endDate = DateUtil.getThirdRangeEndDate();
                        page = 1;
                        loadData();
                        break;
                    case R.id.rb4:
                        // custom range picked in a dialog
                        final TimeRangeDialog dialog = TimeRangeDialog.newInstance();
                        // Pre-fills the dialog with the current window, so confirming without
                        // edits reloads the same range from page 1.
                        dialog.setStartTime(startDate);
                        dialog.setEndTime(endDate);
                        dialog.setEnsureListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startDate = dialog.getStartTime();
                                endDate = dialog.getEndTime();
                                page = 1;
                                loadData();

                                // The dialog is dismissed only after the new dates are copied out
                                // of it and the reload has started.
                                dialog.dismiss();
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "");
                        break;
                }
            }
        });
    }

    /**
     * Refreshed on every scroll event and compared with the item count when scrolling stops;
     * starts at 0.
     */
    private int lastVisiblePosition = 0;

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once scrolling stops on the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    // Example: with 20 cards, stopping with position 19 visible gives 19 + 1 == 20
                    // and asks for the next page; loadNextPage then does nothing unless the last
                    // response reported more.
                    loadNextPage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When nothing is visible this is -1, so with zero items -1 + 1 == 0 also matches
                // and loadNextPage is called, where hasMore decides whether a request is made.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Copied from each successful response; it stays false until the first page arrives, so no
     * next-page load can happen before then.
     */
    private boolean hasMore = false;
    /**
     * Page number starting at 1; loadData clears cards only when it is 1, so any reload from
     * scratch must reset it first.
     */
    private int page = 1;

    private void loadNextPage() {
        if (hasMore) {
            // Bumped before loadData so the request asks for the following page and showList
            // appends its rows to those already shown.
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
            case R.id.tv_notify_all:
                // Collects the plate of every loaded card, which covers only the pages fetched so
                // far, not the whole window.
                carNums.clear();
                for (CardCarObj obj : cards) {
                    carNums.add(obj.getCar_num());
                }

                // Time in whole seconds; the same value goes into the time argument and into
                // encodeLong for the sign argument.
                long time = System.currentTimeMillis() / 1000;
                String sign = AccountPrefs.encodeLong(time);
                apiService.notifyInsurance(carNums, AccountPrefs.getUserToken(), time, sign)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(response -> handleNotify(response), e -> logError(e));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoxian_dq_list);

        // Must run before loadData, because loadData notifies the adapter that initViews creates.
        initViews();

        // Default window runs from DateUtil's start date to the end date DateUtil derives from the
        // stored getNxDay value.
        startDate = DateUtil.getStartDate();
        endDate = DateUtil.getEndDate(AccountPrefs.getNxDay());

        initScrollListener();
        loadData();
    }

    /**
     * Appends one page to cards and switches between the list and the empty message; when
     * success() is false the list and hasMore stay as they were, but the loading dialog is still
     * hidden.
     */
    private void showList(BaoxianDQResponse response) {
        hideLoading();
        if (response.success()) {

            if (response.hasMore()) {
                hasMore = true;
            } else {
                hasMore = false;
            }

            // Appends rather than replaces; loadData has already cleared cards when page is 1.
            cards.addAll(response.getData());
            if (cards.size() > 0) {
                if (adapter != null) adapter.notifyDataSetChanged();

                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The bulk button counts loaded cards, e.g. 25 loaded cards give 一键提醒(25).
                notifyAllView.setText("一键提醒(" + cards.size() + ")");
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Date window sent to listInsuranceDue; it is set in onCreate, by a preset in the range
     * selector or by the custom dialog, in whatever string form DateUtil returns.
     */
    private String startDate;
    private String endDate;

    /**
     * Requests the current page for the current window; on page 1 cards is cleared before the
     * request, so the list is empty while it loads.
     */
    private void loadData() {
        if (page == 1) {
            cards.clear();
            adapter.notifyDataSetChanged();
        }

        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);

        // The loading dialog is hidden again in both the success path (showList) and the error
        // path below.
        showLoadingMessage(getString(R.string.load_tips));
        apiService.listInsuranceDue(page, startDate, endDate, token, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> showList(response), e -> {
                    hideLoading();
                    ToastUtil.showToast("加载失败");
                    logFailure(e);
                });
    }

    /**
     * Handles bulk reminder replies; the success() result is read and discarded.
     */
    private static void handleNotify(BxNotifyResponse response) {
        response.success();
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    private static void logFailure(Throwable e) {
        e.printStackTrace();
    }

    /**
     * Renders cards straight from the activity field and attaches four per-row actions that call
     * the API or open other screens.
     */
    class CardAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View view = View.inflate(BaoxianDQListActivity.this, R.layout.item_baoxian_dq_list, null);
            return new CardHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            CardHolder holder = (CardHolder) viewHolder;
            // Final so the row's click listeners capture the card bound at this position.
            final CardCarObj obj = cards.get(i);

            // Shows an index that starts at 1; i + 1 is added before the string concatenation, so
            // row 0 shows 1, not 01.
            holder.indexView.setText(i + 1 + "");
            holder.carNumView.setText(obj.getCar_num());
            holder.nameView.setText("车主姓名：" + obj.getReal_name());
            holder.phoneView.setText("联系方式：" + obj.getMobile());
            holder.brandView.setText("品牌型号：" + obj.getBrand());
            // The raw bx_time is formatted by DateUtil as yyyy-MM-dd.
            holder.timeView.setText("保险到期：" + DateUtil.formatDate(obj.getBx_time(), "yyyy-MM-dd"));
            holder.companyView.setText("上次保险：" + obj.getCompanyName());
            holder.preNotifyView.setText("上次提醒：" + obj.getPre_notice_time_str());
            holder.dayView.setText(obj.getExp_date() + "天到期");

            // Visibility is set in both branches because holders are recycled and may still show a
            // previous row's remark.
            if (TextUtils.isEmpty(obj.getRemark())) {
                holder.remarkView.setVisibility(View.GONE);
            } else {
                holder.remarkView.setVisibility(View.VISIBLE);
                holder.remarkView.setText("备注信息：" + obj.getRemark());
            }

            // Listeners are replaced on every bind so they act on this row's card, not on the card
            // a recycled holder showed before.
            holder.phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL only opens the dialer with the number filled in; an empty mobile
                    // shows 号码无效 instead.
                    if (!TextUtils.isEmpty(obj.getMobile())) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + obj.getMobile()));
                        BaoxianDQListActivity.this.startActivity(intent);
                    } else {
                        ToastUtil.showToast("号码无效");
                    }
                }
            });
            holder.notifyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    carNums.clear();
                    // Reuses the shared carNums list with just this row's plate, replacing
                    // whatever the last reminder sent.
                    carNums.add(obj.getCar_num());
                    long time = System.currentTimeMillis() / 1000;
                    String sign = AccountPrefs.encodeLong(time);
                    apiService.notifyInsurance(carNums, AccountPrefs.getUserToken(), time, sign)
                            .compose(SchedulerTransformers.ioToMainThread())
                            .subscribe(response -> handleNotify(response), e -> logError(e));
                }

                // A non-empty data list is taken as plates whose owners are not bound to the
                // official account, so only a warning shows; an empty or null list counts as
                // success and reloads the whole list from page 1.
                private void handleNotify(BxNotifyResponse response) {
                    if (response.success()) {
                        List<String> wxNotBindList = response.getData();
                        if (wxNotBindList != null && wxNotBindList.size() > 0) {
                            ToastUtil.showToast("客户未绑定公众号");
                        } else {
                            ToastUtil.showToast("提醒成功");

                            // page must be reset so loadData clears cards instead of appending to
                            // them.
                            page = 1;
                            loadData();
                        }
                    }
                }

                private void logError(Throwable e) {
                    e.printStackTrace();
                }
            });
            holder.toubaoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String username = AccountPrefs.getToubaoUsername();
                    String password = AccountPrefs.getToubaoPsw();

                    // Both stored insurance-account fields must be non-empty; otherwise the toast
                    // tells the user where to bind them.
                    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                        // open the insurance page with the bound account and a signed key
                        long time = System.currentTimeMillis() / 1000;
                        // k is SignUtil.sign over plate, owner name, password, time, username and
                        // a fixed suffix, joined in that order.
                        String k = SignUtil.sign(obj.getCar_num() + obj.getReal_name() + password + time + username + "YOUR_SIGN_SALT");
                        // Every query value except t is URI-encoded; t is the same seconds value
                        // that went into k.
                        String url = "https://wx.insurance.example/App/Index/index/" + "?u=" + Uri.encode(username) + "&p=" + Uri.encode(password) + "&t=" + time + "&k=" + Uri.encode(k) + "&n=" + Uri.encode(obj.getReal_name()) + "&l=" + Uri.encode(obj.getCar_num());
                        WebViewActivity.launch(BaoxianDQListActivity.this, url);
                    } else {
                        ToastUtil.showToast("尚未绑定投保账号，更多->绑定投保账号");
                    }
                }
            });
            holder.toubaoAlreadyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks for confirmation showing the plate; only the positive button sends
                    // anything.
                    final StandardDialog dialog = StandardDialog.newInstance();
                    dialog.setTitle("确定设为已投保？");
                    dialog.setMessage(obj.getCar_num());
                    dialog.setNegativeButton("取消", v -> dismissDialog(dialog, v));
                    dialog.setPositiveButton("确定", v -> markInsured(dialog, obj, v));
                    dialog.show(getSupportFragmentManager(), "");
                }

                // Closes the dialog first, then sends status 1 for this plate; a successful reply
                // reloads the list from page 1.
                private void markInsured(StandardDialog dialog, CardCarObj obj, View view) {
                    dialog.dismiss();

                    long time = System.currentTimeMillis() / 1000;
                    String sign = AccountPrefs.encodeLong(time);
                    apiService.changeInsuranceStatus(obj.getCar_num(), 1, AccountPrefs.getUserToken(), time, sign)
                            .compose(SchedulerTransformers.ioToMainThread())
                            .subscribe(response -> handleResponse(response), e -> logError(e));
                }

                private void dismissDialog(StandardDialog dialog, View view) {
                    dialog.dismiss();
                }

                private void handleResponse(BaseResponse response) {
                    if (response.success()) {

                        // Reset so loadData clears cards before fetching the updated list.
                        page = 1;
                        loadData();
                    }
                }

                private void logError(Throwable e) {
                    e.printStackTrace();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 if cards is null; the field starts as an empty list.
            return cards != null ? cards.size() : 0;
        }

        /**
         * Looks up each row view once per inflated layout, so binding a row does not search the
         * view hierarchy.
         */
        class CardHolder extends RecyclerView.ViewHolder {
            TextView indexView;
            TextView carNumView;
            TextView timeView;
            TextView nameView;
            TextView phoneView;
            TextView brandView;
            TextView companyView;
            TextView preNotifyView;
            TextView remarkView;
            TextView dayView;
            TextView notifyView;
            ImageView optionView;
            TextView toubaoView;
            TextView toubaoAlreadyView;

            public CardHolder(View view) {
                super(view);
                carNumView = view.findViewById(R.id.tv_car_num);
                timeView = view.findViewById(R.id.tv_time);
                nameView = view.findViewById(R.id.tv_name);
                phoneView = view.findViewById(R.id.tv_phone);
                brandView = view.findViewById(R.id.tv_brand);
                remarkView = view.findViewById(R.id.tv_remark);
                optionView = view.findViewById(R.id.iv_option);
                dayView = view.findViewById(R.id.tv_day);
                notifyView = view.findViewById(R.id.tv_notify);
                companyView = view.findViewById(R.id.tv_company);
                preNotifyView = view.findViewById(R.id.tv_pre_notify);
                indexView = view.findViewById(R.id.tv_index);
                toubaoView = view.findViewById(R.id.tv_toubao);
                toubaoAlreadyView = view.findViewById(R.id.tv_toubao_already);
            }
        }
    }
}
