/*
 * Lets the user pick how many uses of each project and how many units of each product to redeem
 * from the packages on one card, then submits those picks against an order. start puts the order
 * and card ids into the intent, and onCreate reads them back, getting 0 for any that is missing.
 * onCreate then builds both lists and calls loadTaocans, whose callback flattens every package
 * into two shared lists. The two adapters render those lists and change each row's pick in place
 * through plus and minus buttons, while refreshCounts turns the picks into the counter text and
 * the ensure button's enabled state. The ensure tap reads the same lists to build the parallel id
 * and count lists it submits.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.MealProductObj;
import com.zendenor.chedian.support.api.models.bean.MealProjectObj;
import com.zendenor.chedian.support.api.models.bean.TaoCanObj;
import com.zendenor.chedian.support.api.models.response.TaocanListResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐兑换界面
 */

public class SelectTaoCanActivity extends BaseAppCompatActivity implements View.OnClickListener {


    private RecyclerView projectList;
    private int cardId;

    /**
     * Raw package list from the last successful load, used only as the source that onTaocanLoaded
     * flattens.
     */
    private List<TaoCanObj> taoCans;
    /**
     * Rows flattened across all packages, in package order; ProjectAdapter binds by index into
     * this list, and each row's select_num holds the user's pick, so this list is the only record
     * of the selection.
     */
    private List<MealProjectObj> projects = new ArrayList<>();
    private List<MealProductObj> products = new ArrayList<>();

    private TextView emptyProjectText;
    private RecyclerView productList;
    private TextView emptyProductText;
    private TextView numText;
    private TextView ensureButton;
    private ProjectAdapter projectAdapter;
    private ProductAdapter productAdapter;

    private List<MealProjectObj> projectCache = new ArrayList<>();
    private List<MealProductObj> productCache = new ArrayList<>();
    /**
     * Parallel lists rebuilt on every ensure tap: entry i of projectIds goes with entry i of
     * projectCounts, and likewise for the product pair, so each pair must always be appended
     * together.
     */
    private List<Integer> projectIds = new ArrayList<>();
    private List<Integer> projectCounts = new ArrayList<>();
    private List<Integer> productIds = new ArrayList<>();
    private List<Integer> productCounts = new ArrayList<>();
    private int orderId;

    /**
     * onCreate reads both extras back under these same keys; a caller that leaves one out gets 0
     * for it.
     */
    public static void start(Context context, int orderId, int cardId) {
        Intent starter = new Intent(context, SelectTaoCanActivity.class);
        starter.putExtra("order_id", orderId);
        starter.putExtra("card_id", cardId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taocan_select);
        orderId = getIntent().getIntExtra("order_id", 0);
        cardId = getIntent().getIntExtra("card_id", 0);
        // initViews must run first, because the load callbacks touch the adapters and empty-state
        // views that it assigns.
        initViews();
        loadTaocans();
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        TextView title = (TextView) findViewById(R.id.tv_title);
        projectList = (RecyclerView) findViewById(R.id.recycleview_project);
        productList = (RecyclerView) findViewById(R.id.recycleview_product);
        emptyProjectText = (TextView) findViewById(R.id.tv_empty_project);
        emptyProductText = (TextView) findViewById(R.id.tv_empty_product);
        numText = (TextView) findViewById(R.id.tv_num);
        ensureButton = (TextView) findViewById(R.id.tv_ensure);

        backView.setOnClickListener(this);
        ensureButton.setOnClickListener(this);

        projectList.setLayoutManager(new LinearLayoutManager(this));
        projectAdapter = new ProjectAdapter();
        projectList.setAdapter(projectAdapter);
        projectList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        productList.setLayoutManager(new LinearLayoutManager(this));
        productAdapter = new ProductAdapter();
        productList.setAdapter(productAdapter);
        productList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    }

