/*
 * Shows a paged list of vehicles fetched from the server. onCreate, the refresh icon, the two
 * filter checkboxes and a confirmed insured-status change all restart at page 1 through loadCars,
 * while stopping a scroll on the last row fetches the next page. Each response is appended to the
 * shared carList, which the inner adapter reads directly for its rows and count. Every request
 * carries the stored user token, the current time in Unix seconds and a signature derived from
 * that time. Each row offers three actions: create an order and open its detail screen, open a
 * signed web page when insurance expires in 1 to 89 days, or mark the car as insured after a
 * confirmation dialog.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.JinchangCarObj;
import com.zendenor.chedian.support.api.models.response.AddOrderResponse;
import com.zendenor.chedian.support.api.models.response.JinchangCarResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.SignUtil;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.StandardDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 进场车辆列表界面
 */
public class JinchangCarListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView refreshIcon;
    private EditText keywordEdit;
    private RecyclerView carRecycler;
    private TextView emptyView;
    /**
     * provinceCheck starts from the value saved in AccountPrefs and is saved again on each click;
     * dqCheck is not saved and only feeds dqFlag.
     */
    private CheckBox provinceCheck, dqCheck;

    private CarListAdapter carAdapter;
    /**
     * Backing store for CarListAdapter. It is cleared only when a load starts at page 1; pages
     * after that are appended to it.
     */
    private List<JinchangCarObj> carList = new ArrayList<>();

    /**
     * Set from every successful response; loadNextPage only advances the page while this is true.
     */
    private boolean hasMore = false;
    /**
     * pageNo is 1-based. provinceFlag is read from the checkbox at each request, dqFlag only
     * changes when cb_dq is clicked so it starts at 0, and lastVisiblePosition tracks the last row
     * on screen for the load-more check.
     */
    private int pageNo = 1, provinceFlag, lastVisiblePosition = 0, dqFlag;

    private LinearLayoutManager layoutManager;

    public static void start(final Context context) {
        context.startActivity(new Intent(context, JinchangCarListActivity.class));
    }

    /**
     * Appends one page of results and switches between the list and the empty view. A response
     * that is not a success only hides the loading message, leaving hasMore and the rows as they
     * were. For example, if page 1 comes back with no data, carList stays empty, the list is
     * hidden and the empty text is shown.
     */
    private void handleCarList(@NonNull final JinchangCarResponse result) {
        hideLoading();

        if (result.success()) {
            if (result.hasMore()) {
                hasMore = true;
            } else {
                hasMore = false;
            }

            carList.addAll(result.getData());

            if (carList.size() > 0) {
                carRecycler.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                // carAdapter is created in initViews, which onCreate runs before the first load.
                if (null != carAdapter) {
                    carAdapter.notifyDataSetChanged();
                }
            } else {
                carRecycler.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private static void logError(@NonNull final Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Shared failure handler for the list load, order creation and the insured-status change:
     * hides loading, shows a network toast and prints the stack trace.
     */
    private void handleRequestError(@NonNull final Throwable throwable) {
        hideLoading();
        ToastUtil.showToast("网络异常，请稍后重试");
        logError(throwable);
    }

    /**
     * For page 1 the old rows are cleared and the adapter is notified at once, so stale rows
     * vanish before the new response arrives and new data is never appended to an old list.
     */
    private void loadCars() {
        if (pageNo == 1) {
            carList.clear();
            if (carAdapter != null) {
                carAdapter.notifyDataSetChanged();
            }
        }

        // Spins the refresh icon 0 to 270 to 0 degrees over two seconds as feedback; the animation
        // is not tied to when the request finishes.
        ObjectAnimator.ofFloat(refreshIcon, "rotation", 0F, 270F, 0F)
                .setDuration(2000)
                .start();

        final String token = AccountPrefs.getUserToken();

        // Seconds, not milliseconds; the same value is sent as the timestamp and passed to
        // encodeLong to build the signature.
        final long timestamp = System.currentTimeMillis() / 1000;
        final String signature = AccountPrefs.encodeLong(timestamp);

        // Read from the checkbox at every request, so a load-more page uses the province filter as
        // it is shown now.
        provinceFlag = provinceCheck.isChecked() ? 1 : 0;

        // Both handleCarList and handleRequestError hide this message, so it is cleared whether
        // the request succeeds or fails.
        showLoadingMessage(getString(R.string.load_tips));
        apiService.loadCarList(pageNo, dqFlag, provinceFlag, token, timestamp, signature)
                .compose(SchedulerTransformers.<JinchangCarResponse>ioToMainThread())
                .subscribe(this::handleCarList, this::handleRequestError);
    }

    /**
     * Binds the views and restores the saved province filter before the first load reads it. The
     * keyword field exists in the layout but is hidden here.
     */
    private void initViews() {
        ImageView backIcon;

        backIcon = (ImageView) findViewById(R.id.iv_back);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        keywordEdit = (EditText) findViewById(R.id.et_keyword);
        carRecycler = (RecyclerView) findViewById(R.id.rv_recharge);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        provinceCheck = (CheckBox) findViewById(R.id.cb_province);
        dqCheck = (CheckBox) findViewById(R.id.cb_dq);

        provinceCheck.setChecked(AccountPrefs.getProvince() == 1);
        keywordEdit.setVisibility(View.GONE);

        backIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        provinceCheck.setOnClickListener(this);
        dqCheck.setOnClickListener(this);

        // layoutManager is kept in a field because the scroll listener asks it for the last
        // visible position.
        layoutManager = new LinearLayoutManager(this);
        carRecycler.setLayoutManager(layoutManager);
        carAdapter = new CarListAdapter();
        carRecycler.setAdapter(carAdapter);
        carRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void initScrollListener() {
        carRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                /**
                 * 找出当前列表可见项中的最后一项位置lastVisiblePosition, 当：
                 * 1. 列表的滑动停止了(newState == RecyclerView.SCROLL_STATE_IDLE)
                 * 2. lastVisiblePosition + 1 == 本地数据的总数(可加载更多了)
                 * 满足上面两个条件才去执行加载更多的操作
                 */
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1
                        == carAdapter.getItemCount()) {
                    // For example, with 20 rows loaded, stopping with index 19 on screen gives 19
                    // + 1 == 20 and requests the next page if hasMore is true.
                    loadNextPage();
                }
            }

            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Refreshed on every scroll step, so the idle check in onScrollStateChanged sees
                // the position where scrolling stopped.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Increments pageNo before loading so the request asks for the following page. When hasMore is
     * false nothing is sent.
     */
    private void loadNextPage() {
        if (hasMore) {
            pageNo++;
            loadCars();
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.iv_back: // 返回按钮
                finish();
                break;

            case R.id.iv_refresh: // 刷新按钮
                // Every refresh or filter change resets to page 1 so loadCars clears the list
                // instead of appending to it.
                pageNo = 1;
                loadCars();
                break;
            case R.id.cb_dq:
                // dqFlag is taken from the checkbox here, as loadCars does not read dqCheck
                // itself.
                dqFlag = dqCheck.isChecked() ? 1 : 0;
                pageNo = 1;
                loadCars();
                break;
            case R.id.cb_province:
                pageNo = 1;
                loadCars();
                // The preference is stored after the request starts. loadCars reads the checkbox
                // directly, so this order does not change what is sent.
                AccountPrefs.setProvince(provinceCheck.isChecked() ? 1 : 0);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jinchang_carlist);

        // initViews must run first: initScrollListener needs carRecycler and layoutManager, and
        // loadCars needs refreshIcon and provinceCheck.
        initViews();
        initScrollListener();

        pageNo = 1;
        loadCars();
        // Stores zero through AccountPrefs.setJcCount each time this screen is created.
        AccountPrefs.setJcCount(0);
    }

    /**
     * Reads the outer activity's carList directly, so any change to that list must be followed by
     * a notify call for the rows to update.
     */
    class CarListAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Inflated without a parent, so the row is built without its parent's layout
            // parameters.
            final View view = View.inflate(JinchangCarListActivity.this, R.layout.item_jinchang_car, null);
            return new CarViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Holders are reused between rows, so every branch below sets text, visibility and
            // background explicitly rather than relying on defaults. The index shown is 1-based:
            // position 0 displays "1".
            final CarViewHolder carHolder = (CarViewHolder) holder;
            final JinchangCarObj carObj = carList.get(position);

            carHolder.indexText.setText(position + 1 + "");
            carHolder.carNumber.setText(carObj.getSerialno());
            carHolder.ownerName.setText("车主姓名:" + carObj.getCar_user_name());
            carHolder.phone.setText("联系方式:" + carObj.getMobile());
            carHolder.entryTime.setText("进场时间:" + carObj.getJc_time());
            carHolder.insuranceTime.setText("保险到期:" + carObj.getNx_time());
            carHolder.inspectionTime.setText("年检到期:" + carObj.getNj_time());
            carHolder.companyText.setVisibility(View.GONE);

            // Three cases when an insurance date exists. exp_date 1 to 89 shows the day count with
            // the bg3 button. Otherwise, display mode 1 shows "not expired" and hides the date.
            // Any other mode still shows the count, so exp_date 120 gives "120天到期" and 0 gives
            // "0天到期". With no insurance date, the row always shows "not expired".
            if (!TextUtils.isEmpty(carObj.getNx_time())) {
                carHolder.dayStatusText.setVisibility(View.VISIBLE);

                if (carObj.getExp_date() > 0 && carObj.getExp_date() < 90) {
                    carHolder.dayStatusText.setText(carObj.getExp_date() + "天到期");
                    carHolder.insureButton.setBackgroundResource(R.drawable.bg3);
                    carHolder.insuranceTime.setText("保险到期:" + carObj.getNx_time());
                    carHolder.insuranceTime.setVisibility(View.VISIBLE);
                } else if (AccountPrefs.getDisplayMode() == 1) {
                    carHolder.dayStatusText.setText("未到期");
                    carHolder.insuranceTime.setVisibility(View.GONE);
                    carHolder.insureButton.setBackgroundResource(R.drawable.bg15);
                } else {
                    carHolder.dayStatusText.setText(carObj.getExp_date() + "天到期");
                    carHolder.insureButton.setBackgroundResource(R.drawable.bg3);
                    carHolder.insuranceTime.setText("保险到期:" + carObj.getNx_time());
                    carHolder.insuranceTime.setVisibility(View.VISIBLE);
                }
            } else {
                carHolder.dayStatusText.setText("未到期");
                carHolder.insuranceTime.setVisibility(View.GONE);
                carHolder.insureButton.setBackgroundResource(R.drawable.bg15);
            }

            // toubao_status 0 leaves the insured button clickable; any other value disables it and
            // gives it the bg15 background.
            if (carObj.getToubao_status() == 0) {
                carHolder.insuredButton.setEnabled(true);
                carHolder.insuredButton.setBackgroundResource(R.drawable.bg3);
            } else {
                carHolder.insuredButton.setEnabled(false);
                carHolder.insuredButton.setBackgroundResource(R.drawable.bg15);
            }

            // Listeners are set again on every bind and capture this row's carObj, so a recycled
            // holder acts on the car it now shows.
            carHolder.addOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String token = AccountPrefs.getUserToken();

                    final long timestamp = System.currentTimeMillis() / 1000;
                    final String signature = AccountPrefs.encodeLong(timestamp);

                    showLoadingMessage(getString(R.string.load_tips));
                    // The order request sends this car's serial number with the same token,
                    // timestamp and signature scheme as the list request.
                    apiService.addOrder(1, carObj.getSerialno(), token, timestamp, signature)
                            .compose(SchedulerTransformers.<AddOrderResponse>ioToMainThread())
                            .subscribe(response -> handleOrderResponse(carObj, response),
                                    JinchangCarListActivity.this::handleRequestError);
                }
            });

            // Opens the web page only in the same 1 to 89 day window used for the day count, and
            // only when both stored insurance-account credentials are non-empty; otherwise it
            // shows a toast explaining why.
            carHolder.insureButton.setOnClickListener(new View.OnClickListener() { // 投保按钮被点击
                @Override
                public void onClick(View view) {

                    String carUserName, carNumber, carDetail, key, timeStamp, toDraw;
                    final long timestamp = System.currentTimeMillis() / 1000;
                    String toubaoUserName;
                    String toubaoPwd;

                    if (carObj.getExp_date() > 0 && carObj.getExp_date() < 90) {
                        toubaoUserName = AccountPrefs.getToubaoUsername();
                        toubaoPwd = AccountPrefs.getToubaoPsw();

                        if (!TextUtils.isEmpty(toubaoUserName) && !TextUtils.isEmpty(toubaoPwd)) {
                            carUserName = carObj.getCar_user_name();
                            carNumber = carObj.getSerialno();
                            // The signed text joins serial number, owner name, password,
                            // timestamp, username and a fixed suffix in that order; SignUtil.sign
                            // turns it into the key sent with the page address.
                            carDetail = carNumber + carUserName + toubaoPwd + timestamp + toubaoUserName + "SIGN_SALT_PLACEHOLDER";
                            key = SignUtil.sign(carDetail);
                            timeStamp = timestamp + "";

                            // User name, password, owner name and serial number are URI-encoded
                            // because they may contain non-ASCII or reserved characters; the
                            // timestamp and key are added as they are.
                            toDraw = "https://wx.carshop.example/App/Index/index/?u=" + Uri.encode(toubaoUserName) + "&p=" + Uri.encode(toubaoPwd)
                                    + "&t=" + timeStamp + "&k=" + key + "&n=" + Uri.encode(carUserName) + "&l=" + Uri.encode(carNumber);
                            WebViewActivity.launch(JinchangCarListActivity.this, toDraw);
                        } else {
                            ToastUtil.showToast("尚未绑定投保账号，更多->绑定投保账号");
                        }
                    } else {
                        ToastUtil.showToast("保险未到期");
                    }
                }
            });

            // 已投保 状态按钮
            carHolder.insuredButton.setOnClickListener(new View.OnClickListener() {
                // Asks for confirmation and then reports the car as insured with status value 1.
                @Override
                public void onClick(View v) {
                    StandardDialog dialog = StandardDialog.newInstance();
                    dialog.setTitle("确定设为已投保？");
                    dialog.setMessage(carObj.getSerialno());
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes before the request is sent. No loading message is
                            // shown for this call, even though the error handler hides one.
                            dialog.dismiss();
                            final long timestamp = System.currentTimeMillis() / 1000;
                            final String signature = AccountPrefs.encodeLong(timestamp);

                            JinchangCarListActivity.this.apiService.changeInsuranceStatus(carObj.getSerialno(), 1,
                                    AccountPrefs.getUserToken(), timestamp, signature)
                                    .compose(SchedulerTransformers.<BaseResponse>ioToMainThread())
                                    .subscribe(response -> {
                                        // A successful change reloads from page 1 so the row's
                                        // button state comes from the server. A failed response
                                        // leaves the list as it is.
                                        if (response.success()) {
                                            pageNo = 1;
                                            JinchangCarListActivity.this.loadCars();
                                        }
                                    }, JinchangCarListActivity.this::handleRequestError);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "");
                }
            });
        }

        /**
         * Always shows the server's message. On success it opens the order detail with the
         * returned order id and the car's serial number, then closes this list.
         */
        private void handleOrderResponse(@NonNull final JinchangCarObj carObj,
                                         @NonNull final AddOrderResponse addOrderResponse) {
            hideLoading();
            ToastUtil.showToast(addOrderResponse.getMsg());

            if (addOrderResponse.success()) {
                int orderId = addOrderResponse.getData().getOrder_id();
                OrderDetailActivity.start(JinchangCarListActivity.this, orderId, carObj.getSerialno());
                JinchangCarListActivity.this.finish();
            }
        }

        @Override
        public int getItemCount() {
            // Follows carList size, which is also what the scroll listener compares against to
            // decide when to load more.
            return carList != null ? carList.size() : 0;
        }

        /**
         * All fields are TextViews, the three action buttons included.
         */
        class CarViewHolder extends RecyclerView.ViewHolder {
            TextView carNumber, insuredButton, ownerName, phone,
                    insuranceTime, inspectionTime, entryTime, addOrderButton, insureButton,
                    indexText, companyText, dayStatusText;

            public CarViewHolder(final View itemView) {
                super(itemView);

                carNumber =  (TextView) itemView.findViewById(R.id.tv_car_number);
                ownerName =  (TextView) itemView.findViewById(R.id.tv_name);
                phone =  (TextView) itemView.findViewById(R.id.tv_phone);
                insuranceTime =  (TextView) itemView.findViewById(R.id.tv_bx_time);
                inspectionTime =  (TextView) itemView.findViewById(R.id.tv_nj_time);
                entryTime =  (TextView) itemView.findViewById(R.id.tv_jc_time);
                addOrderButton =  (TextView) itemView.findViewById(R.id.tv_addorder);
                insureButton =  (TextView) itemView.findViewById(R.id.tv_toubao);
                indexText =  (TextView) itemView.findViewById(R.id.tv_index);
                companyText =  (TextView) itemView.findViewById(R.id.tv_company);
                dayStatusText =  (TextView) itemView.findViewById(R.id.tv_day);
                insuredButton =  (TextView) itemView.findViewById(R.id.tv_toubao_already);
            }
        }
    }
}
