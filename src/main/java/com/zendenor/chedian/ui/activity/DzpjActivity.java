/*
 * Builds an on-screen settlement receipt for one order and can save it as a PNG image. onCreate
 * reads the order id from the intent and the store account from preferences, stored as JSON. It
 * then runs initViews before loadData, because onResponse writes into the views that initViews
 * looks up. onResponse fills the header, the totals, the store footer and two RecyclerViews, whose
 * adapters read the shared projects and products fields. The export path posts a capture of the
 * receipt layout to the main thread, draws it onto a bitmap and writes that bitmap to external
 * storage.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.Account;
import com.zendenor.chedian.support.api.models.bean.DzpjObj;
import com.zendenor.chedian.support.api.models.bean.OrderProductObj;
import com.zendenor.chedian.support.api.models.bean.OrderProjectObj;
import com.zendenor.chedian.support.api.models.response.DzpjResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.util.DateUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class DzpjActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * This is 0 when the intent has no "order_id" extra, which is the default passed to
     * getIntExtra.
     */
    private int orderId;

    private ProjectAdapter projectAdapter;
    private ProductAdapter productAdapter;

    private LinearLayout dzpjLayout;
    private RecyclerView projectList;
    private RecyclerView productList;

    private LinearLayout projectLayout;
    private LinearLayout productLayout;

    private TextView titleView;
    private TextView orderSnView;
    private TextView carNumView;
    private TextView brandView;
    private TextView nameView;
    private TextView phoneView;
    private TextView timeView;
    private TextView payableView;
    private TextView paidView;

    private TextView storeNameView;
    private TextView storePhoneView;
    private TextView storeFaxView;
    private TextView storeAddressView;

    private List<OrderProjectObj> projects;
    private List<OrderProductObj> products;

    private Account account;

    /**
     * Holds the last receipt that came back with data; it stays null until then.
     */
    private DzpjObj dzpj;

    /**
     * The order id travels under the key "order_id", the same key onCreate reads.
     */
    public static void start(Context context, int orderId){
        Intent starter = new Intent(context, DzpjActivity.class);
        starter.putExtra("order_id", orderId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dzpj);
        orderId = getIntent().getIntExtra("order_id", 0);
        // The account is parsed once here; the store name, phone, fax and address on the receipt
        // come from it, not from the API response.
        account = new Gson().fromJson(AccountPrefs.getAccount(), Account.class);
        initViews();
        loadData();
    }

    class ProjectAdapter extends RecyclerView.Adapter{

        @Override
        public int getItemCount() {
            return projects != null ? projects.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProjectViewHolder viewHolder = (ProjectViewHolder) holder;
            OrderProjectObj project = projects.get(position);
            // The label is one-based: position 0 shows "1.", position 4 shows "5.".
            viewHolder.indexView.setText((position + 1) + ".");
            viewHolder.nameView.setText(project.getProject_name());
            viewHolder.priceView.setText(project.getPrice() + "元");
            // Project rows show no model text, so the shared row's model field is always hidden
            // here.
            viewHolder.xinghaoView.setVisibility(View.GONE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both adapters inflate item_dzpj_project, so project and product rows share one
            // layout and the same view ids.
            View view = View.inflate(DzpjActivity.this, R.layout.item_dzpj_project, null);
            ProjectViewHolder viewHolder = new ProjectViewHolder(view);
            return viewHolder;
        }

        class ProjectViewHolder extends RecyclerView.ViewHolder{

            TextView indexView;
            TextView nameView;
            TextView priceView;
            TextView xinghaoView;

            public ProjectViewHolder(View itemView) {
                super(itemView);
                indexView = (TextView) itemView.findViewById(R.id.tv_index);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                priceView = (TextView) itemView.findViewById(R.id.tv_price);
                xinghaoView = (TextView) itemView.findViewById(R.id.tv_xinghao);
            }
        }
    }

    class ProductAdapter extends RecyclerView.Adapter{

        @Override
        public int getItemCount() {
            return products != null ? products.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            OrderProductObj product = products.get(position);

            viewHolder.indexView.setText((position + 1) + ".");
            viewHolder.nameView.setText(product.getProduct_name());
            viewHolder.priceView.setText(product.getPrice() + "元");

            // The model line appears only when it is non-empty. Visibility is set on both branches
            // because recycled rows may carry the state of a previous product.
            if (TextUtils.isEmpty(product.getXinghao())){
                viewHolder.xinghaoView.setVisibility(View.GONE);
            }else{
                viewHolder.xinghaoView.setVisibility(View.VISIBLE);
                viewHolder.xinghaoView.setText(product.getXinghao());
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(DzpjActivity.this, R.layout.item_dzpj_project, null);
            ProductViewHolder viewHolder = new ProductViewHolder(view);
            return viewHolder;
        }

        class ProductViewHolder extends RecyclerView.ViewHolder{

            TextView indexView;
            TextView nameView;
            TextView priceView;
            TextView xinghaoView;

            public ProductViewHolder(View itemView) {
                super(itemView);
                indexView = (TextView) itemView.findViewById(R.id.tv_index);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                priceView = (TextView) itemView.findViewById(R.id.tv_price);
                xinghaoView = (TextView) itemView.findViewById(R.id.tv_xinghao);
            }
        }
    }

    private void onResponse(DzpjResponse response){
        if (response.success()){
            dzpj = response.getData();
            // A successful response with no data returns early and leaves every view unchanged.
            if (dzpj == null){
                return;
            }
            projects = dzpj.getProject();
            products = dzpj.getProduct();

            if (dzpj != null){
                // The title puts the store name from the account in front of a fixed receipt
                // label.
                titleView.setText(account.getBusiness_name() + "-预售结算单");
                orderSnView.setText("单号：" + dzpj.getOrder_sn());
                carNumView.setText("车牌：" + dzpj.getCar_num());
                timeView.setText("时间：" + DateUtil.format(dzpj.getAddtime(), "yyyy-MM-dd HH:mm"));

                // The payable and paid totals are shown as returned, followed by the yuan suffix.
                payableView.setText("应付总计：" + dzpj.getY_price() + "元");
                paidView.setText("实付总计：" + dzpj.getR_price() + "元");

                storeNameView.setText(account.getBusiness_name());
                storePhoneView.setText("电话：" + account.getPhone());
                storeFaxView.setText("传真：" + account.getChuanzhen());
                storeAddressView.setText("地址：" + account.getAddress());

                // When car details are present, they overwrite the plate set from the order a few
                // lines above and fill in brand, owner name and phone. Without them, those three
                // fields keep whatever the layout gives them.
                if (dzpj.getCar() != null){
                    carNumView.setText("车牌：" + dzpj.getCar().getCar_num());
                    brandView.setText("车型：" + dzpj.getCar().getBrand());
                    nameView.setText("姓名：" + dzpj.getCar().getReal_name());
                    phoneView.setText("电话：" + dzpj.getCar().getMobile());
                }
            }

            // Each section is hidden when its list is empty, and its adapter is notified only when
            // the section is shown.
            if (projects.size() > 0){
                projectLayout.setVisibility(View.VISIBLE);
                if (projectAdapter != null){
                    projectAdapter.notifyDataSetChanged();
                }
            }else{
                projectLayout.setVisibility(View.GONE);
            }

            if (products.size() > 0){
                productLayout.setVisibility(View.VISIBLE);
                if (productAdapter != null){
                    productAdapter.notifyDataSetChanged();
                }
            }else{
                productLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * This method is static yet can still show a toast, because ToastUtil needs no Activity
     * instance.
     */
    private static void logError(Throwable throwable){
        throwable.printStackTrace();
        ToastUtil.showToast("加载失败");
    }

    private void loadData(){
        String uid = AccountPrefs.getUserToken();
        // The timestamp is in seconds; 1,700,000,000,500 ms becomes 1,700,000,000 before it is
        // encoded into timeSign.
        long time = System.currentTimeMillis() / 1000;
        String timeSign = AccountPrefs.encodeLong(time);
        // Both callbacks arrive on the main thread through ioToMainThread, so onResponse can
        // update views.
        apiService.getDzpj(orderId, uid, time, timeSign)
                .compose(SchedulerTransformers.<DzpjResponse>ioToMainThread())
                .subscribe((response) -> onResponse(response), e -> logError(e));
    }

    private void initViews(){
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        TextView outputView = (TextView) findViewById(R.id.tv_output);

        dzpjLayout = (LinearLayout) findViewById(R.id.ll_dzpj);
        orderSnView = (TextView) findViewById(R.id.tv_order_sn);
        carNumView = (TextView) findViewById(R.id.tv_car_number);
        brandView = (TextView) findViewById(R.id.tv_brand);
        nameView = (TextView) findViewById(R.id.tv_name);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        timeView = (TextView) findViewById(R.id.tv_time);
        projectLayout = (LinearLayout) findViewById(R.id.ll_project);
        productLayout = (LinearLayout) findViewById(R.id.ll_product);
        projectList = (RecyclerView) findViewById(R.id.recycleview1);
        productList = (RecyclerView) findViewById(R.id.recycleview2);

        payableView = (TextView) findViewById(R.id.tv_y_price);
        paidView = (TextView) findViewById(R.id.tv_s_price);

        storeNameView = (TextView) findViewById(R.id.tv_store_name);
        storePhoneView = (TextView) findViewById(R.id.tv_store_phone);
        storeFaxView = (TextView) findViewById(R.id.tv_store_cz);
        storeAddressView = (TextView) findViewById(R.id.tv_store_address);

        projectList.setLayoutManager(new LinearLayoutManager(this));
        projectAdapter = new ProjectAdapter();
        projectList.setAdapter(projectAdapter);

        productList.setLayoutManager(new LinearLayoutManager(this));
        productAdapter = new ProductAdapter();
        productList.setAdapter(productAdapter);


        // The export button starts hidden; its clicks go through onClick under tv_output.
        outputView.setVisibility(View.GONE);
        outputView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_output:
                // Posting to a new Handler delays the capture to a later main-loop message, after
                // the current click has finished being dispatched.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        viewSaveToImage(dzpjLayout);
                    }
                });
                break;
        }
    }

    // Draws the view onto a white bitmap of the same size.
    private Bitmap captureView(View view){

        // The bitmap takes the view's current size, so the view must already have been laid out
        // for the capture to contain anything.
        int width = view.getWidth();
        int height = view.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // The white fill makes transparent parts of the receipt come out white in the PNG instead
        // of clear.
        canvas.drawColor(Color.WHITE);

        // Laying the view out again at the origin makes draw() paint from the canvas's top-left
        // corner, wherever the view sits in its parent.
        view.layout(0, 0, width, height);
        view.draw(canvas);

        return bitmap;

    }

    /**
     * Captures the view and writes it to test.PNG at the root of external storage, replacing that
     * file on every export. A toast then reports success or failure.
     */
    public void viewSaveToImage(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap bitmap = captureView(view);
        try {
            // Storage that is not mounted throws into the same catch below, so it is reported as a
            // failed export.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                throw new Exception("创建文件失败!");
            }

            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            File file = new File(externalStorageDirectory, "test" + ".PNG");
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            try {
                // PNG is lossless, and Android ignores the quality argument for it, so 90 has no
                // effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);

                fileOutputStream.flush();
            } finally {
                // The stream is closed even if compress or flush throws; that exception still
                // reaches the outer catch and its failure toast.
                fileOutputStream.close();
            }

            ToastUtil.showToast("导出成功");

        } catch (Exception e) {
            ToastUtil.showToast("导出失败");
            e.printStackTrace();
        }
        // This runs after both success and failure, releasing the drawing cache turned on at the
        // start.
        view.destroyDrawingCache();
    }
}
