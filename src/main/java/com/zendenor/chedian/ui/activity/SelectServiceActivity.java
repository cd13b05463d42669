/*
 * Lets the user pick service projects for an order and submit them. Services are fetched from the
 * server by keyword and category into `services` and shown by ServiceAdapter. Tapping a row copies
 * it into `selectedServices`, which SelectedServiceAdapter shows in a cart panel that can be
 * toggled open and closed; its delete buttons remove entries again. The confirm button sends the
 * ids of the cart entries together with the order id and user type, and closes the screen on
 * success. Categories for the picker dialog are loaded once at start, and every server call
 * carries the user token, the current time in seconds and a signature derived from that time.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.ProjectCatObj;
import com.zendenor.chedian.support.api.models.bean.ServiceProject;
import com.zendenor.chedian.support.api.models.response.ProjectCatResponse;
import com.zendenor.chedian.support.api.models.response.ServiceResponse;
import com.zendenor.chedian.support.listener.ProjectCatCallback;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.ProjectCatDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择服务项目
 */

public class SelectServiceActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private ImageView backButton;
    private RelativeLayout rootLayout;
    private RecyclerView serviceList;
    private ServiceAdapter serviceAdapter;
    private TextView countText;
    private TextView emptyText;
    private RelativeLayout cartLayout;
    private RelativeLayout cartListLayout;
    private TextView emptyCartText;
    private RecyclerView cartList;
    private SelectedServiceAdapter selectedAdapter;
    private TextView titleText;
    private TextView selectText;
    private ImageView refreshButton;
    private ImageView addButton;
    private TextView ensureText;
    private EditText keywordInput;
    /**
     * Category list handed to the picker dialog; it stays null until loadCategories gets a
     * successful response.
     */
    private List<ProjectCatObj> categories;
    private String categoryName;
    /**
     * Category filter sent with every service query; it is 0 until the user picks a category in
     * the dialog.
     */
    private int categoryId;
    private int orderId;
    private int userType;
    /**
     * Rows of ServiceAdapter; they are cleared at the start of each load and refilled only by the
     * reply to the newest request.
     */
    private List<ServiceProject> services = new ArrayList<>();
    /**
     * Cart contents in the order they were tapped; these are the rows of SelectedServiceAdapter
     * and the source of the ids submitted on confirm.
     */
    private List<ServiceProject> selectedServices = new ArrayList<>();
    private boolean cartVisible = false;
    private String keyword = "";
    /**
     * Counts the service requests issued so far; a reply is applied only if the number captured
     * for its request still equals this value.
     */
    private int serviceRequestSeq = 0;

    /**
     * Launches the screen with the order id and user type extras that onCreate reads back, getting
     * 0 when an extra is absent.
     */
    public static void start30(Context context, int orderId, int userType) {
        Intent starter = new Intent(context, SelectServiceActivity.class);
        starter.putExtra("order_id", orderId);
        starter.putExtra("user_type", userType);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectservice);
        orderId = getIntent().getIntExtra("order_id", 0);
        userType = getIntent().getIntExtra("user_type", 0);
        // The first loadServices runs before setupLists creates the adapter, which is why
        // loadServices and onServicesResponse null-check serviceAdapter.
        initViews();
        loadServices();
        setupLists();
        loadCategories();
    }

    private float[] floatBuffer = new float[2];

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        rootLayout = (RelativeLayout) findViewById(R.id.rlContainer);
        serviceList = (RecyclerView) findViewById(R.id.recycleview);
        countText = (TextView) findViewById(R.id.tv_num);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        cartLayout = (RelativeLayout) findViewById(R.id.rl_cart);
        cartListLayout = (RelativeLayout) findViewById(R.id.rl_cart_recycle);
        emptyCartText = (TextView) findViewById(R.id.tv_empty_cart);
        cartList = (RecyclerView) findViewById(R.id.rv_cart);
        titleText = (TextView) findViewById(R.id.tv_title);
        selectText = (TextView) findViewById(R.id.tv_select);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        addButton = (ImageView) findViewById(R.id.iv_add);
        ensureText = (TextView) findViewById(R.id.tv_ensure);
        keywordInput = (EditText) findViewById(R.id.et_keyword);

        backButton.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        ensureText.setOnClickListener(this);
        selectText.setOnClickListener(this);
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every edit of the keyword box starts a new query and spins the refresh icon to 270
            // degrees and back over 2 seconds, just as a manual refresh does.
            @Override
            public void afterTextChanged(Editable s) {
                loadServices();
                ObjectAnimator anim = ObjectAnimator
                        .ofFloat(refreshButton, "rotation", 0f, 270f, 0f);
                anim.setDuration(2000L);
                anim.start();
            }
        });
    }

    private void loadServices() {
        // Clears the shown rows right away so that results for an older keyword or category don't
        // stay visible while the new request runs.
        services.clear();
        if (serviceAdapter != null) {
            serviceAdapter.notifyDataSetChanged();
        }
        // Each call takes a new number. For example, typing "a" then "ab" issues requests 1 and 2;
        // if the reply for 1 arrives after 2 was sent, it is dropped because the counter is
        // already 2.
        final int seq = ++serviceRequestSeq;
        keyword = keywordInput.getText().toString();
        final String token = AccountPrefs.getUserToken();
        // Time is in whole seconds, and the signature is computed from this same value; both are
        // sent together.
        final long time = System.currentTimeMillis() / 1000;
        final String signature = AccountPrefs.encodeLong(time);

        this.apiService.getServiceList(keyword, categoryId, token, time, signature)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> {
                    if (seq == serviceRequestSeq) {
                        onServicesResponse(response);
                    }
                }, SelectServiceActivity::logFailure);
    }

    /**
     * Only a successful response with non-null data changes the list. A non-empty list is appended
     * to the already cleared `services` and hides the empty text, while an empty one shows it. A
     * failure or null data leaves the list empty and the empty text unchanged.
     */
    private void onServicesResponse(ServiceResponse response) {
        if (response.success()) {
            List<ServiceProject> data = response.getData();
            if (data != null) {
                if (data.size() > 0) {
                    services.addAll(data);
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }
                if (serviceAdapter != null) {
                    serviceAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Failures of the service query are only printed, so the list stays cleared.
     */
    private static void logFailure(Throwable t) {
        t.printStackTrace();
    }

    /**
     * Both lists use a vertical linear layout with divider lines between rows.
     */
    private void setupLists() {
        serviceList.setLayoutManager(new LinearLayoutManager(this));
        serviceAdapter = new ServiceAdapter();
        serviceList.setAdapter(serviceAdapter);
        serviceList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        cartList.setLayoutManager(new LinearLayoutManager(this));
        selectedAdapter = new SelectedServiceAdapter();
        cartList.setAdapter(selectedAdapter);
        cartList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_cart:
                // Toggles the cart panel; cartVisible mirrors the panel's current visibility.
                if (cartVisible) {
                    cartListLayout.setVisibility(View.GONE);
                    cartVisible = false;
                } else {
                    cartListLayout.setVisibility(View.VISIBLE);
                    cartVisible = true;
                }
                break;
            case R.id.tv_ensure:
                // Ids follow cart order; with an empty cart, an empty list is still sent.
                List<Integer> list = new ArrayList<>();
                for (int i = 0; i < selectedServices.size(); i++) {
                    list.add(selectedServices.get(i).getId());
                }
                final String token = AccountPrefs.getUserToken();
                final long time = System.currentTimeMillis() / 1000;
                final String signature = AccountPrefs.encodeLong(time);

                // The screen closes only when the server reports success; errors are printed and
                // the cart is kept.
                this.apiService.addOrderService(orderId, list, userType, token, time, signature)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(SelectServiceActivity.this::onSubmitResponse, SelectServiceActivity::logError);
                break;
            case R.id.tv_select:
                final ProjectCatDialog dialog = ProjectCatDialog.newInstance();
                // Passes categories as they are, so the dialog receives null if loadCategories has
                // not succeeded yet.
                dialog.setItems(categories);
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setListener(new ProjectCatCallback() {
                    @Override
                    public void onProjectCatSelected(ProjectCatObj cat) {
                        dialog.dismiss();
                        categoryName = cat.getName();
                        categoryId = cat.getId();
                        titleText.setText(categoryName);
                        loadServices();
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.iv_refresh:
                loadServices();
                ObjectAnimator anim = ObjectAnimator
                        .ofFloat(refreshButton, "rotation", 0f, 270f, 0f);
                anim.setDuration(2000L);
                anim.start();
                break;
            case R.id.iv_add:
                // Opens the add-project screen; nothing in this class reloads the list when that
                // screen returns, so new projects show up after a refresh or a new query.
                AddProjectActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * Ends the screen when the server accepts the added services; a non-success response leaves it
     * open and shows no message.
     */
    private void onSubmitResponse(BaseResponse r) {
        if (r.success()) {
            finish();
        }
    }

    private static void logError(Throwable t) {
        t.printStackTrace();
    }

    private void loadCategories() {
        final String token = AccountPrefs.getUserToken();
        final long time = System.currentTimeMillis() / 1000;
        final String signature = AccountPrefs.encodeLong(time);

        this.apiService.getProjectCatList(token, time, signature)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(SelectServiceActivity.this::onCategoriesResponse, SelectServiceActivity::logCategoryError);
    }

    /**
     * Replaces the category list only on success; otherwise categories keep their previous value.
     */
    private void onCategoriesResponse(ProjectCatResponse r) {
        if (r.success()) {
            categories = r.getData();
        }
    }

    private static void logCategoryError(Throwable t) {
        t.printStackTrace();
    }

    class ServiceAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Counts the shared services list, which loadServices clears and onServicesResponse
            // fills.
            return services != null ? services.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ServiceHolder h = (ServiceHolder) holder;
            final ServiceProject service = services.get(position);
            h.nameText.setText(service.getName());
            h.timeText.setText("施工时间：" + service.getFen() + "分钟");
            h.priceText.setText(service.getPrice() + "元");
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // contains relies on ServiceProject's equals, so a project already in the cart
                    // is refused with a toast instead of being added twice.
                    if (selectedServices.contains(service)) {
                        ToastUtil.showToast("请勿重复添加服务项目");
                    } else {
                        selectedServices.add(service);
                        // After an add the size is at least 1, so this branch always hides the
                        // empty-cart text and refreshes the cart list.
                        countText.setText(String.valueOf(selectedServices.size()));
                        if (selectedServices.size() > 0) {
                            emptyCartText.setVisibility(View.GONE);
                            if (selectedAdapter != null) {
                                selectedAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(SelectServiceActivity.this, R.layout.item_select_service, null);
            return new ServiceHolder(v);
        }

        class ServiceHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView timeText;
            TextView priceText;

            public ServiceHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_service_name);
                timeText = (TextView) itemView.findViewById(R.id.tv_service_time);
                priceText = (TextView) itemView.findViewById(R.id.tv_service_price);
            }
        }
    }

    class SelectedServiceAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return selectedServices != null ? selectedServices.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            SelectedServiceHolder h = (SelectedServiceHolder) holder;
            final ServiceProject service = selectedServices.get(position);
            h.nameText.setText(service.getName());
            h.timeText.setText("施工时间：" + service.getFen() + "分钟");
            h.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by object rather than by the bound position, so the captured service
                    // is removed even if rows have shifted since binding.
                    selectedServices.remove(service);
                    countText.setText(String.valueOf(selectedServices.size()));
                    selectedAdapter.notifyDataSetChanged();
                    // The empty-cart text comes back only when the last entry is removed.
                    if (selectedServices.size() == 0) {
                        emptyCartText.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(SelectServiceActivity.this, R.layout.item_selected_project, null);
            return new SelectedServiceHolder(v);
        }

        class SelectedServiceHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView timeText;
            ImageView deleteButton;

            public SelectedServiceHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_service_name);
                timeText = (TextView) itemView.findViewById(R.id.tv_service_time);
                deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
            }
        }
    }
}