    private void loadTaocans() {
        // These lists are cleared before the request because onTaocanLoaded only appends to them,
        // so a reload would otherwise add every package a second time.
        projects.clear();
        products.clear();
        String token = AccountPrefs.getUserToken();
        // The request is stamped with the current time in whole seconds (5,250 ms gives 5), and
        // the signature is derived from that same value, so both must come from one reading of the
        // clock.
        long time = System.currentTimeMillis() / 1000;
        String signature = AccountPrefs.encodeLong(time);

        apiService.getTaocanList(cardId, token, time, signature)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe((TaocanListResponse response) -> onTaocanLoaded(response),
                        error -> onTaocanFailed(error));
    }

    private static void logFailure(Throwable error) {
        error.printStackTrace();
    }

    /**
     * On a request error both sections switch to their empty text, so no list is shown to pick
     * from.
     */
    private void onTaocanFailed(Throwable error) {
        logFailure(error);
        projectList.setVisibility(View.GONE);
        emptyProjectText.setVisibility(View.VISIBLE);
        productList.setVisibility(View.GONE);
        emptyProductText.setVisibility(View.VISIBLE);
    }

    private void onTaocanLoaded(TaocanListResponse response) {
        // A response whose success() is false changes nothing on screen.
        if (response.success()) {
            taoCans = response.getData();
            // Projects and products from all packages are concatenated: packages with 2 and 3
            // projects give 5 project rows in package order, with no merging of equal ids.
            for (TaoCanObj taoCan : taoCans) {
                projects.addAll(taoCan.getTaocan_project());
                products.addAll(taoCan.getTaocan_product());
            }
            // Each section decides on its own whether to show its list or its empty text.
            if (projects.size() > 0) {
                if (projectAdapter != null) projectAdapter.notifyDataSetChanged();
                projectList.setVisibility(View.VISIBLE);
                emptyProjectText.setVisibility(View.GONE);
            } else {
                projectList.setVisibility(View.GONE);
                emptyProjectText.setVisibility(View.VISIBLE);
            }
            if (products.size() > 0) {
                if (productAdapter != null) productAdapter.notifyDataSetChanged();
                productList.setVisibility(View.VISIBLE);
                emptyProductText.setVisibility(View.GONE);
            } else {
                productList.setVisibility(View.GONE);
                emptyProductText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_ensure:
                // The four lists are cleared first so that a repeated tap does not send the
                // previous picks again.
                projectIds.clear();
                projectCounts.clear();
                productIds.clear();
                productCounts.clear();
                for (MealProjectObj project : projects) {
                    // Only rows with a positive pick are sent: picks 0, 2 and 1 on ids 7, 8 and 9
                    // give projectIds [8, 9] and projectCounts [2, 1].
                    if (project.getSelect_num() > 0) {
                        projectIds.add(project.getId());
                        projectCounts.add(project.getSelect_num());
                    }
                }
                for (MealProductObj product : products) {
                    if (product.getSelect_num() > 0) {
                        productIds.add(product.getId());
                        productCounts.add(product.getSelect_num());
                    }
                }
                String token = AccountPrefs.getUserToken();
                long time = System.currentTimeMillis() / 1000;
                String signature = AccountPrefs.encodeLong(time);
                // The order id from the intent ties this redemption to that order; on an error the
                // screen stays open and shows a retry toast.
                apiService.exchangeTaocan(orderId,projectIds,projectCounts,productIds,productCounts,
                        token, time, signature)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe((BaseResponse response) -> onSubmitResult(response),
                                error -> {
                                    logError(error);
                                    ToastUtil.showToast("兑换失败，请重试");
                                });
                break;
            default:
                break;
        }
    }

    private static void logError(Throwable error) {
        error.printStackTrace();
    }

    /**
     * The server's message is shown in either case, and the screen closes only when success() is
     * true, so after a rejection the user can adjust the picks and submit again.
     */
    private void onSubmitResult(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) finish();
    }

