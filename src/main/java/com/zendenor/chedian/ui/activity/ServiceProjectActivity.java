/*
 * Lets the user pick a service item from a server list filtered by a keyword and an optional
 * category, and hands the choice back to the caller. onCreate wires the views, fires the first
 * search, attaches the adapter and fetches the categories. Each search response arrives on the
 * main thread and replaces the services field, which the adapter reads directly on every bind.
 * Keyword edits and category picks both lead into performSearch, and a sequence counter lets only
 * the newest response update the list. Tapping a row returns that single item with RESULT_OK in
 * the launching Intent; the ensure button returns the selectedServices list instead.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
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
import com.zendenor.chedian.support.api.models.bean.Account;
import com.zendenor.chedian.support.api.models.bean.ProjectCatObj;
import com.zendenor.chedian.support.api.models.bean.ServiceProject;
import com.zendenor.chedian.support.api.models.response.ProjectCatResponse;
import com.zendenor.chedian.support.api.models.response.ServiceResponse;
import com.zendenor.chedian.support.listener.ProjectCatCallback;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.SignUtil;
import com.zendenor.chedian.ui.dialog.ProjectCatDialog;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述 选择服务项目
 */

public class ServiceProjectActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView backIcon;
    private ImageView addIcon;
    private ImageView refreshIcon;
    private RecyclerView recyclerView;
    private EditText keywordEdit;
    private TextView titleText;
    private RelativeLayout cartLayout;
    private RecyclerView cartRecyclerView;
    private TextView ensureText;
    private TextView selectText;
    private TextView numText;
    private RelativeLayout containerLayout;
    private TextView emptyText;

    private ServiceAdapter adapter;
    private float[] point = new float[2];
    // 存储服务
    private List<ServiceProject> services = new ArrayList<>();
    /**
     * Returned under the "services" extra by the ensure button; the cast to Serializable holds
     * because the field starts as an ArrayList.
     */
    private List<ServiceProject> selectedServices = new ArrayList<>();

    /**
     * Copied from the edit box at the start of each search, so it matches the text the latest
     * request was sent with.
     */
    private String keyword = "";

    /**
     * Mirrors whether the cart list is showing; the cart click flips it together with the
     * visibility of cartRecyclerView.
     */
    private boolean cartExpanded = false;

    /**
     * Category id sent with each search; it keeps the int default 0 until a category is picked in
     * the dialog.
     */
    private int selectedCatId;
    private String selectedCatName;
    /**
     * Stays null until loadProjectCats gets a successful response; the category dialog receives
     * whatever this holds when it is opened.
     */
    private List<ProjectCatObj> projectCats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectservice);
        initViews();
        // The search starts before the adapter exists, but its result is delivered through the
        // main thread, so it is handled only after onCreate returns and initRecycler has set the
        // adapter.
        performSearch();
        initRecycler();
        loadProjectCats();
    }

    private void initViews() {
        backIcon = findViewById(R.id.iv_back);
        containerLayout = findViewById(R.id.rlContainer);
        recyclerView = findViewById(R.id.recycleview);
        numText = findViewById(R.id.tv_num);
        keywordEdit = findViewById(R.id.et_keyword);
        emptyText = findViewById(R.id.tv_empty);

        LinearLayout cartWrapper = findViewById(R.id.ll_cart);
        cartLayout = findViewById(R.id.rl_cart);
        cartRecyclerView = findViewById(R.id.rv_cart);
        titleText = findViewById(R.id.tv_title);
        selectText = findViewById(R.id.tv_select);
        refreshIcon = findViewById(R.id.iv_refresh);
        addIcon = findViewById(R.id.iv_add);
        ensureText = findViewById(R.id.tv_ensure);

        cartWrapper.setVisibility(View.GONE);

        backIcon.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        addIcon.setOnClickListener(this);
        ensureText.setOnClickListener(this);
        selectText.setOnClickListener(this);

        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new request. Only the latest request's response replaces
                // the list.
                performSearch();
            }
        });
    }

    /**
     * Counts searches started. Example: typing "a" then "b" sends requests 1 and 2; if request 1
     * answers last, searchSeq is already 2 and its result is ignored.
     */
    private int searchSeq = 0;

    private void performSearch() {
        final int seq = ++searchSeq;
        // Spins the refresh icon to 270 degrees and back over 2000 ms as a busy cue; it runs for
        // that fixed time whether or not the request has finished.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 270f,
                0f);
        rotation.setDuration(2000);
        rotation.start();
        keyword = keywordEdit.getText().toString();
        String json = AccountPrefs.getAccount();
        // The token comes from the stored account JSON parsed with Gson, unlike loadProjectCats,
        // which reads the token from AccountPrefs directly.
        Account account = new Gson().fromJson(json, Account.class);
        // Seconds since the epoch: integer division drops the milliseconds, so 2999 ms gives 2.
        // The signature below is computed from a fixed prefix followed by this value.
        long timestamp = System.currentTimeMillis() / 1000;
        String encode = SignUtil.sign("YOUR_SIGN_SALT" + timestamp);
        // Errors are only printed; the list, the empty text and the animation are left as they
        // were.
        apiService.getServiceList(keyword, selectedCatId, account.getToken(), timestamp,
                encode)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> {
                    // seq was captured when this request started; a mismatch means a newer search
                    // has begun and this response is stale.
                    if (seq == searchSeq) {
                        onServicesLoaded(response);
                    }
                }, e -> logFailure(e));
    }

    /**
     * Responses that are not successful are ignored, so the previous list stays on screen.
     */
    private void onServicesLoaded(ServiceResponse response) {
        if (response.success()) {
            // Replaces the list reference instead of copying into it; since the adapter reads this
            // field on every bind, notifying it is enough to redraw.
            services = response.getData();
            // A null or empty result shows the empty text; getItemCount then reports zero rows
            // because it guards against null.
            if (services != null && services.size() > 0) {
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private static void logFailure(Throwable e) {
        e.printStackTrace();
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ServiceAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration
                .VERTICAL));
    }

    /**
     * Raw-typed adapter; onBindViewHolder casts each holder back to ServiceViewHolder, which holds
     * because onCreateViewHolder creates no other type.
     */
    class ServiceAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(ServiceProjectActivity.this, R.layout
                    .item_select_service, null);
            return new ServiceViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
            ServiceProject service = services.get(position);
            viewHolder.nameText.setText(service.getName());
            // Shows the construction time in minutes and the price with a yuan suffix, both as the
            // server returned them.
            viewHolder.timeText.setText("施工时间：" + service.getFen() + "分钟");
            viewHolder.priceText.setText(service.getPrice() + "元");
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds the chosen item to the launching Intent's extras under "service" and
                    // returns it with RESULT_OK, so the caller gets its own extras back plus the
                    // pick.
                    Intent intent = getIntent();
                    Bundle bundle = intent.getExtras();
                    bundle.putSerializable("service", service);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return services != null ? services.size() : 0;
        }

        class ServiceViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            TextView timeText;
            TextView priceText;

            public ServiceViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_service_name);
                timeText = itemView.findViewById(R.id.tv_service_time);
                priceText = itemView.findViewById(R.id.tv_service_price);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_cart:
                // Flips the cart list's visibility and keeps cartExpanded in step, so the next
                // click reverses it.
                if (cartExpanded) {
                    cartRecyclerView.setVisibility(View.GONE);
                    cartExpanded = false;
                } else {
                    cartRecyclerView.setVisibility(View.VISIBLE);
                    cartExpanded = true;
                }
                break;
            case R.id.tv_ensure:
                // Returns selectedServices under "services" in the launching Intent's extras; this
                // is the multi-item counterpart of a row click.
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                bundle.putSerializable("services", (Serializable) selectedServices);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_select:
                // A fresh category dialog is built on each tap; cancel only dismisses it.
                ProjectCatDialog dialog = ProjectCatDialog.newInstance();
                dialog.setItems(projectCats);
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setListener(new ProjectCatCallback() {
                    @Override
                    public void onProjectCatSelected(ProjectCatObj item) {
                        // Picking a category sets the title and re-runs the search with the
                        // current keyword and the new category id; the sequence check drops any
                        // older search still in flight.
                        dialog.dismiss();
                        selectedCatName = item.getName();
                        selectedCatId = item.getId();
                        titleText.setText(selectedCatName);
                        performSearch();
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    /**
     * Fetched once at creation, so the category dialog can be opened before this request returns.
     */
    private void loadProjectCats() {
        String token = AccountPrefs.getUserToken();
        long timestamp = System.currentTimeMillis() / 1000;
        String encode = AccountPrefs.encodeLong(timestamp);
        apiService.getProjectCatList(token, timestamp, encode)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> onProjectCatsLoaded(response), e -> logError(e));
    }

    /**
     * Only successful responses replace projectCats; on failure it keeps its earlier value, which
     * is null if nothing has loaded.
     */
    private void onProjectCatsLoaded(ProjectCatResponse response) {
        if (response.success()) {
            projectCats = response.getData();
        }
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }
}
