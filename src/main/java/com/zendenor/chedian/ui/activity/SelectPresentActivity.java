/*
 * Lets the user pick quantities of presents from a card and submit them against an order. start()
 * puts the order and card ids into the intent, and onCreate() reads them, builds two lists and
 * fetches the card detail. handleCardDetail() sends type-1 presents to the project list and every
 * other type to the product list. Each row's minus and plus buttons change the bound PresentObj's
 * select_num, kept between 0 and its s_num, and updateTotal() refreshes the footer count. The
 * ensure button gathers every present with a non-zero count into three parallel lists and submits
 * them; on success the screen closes.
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
import com.zendenor.chedian.support.api.models.bean.PresentObj;
import com.zendenor.chedian.support.api.models.response.CardDetailResponse;
import com.zendenor.chedian.support.utils.ApiUtils;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;

import java.util.ArrayList;
import java.util.List;

public class SelectPresentActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView emptyProjectView;
    private TextView emptyProductView;
    private TextView numView;
    private TextView ensureView;

    private RecyclerView productList;
    private RecyclerView projectList;

    private ProjectAdapter projectAdapter;
    private ProductAdapter productAdapter;

    private int orderId;
    private int cardId;

    /**
     * Raw present list from the last card-detail response; projectItems and productItems hold the
     * same PresentObj instances and back the two adapters, so the selected counts live inside
     * these objects.
     */
    private List<PresentObj> presents;
    private List<PresentObj> projectItems = new ArrayList<>();
    private List<PresentObj> productItems = new ArrayList<>();

    /**
     * Parallel lists, so index i of each list describes the same selected present; they are
     * cleared and rebuilt on every ensure click.
     */
    private List<Integer> selectedIds = new ArrayList<>();
    private List<Integer> selectedNums = new ArrayList<>();
    private List<Integer> selectedTypes = new ArrayList<>();

    /**
     * The extra keys must match the ones onCreate reads, or the ids fall back to 0.
     */
    public static void start(Context context, int orderId, int cardId) {
        Intent intent = new Intent(context, SelectPresentActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("card_id", cardId);
        context.startActivity(intent);
    }

    /**
     * Shows the server message in every case; only success closes the screen, and other failures
     * leave it open so the user can submit again.
     */
    private void handleBaseResponse(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            finish();
        } else if (response.loginOut()) {
            handleLoginOut(response.getMsg());
        }
    }

    /**
     * loadPresents clears both lists before the request, so appending here does not duplicate
     * rows; for example, types [1, 2, 1] give two project rows and one product row.
     */
    private void handleCardDetail(CardDetailResponse response) {
        if (response.success()) {
            presents = response.getData().getPresent();
            for (PresentObj present : presents) {
                if (present.getType() == 1) {
                    projectItems.add(present);
                } else {
                    productItems.add(present);
                }
            }
            if (projectItems.size() > 0) {
                // The adapters exist because onCreate runs initViews before loadPresents.
                if (projectAdapter != null) {
                    projectAdapter.notifyDataSetChanged();
                }
                projectList.setVisibility(View.VISIBLE);
                emptyProjectView.setVisibility(View.GONE);
            } else {
                projectList.setVisibility(View.GONE);
                emptyProjectView.setVisibility(View.VISIBLE);
            }

            if (productItems.size() > 0) {
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }
                productList.setVisibility(View.VISIBLE);
                emptyProductView.setVisibility(View.GONE);
            } else {
                productList.setVisibility(View.GONE);
                emptyProductView.setVisibility(View.VISIBLE);
            }
        } else if (response.loginOut()) {
            handleLoginOut(response.getMsg());
        }
    }

    private static void logThrowable(Throwable throwable) {
        throwable.printStackTrace();
    }

    private static void logFailure(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Network-error path: shows both empty views, as for a response with no presents, and toasts a
     * fixed message.
     */
    private void showLoadFailed() {
        projectList.setVisibility(View.GONE);
        emptyProjectView.setVisibility(View.VISIBLE);
        productList.setVisibility(View.GONE);
        emptyProductView.setVisibility(View.VISIBLE);
        ToastUtil.showToast("加载失败");
    }

    /**
     * Must run before loadPresents, because handleCardDetail and showLoadFailed touch the views
     * and adapters set here.
     */
    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        TextView title = (TextView) findViewById(R.id.tv_title);
        projectList = (RecyclerView) findViewById(R.id.recycleview_project);
        productList = (RecyclerView) findViewById(R.id.recycleview_product);
        emptyProjectView = (TextView) findViewById(R.id.tv_empty_project);
        emptyProductView = (TextView) findViewById(R.id.tv_empty_product);
        numView = (TextView) findViewById(R.id.tv_num);
        ensureView = (TextView) findViewById(R.id.tv_ensure);

        backView.setOnClickListener(this);
        ensureView.setOnClickListener(this);

        projectList.setLayoutManager(new LinearLayoutManager(this));
        projectAdapter = new ProjectAdapter();
        projectList.setAdapter(projectAdapter);
        projectList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        productList.setLayoutManager(new LinearLayoutManager(this));
        productAdapter = new ProductAdapter();
        productList.setAdapter(productAdapter);
        productList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void loadPresents() {
        projectItems.clear();
        productItems.clear();
        String token = ApiUtils.getToken();
        // Timestamp in whole seconds; the sign is computed from that same value, so both must come
        // from this one reading.
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = ApiUtils.getSign(timestamp);
        // ioToMainThread delivers the callbacks on the main thread, which lets the handlers change
        // views directly.
        apiService.getCardDetail(cardId, token, timestamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> handleCardDetail(response), e -> {
                    logFailure(e);
                    showLoadFailed();
                });
    }

    /**
     * Sums select_num over both lists; for example, 2 on one project and 1 on one product shows 3
     * and enables ensure, while a total of 0 disables it.
     */
    private void updateTotal() {
        int num = 0;

        for (PresentObj present : projectItems) {
            num += present.getSelect_num();
        }

        for (PresentObj present : productItems) {
            num += present.getSelect_num();
        }

        numView.setText(String.valueOf(num));
        ensureView.setEnabled(num > 0 ? true : false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Projects are added before products, and only counts above 0 are kept; for example,
            // project id 5 with 2 and product id 9 with 1 give ids [5, 9] and nums [2, 1].
            case R.id.tv_ensure:
                selectedIds.clear();
                selectedNums.clear();
                selectedTypes.clear();
                for (PresentObj present : projectItems) {
                    if (present.getSelect_num() > 0) {
                        selectedIds.add(present.getId());
                        selectedNums.add(present.getSelect_num());
                        selectedTypes.add(present.getType());
                    }
                }
                for (PresentObj present : productItems) {
                    if (present.getSelect_num() > 0) {
                        selectedIds.add(present.getId());
                        selectedNums.add(present.getSelect_num());
                        selectedTypes.add(present.getType());
                    }
                }
                String token = ApiUtils.getToken();
                long timestamp = System.currentTimeMillis() / 1000;
                String sign = ApiUtils.getSign(timestamp);
                // Submit errors are only logged, with no toast, so the screen stays as it is.
                apiService.submitPresents(orderId, selectedIds, selectedNums, selectedTypes, token, timestamp, sign)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(response -> handleBaseResponse(response), e -> logThrowable(e));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_present_select);
        // Both ids default to 0 when the extra is missing.
        orderId = getIntent().getIntExtra("order_id", 0);
        cardId = getIntent().getIntExtra("card_id", 0);

        initViews();
        loadPresents();
    }

    /**
     * Rows for type-1 presents; its buttons change the bound PresentObj directly, and that object
     * is what the ensure click later reads.
     */
    class ProjectAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return projectItems != null ? projectItems.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProjectViewHolder viewHolder = (ProjectViewHolder) holder;
            PresentObj present = projectItems.get(position);
            viewHolder.nameView.setText(present.getProject_name());
            viewHolder.lastNumView.setText("剩余次数: " + present.getS_num());
            viewHolder.numView.setText(present.getSelect_num() + "");
            // The listeners are set again on every bind, so each one captures the present at the
            // current position rather than one from a recycled row.
            viewHolder.subView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The > 0 check keeps the count from going below zero.
                    if (present.getSelect_num() > 0) {
                        present.setNumSub();
                        // Redraws the row's number, then recounts the footer total.
                        ProjectAdapter.this.notifyDataSetChanged();
                        updateTotal();
                    }
                }
            });
            viewHolder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Capped at the remaining count s_num; for example, with s_num 3 and
                    // select_num 3, further taps do nothing.
                    if (present.getSelect_num() < present.getS_num()) {
                        present.setNumAdd();
                        ProjectAdapter.this.notifyDataSetChanged();
                        updateTotal();
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the row is not attached here; the RecyclerView attaches
            // it.
            View view = View.inflate(SelectPresentActivity.this, R.layout.item_taocan_project, null);
            return new ProjectViewHolder(view);
        }

        /**
         * Caches the row's views so binding does not repeat findViewById.
         */
        class ProjectViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView lastNumView;
            TextView numView;
            ImageView subView;
            ImageView addView;

            public ProjectViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                lastNumView = (TextView) itemView.findViewById(R.id.tv_num_last);
                numView = (TextView) itemView.findViewById(R.id.tv_num);
                subView = (ImageView) itemView.findViewById(R.id.iv_sub);
                addView = (ImageView) itemView.findViewById(R.id.iv_add);
            }
        }
    }

    /**
     * Mirrors ProjectAdapter over productItems: the same layout and the same bounded minus/plus
     * logic, but a different remaining-count label.
     */
    class ProductAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return productItems != null ? productItems.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            PresentObj present = productItems.get(position);
            viewHolder.nameView.setText(present.getProject_name());
            viewHolder.lastNumView.setText("剩余数量: " + present.getS_num());
            viewHolder.numView.setText(present.getSelect_num() + "");
            viewHolder.subView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count cannot go below zero, as in the project rows.
                    if (present.getSelect_num() > 0) {
                        present.setNumSub();
                        ProductAdapter.this.notifyDataSetChanged();
                        updateTotal();
                    }
                }
            });
            viewHolder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count cannot go above s_num, as in the project rows.
                    if (present.getSelect_num() < present.getS_num()) {
                        present.setNumAdd();
                        ProductAdapter.this.notifyDataSetChanged();
                        updateTotal();
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the same row layout as the project list.
            View view = View.inflate(SelectPresentActivity.this, R.layout.item_taocan_project, null);
            return new ProductViewHolder(view);
        }


        class ProductViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView lastNumView;
            TextView numView;
            ImageView subView;
            ImageView addView;

            public ProductViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                lastNumView = (TextView) itemView.findViewById(R.id.tv_num_last);
                numView = (TextView) itemView.findViewById(R.id.tv_num);
                subView = (ImageView) itemView.findViewById(R.id.iv_sub);
                addView = (ImageView) itemView.findViewById(R.id.iv_add);
            }
        }
    }
}