    /**
     * Binds projects by index and changes each row's select_num directly on the shared objects, so
     * refreshCounts and the ensure tap see every change with no separate sync step.
     */
    class ProjectAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return projects != null ? projects.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so it takes no layout params from the
            // RecyclerView.
            View view = View.inflate(SelectTaoCanActivity.this, R.layout.item_taocan_project, null);
            RecyclerView.ViewHolder viewHolder = new ProjectViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProjectViewHolder projectHolder = (ProjectViewHolder) holder;
            final MealProjectObj project = projects.get(position);
            projectHolder.nameText.setText(project.getProject_name());
            // The remaining count is also the upper limit that the plus button enforces.
            projectHolder.remainText.setText("剩余次数: " + project.getS_num());
            projectHolder.numText.setText(String.valueOf(project.getSelect_num()));
            // Listeners are attached again on every bind, so a recycled holder always acts on the
            // project now at its position.
            projectHolder.subButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus stops at zero, so a pick never goes negative.
                    if (project.getSelect_num() > 0) {
                        project.setNumSub();
                        // All rows are redrawn, not just this one, and refreshCounts then updates
                        // the total and the ensure button.
                        notifyDataSetChanged();
                        refreshCounts();
                    }
                }
            });
            projectHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plus stops at s_num: with 3 remaining and 3 already picked, further taps do
                    // nothing.
                    if (project.getSelect_num() < project.getS_num()) {
                        project.setNumAdd();
                        notifyDataSetChanged();
                        refreshCounts();
                    }
                }
            });
        }

        class ProjectViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            TextView remainText;
            TextView numText;
            ImageView subButton;
            ImageView addButton;

            public ProjectViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                remainText = (TextView) itemView.findViewById(R.id.tv_num_last);
                numText = (TextView) itemView.findViewById(R.id.tv_num);
                subButton = (ImageView) itemView.findViewById(R.id.iv_sub);
                addButton = (ImageView) itemView.findViewById(R.id.iv_add);
            }
        }
    }


    /**
     * Works the same way as ProjectAdapter but over products, using the same row layout and view
     * ids to show the product name and the remaining quantity.
     */
    class ProductAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return products != null ? products.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(SelectTaoCanActivity.this, R.layout.item_taocan_project, null);
            RecyclerView.ViewHolder viewHolder = new ProductViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProductViewHolder productHolder = (ProductViewHolder) holder;
            final MealProductObj product = products.get(position);
            productHolder.nameText.setText(product.getProduct_name());
            productHolder.remainText.setText("剩余数量: " + product.getS_num());
            productHolder.numText.setText(String.valueOf(product.getSelect_num()));
            productHolder.subButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product.getSelect_num() > 0) {
                        product.setNumSub();
                        notifyDataSetChanged();
                        refreshCounts();
                    }
                }
            });
            productHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A product's pick is capped by its remaining quantity, just as a project's
                    // pick is capped by its remaining uses.
                    if (product.getSelect_num() < product.getS_num()) {
                        product.setNumAdd();
                        notifyDataSetChanged();
                        refreshCounts();
                    }
                }
            });
        }

        class ProductViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            TextView remainText;
            TextView numText;
            ImageView subButton;
            ImageView addButton;

            public ProductViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                remainText = (TextView) itemView.findViewById(R.id.tv_num_last);
                numText = (TextView) itemView.findViewById(R.id.tv_num);
                subButton = (ImageView) itemView.findViewById(R.id.iv_sub);
                addButton = (ImageView) itemView.findViewById(R.id.iv_add);
            }
        }
    }

    /**
     * Sums the picks across both lists, so 2 project uses and 1 product unit give 3, and enables
     * ensure only for a nonzero total. It is called only from the four plus and minus handlers.
     */
    private void refreshCounts() {
        int num = 0;
        for (MealProjectObj project : projects)
            num += project.getSelect_num();
        for (MealProductObj product : products)
            num += product.getSelect_num();
        numText.setText(String.valueOf(num));
        ensureButton.setEnabled(num > 0);
    }
}
