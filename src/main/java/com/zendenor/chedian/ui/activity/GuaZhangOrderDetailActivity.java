/*
 * Displays one on-account order and lets staff repay it, edit its line items, bind a member card,
 * or open related screens. onCreate reads the order id and plate number from the intent, wires the
 * views and the three list adapters, and loads pay types once. onResume reloads the order every
 * time the screen comes back. loadOrderInfo hands the response to showOrderInfo, which replaces
 * the shared order, card, car, project, product and payment fields that the adapters read when
 * notified. Each edit dialog sends a signed apiService request and, on success, calls
 * loadOrderInfo again so the lists redraw from fresh server data.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.CardCarObj;
import com.zendenor.chedian.support.api.models.bean.MyCouponObj;
import com.zendenor.chedian.support.api.models.bean.OrderInfoObj;
import com.zendenor.chedian.support.api.models.bean.OrderObj;
import com.zendenor.chedian.support.api.models.bean.OrderPayObj;
import com.zendenor.chedian.support.api.models.bean.OrderProductObj;
import com.zendenor.chedian.support.api.models.bean.OrderProjectObj;
import com.zendenor.chedian.support.api.models.bean.PayType;
import com.zendenor.chedian.support.api.models.bean.VipCardObj;
import com.zendenor.chedian.support.api.models.response.OrderInfoResponse;
import com.zendenor.chedian.support.api.models.response.PayTypeResponse;
import com.zendenor.chedian.support.listener.PayTypeCallback;
import com.zendenor.chedian.support.listener.StringCallback;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.SignUtil;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.EditRemarkDialog;
import com.zendenor.chedian.ui.dialog.MenuDialog;
import com.zendenor.chedian.ui.dialog.OrderChangeDialog;
import com.zendenor.chedian.ui.dialog.OrderPriceDialog;
import com.zendenor.chedian.ui.dialog.PayTypeDialog3;
import com.zendenor.chedian.ui.dialog.ServiceOrderChangeDialog;
import com.zendenor.chedian.ui.dialog.StandardDialog;
import android.support.v7.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂帐订单详情。
 */

public class GuaZhangOrderDetailActivity extends BaseAppCompatActivity implements View.OnClickListener{

    /** 是否永久绑定会员卡 */
    private final int bindForeverFlag = 1;
    private final int bindOnceFlag = 2;

    /**
     * Read from the "order_id" extra in onCreate, with 0 when the extra is absent. Every
     * order-level request on this screen sends this id.
     */
    private int orderId;
    /**
     * Copied from the car in showOrderInfo. It stays 0 until a load succeeds, and that is the
     * value the car-check menu entry would pass before then.
     */
    private int carId;
    /**
     * Comes only from the "car_num" extra and is never overwritten by server data. The header, the
     * insurance link, the construction screens and the card-binding prompt all use this intent
     * value.
     */
    private String carNum;
    /**
     * brand, mobile and realName are cached from the car by showOrderInfo. They are null before
     * the first successful load, so the dial entry shows its "no number" toast until then.
     */
    private String brand;
    private String mobile;
    private String realName;
    /**
     * Holds the last successful server response. Each load replaces these references, and the
     * adapters read them directly instead of keeping their own copies.
     */
    private OrderObj order;
    private VipCardObj card;
    private CardCarObj car;
    /**
     * Backing lists for ServiceAdapter, ProductAdapter and PayAdapter. Their getItemCount methods
     * return 0 while a list is still null.
     */
    private List<OrderProjectObj> projects;
    private List<OrderProductObj> products;
    private List<OrderPayObj> payments;
    /**
     * Rebuilt from scratch each time the menu opens. The strings added here must match the case
     * labels in the menu callback exactly, or a tap does nothing.
     */
    private List<String> menuItems = new ArrayList<>();
    /**
     * Filled once by loadPayTypes and showPayTypes, then handed to PayTypeDialog3 each time the
     * repay button is pressed.
     */
    private List<PayType> payTypes = new ArrayList<>();
    private List<MyCouponObj> coupons = new ArrayList<>();
    /**
     * Holds only this screen's order id, added in onCreate. repayOrders takes a list, so this
     * wraps the single id.
     */
    private List<Integer> orderIds = new ArrayList<>();
    private ProductAdapter productAdapter;
    private ServiceAdapter serviceAdapter;
    private PayAdapter payAdapter;
    private ImageView refreshView;
    private ImageView fromView;
    private TextView titleView;
    private TextView levelView;
    private TextView carNumView;
    private TextView nameView;
    private TextView cardNumView;
    private TextView priceView;
    private TextView timesView;
    private TextView ownerView;
    private TextView phoneView;
    private TextView brandView;
    private TextView typeView;
    private View colorView;
    private TextView tipsView;
    private TextView addServiceView;
    private TextView addProductView;
    private TextView payedView;
    private TextView shouldPayView;
    private RecyclerView serviceList;
    private RecyclerView productList;
    private RecyclerView payList;
    private LinearLayout cardLayout;
    private RelativeLayout serviceLayout;
    private RelativeLayout productLayout;
    private RelativeLayout payLayout;
    private TextView favourView;
    private TextView toubaoView;
    private TextView expDateView;


    /**
     * Puts the order id and plate number under the keys that onCreate reads back. The two sides
     * must use the same key strings, or onCreate falls back to 0 and null.
     */
    public static void start8 (Context context, int orderId, String carNum) {
        Intent starter = new Intent(context, GuaZhangOrderDetailActivity.class);
        starter.putExtra("order_id", orderId);
        starter.putExtra("car_num", carNum);
        context.startActivity(starter);
    }

    /**
     * The order data is not loaded here. onResume runs right after onCreate and loads it, so one
     * load happens per resume, including the first one. bindViews must run before
     * initRecyclerViews because the latter uses the RecyclerView fields it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        Intent intent = getIntent();
        orderId = intent.getIntExtra("order_id", 0);
        carNum = intent.getStringExtra("car_num");
        orderIds.add(orderId);
        bindViews();
        initRecyclerViews();
        loadPayTypes();
    }

    /**
     * 绑定控件
     * 各控件点击监听
     */
    private void bindViews () {

        //头部
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        // Looks up every view once and keeps the ones that showOrderInfo or onClick touch later as
        // fields. Views used only to attach a listener stay local variables.
        titleView = (TextView) findViewById(R.id.tv_title);
        ImageView menuView = (ImageView) findViewById(R.id.iv_menu);
        refreshView = (ImageView) findViewById(R.id.iv_refresh);
        fromView = (ImageView) findViewById(R.id.iv_from);

        //会员卡
        levelView = (TextView) findViewById(R.id.tv_level);
        carNumView = (TextView) findViewById(R.id.tv_car_num);
        nameView = (TextView) findViewById(R.id.tv_name);
        cardNumView = (TextView) findViewById(R.id.tv_card_num);
        priceView = (TextView) findViewById(R.id.tv_price);
        timesView = (TextView) findViewById(R.id.tv_times);

        //车辆信息
        ownerView = (TextView) findViewById(R.id.tv_carinfo_owner);
        phoneView = (TextView) findViewById(R.id.tv_carinfo_phone);
        brandView = (TextView) findViewById(R.id.tv_carinfo_brand);
        typeView = (TextView) findViewById(R.id.tv_carinfo_type);
        colorView = (View) findViewById(R.id.view_color);
        tipsView = (TextView) findViewById(R.id.tv_tips);

        //列表
        LinearLayout carinfoLayout = (LinearLayout) findViewById(R.id.ll_carinfo);
        cardLayout = (LinearLayout) findViewById(R.id.ll_card);
        ImageView addServiceLayout = (ImageView) findViewById(R.id.iv_add_service);
        ImageView addProductLayout = (ImageView) findViewById(R.id.iv_add_product);
        ImageView addPayLayout = (ImageView) findViewById(R.id.iv_add_payitem);
        serviceLayout = (RelativeLayout) findViewById(R.id.rl_service);
        productLayout = (RelativeLayout) findViewById(R.id.rl_product);
        payLayout = (RelativeLayout) findViewById(R.id.rl_pay);
        addServiceView = (TextView) findViewById(R.id.tv_add_service);
        addProductView = (TextView) findViewById(R.id.tv_add_product);
        serviceList = (RecyclerView) findViewById(R.id.rv_service);
        productList = (RecyclerView) findViewById(R.id.rv_product);
        payList = (RecyclerView) findViewById(R.id.rv_payitem);

        //底部
        favourView = (TextView) findViewById(R.id.tv_favour);
        shouldPayView = (TextView) findViewById(R.id.tv_should_pay);
        payedView = (TextView) findViewById(R.id.tv_payed);
        TextView creditView = (TextView) findViewById(R.id.tv_credit);
        TextView payView = (TextView) findViewById(R.id.tv_pass_entry);
        expDateView = (TextView) findViewById(R.id.tv_exp_date);
        toubaoView = (TextView) findViewById(R.id.tv_toubao);


        // Every clickable view routes to this activity's onClick, which switches on the view id. A
        // new clickable view needs both a listener here and a case there.
        backView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        menuView.setOnClickListener(this);
        addServiceLayout.setOnClickListener(this);
        addProductLayout.setOnClickListener(this);
        addPayLayout.setOnClickListener(this);
        addServiceView.setOnClickListener(this);
        addProductView.setOnClickListener(this);
        creditView.setOnClickListener(this);
        payView.setOnClickListener(this);
        carinfoLayout.setOnClickListener(this);
        toubaoView.setOnClickListener(this);

        // Shows the plate number from the intent immediately, before any server data arrives.
        carNumView.setText(carNum);
        // The add buttons for services, products and payments are hidden, and the credit button is
        // disabled. Repayment through the relabelled pass-entry button is the only payment action
        // left on this screen.
        addServiceLayout.setVisibility(View.GONE);
        addProductLayout.setVisibility(View.GONE);
        addPayLayout.setVisibility(View.GONE);
        creditView.setEnabled(false);
        // Relabels the shared layout's pay button as "还款". onClick's tv_pass_entry case then runs
        // the repayment flow.
        payView.setText("还款");
    }

    /** 初始化RecyclerView */
    private void initRecyclerViews () {
        // Each of the three lists gets a vertical LinearLayoutManager and a divider. The divider's
        // orientation argument 1 equals DividerItemDecoration.VERTICAL. The adapters are created
        // empty and are filled through notifyDataSetChanged in showOrderInfo.
        serviceList.setLayoutManager(new LinearLayoutManager(this));
        serviceAdapter = new ServiceAdapter();
        serviceList.setAdapter(serviceAdapter);
        serviceList.addItemDecoration(new DividerItemDecoration(this, 1));

        productList.setLayoutManager(new LinearLayoutManager(this));
        productAdapter = new ProductAdapter();
        productList.setAdapter(productAdapter);
        productList.addItemDecoration(new DividerItemDecoration(this, 1));

        payList.setLayoutManager(new LinearLayoutManager(this));
        payAdapter = new PayAdapter();
        payList.setAdapter(payAdapter);
        payList.addItemDecoration(new DividerItemDecoration(this, 1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

            // MenuDialog returns the chosen item's text, and the callback dismisses the dialog
            // before dispatching on that text.
            case R.id.iv_menu:
                final MenuDialog menuDialog = MenuDialog.newInstance();
                menuItems.clear();
                menuItems.add("查询消费记录");
                menuItems.add("录入保养记录");
                menuItems.add("拨打车主电话");
                menuItems.add("修改订单备注");
                menuItems.add("绑定订单会员");
                menuItems.add("生成电子凭据");
                menuItems.add("车辆常规检测");
                menuDialog.setItems(menuItems);
                menuDialog.setListener(new StringCallback() {
                    @Override
                    public void onResult(String text) {
                        menuDialog.dismiss();
                        switch (text) {
                            case "查询消费记录":
                                // Passes the current card and car references, which are null if no
                                // load has succeeded yet.
                                CarInfoActivity.startWithCard(GuaZhangOrderDetailActivity.this, card, car);
                                break;

                            case "录入保养记录":
                                AddMaintainActivity.start(GuaZhangOrderDetailActivity.this, orderId);
                                break;

                            case "查看订单图片":
                                OrderPhotoActivity.start(GuaZhangOrderDetailActivity.this, orderId);
                                break;

                            case "拨打车主电话":
                                // Opens the dialer with a tel: URI built from the mobile number
                                // cached at the last load. ACTION_DIAL only pre-fills the number
                                // and does not place the call.
                                if (!TextUtils.isEmpty(mobile)) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:" + mobile);
                                    intent.setData(data);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showToast("未找到车主号码");
                                }
                                break;

                            case "修改订单备注":
                                final EditRemarkDialog dialog = EditRemarkDialog.newInstance();
                                dialog.setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialog is dismissed before the remark is read. The
                                        // server's message is shown either way, and the screen is
                                        // not reloaded after a remark change.
                                        dialog.dismiss();
                                        String content = dialog.getRemark();
                                        String token = AccountPrefs.getUserToken();
                                        // Every apiService call on this screen sends the user
                                        // token, the current time in whole seconds (for example
                                        // 1700000000123 ms becomes 1700000000), and a sign derived
                                        // from that same time.
                                        long time = System.currentTimeMillis() / 1000;
                                        String sign = AccountPrefs.encodeLong(time);
                                        apiService.editOrderRemark(orderId, content, token, time, sign)
                                                .compose(SchedulerTransformers.ioToMainThread())
                                                .subscribe(baseResponse -> ToastUtil.showToast(baseResponse.getMsg()),
                                                        throwable -> throwable.printStackTrace());
                                    }
                                });
                                dialog.show(getSupportFragmentManager(), "");
                                break;

                            case "绑定订单会员":
                                Intent intent = new Intent(GuaZhangOrderDetailActivity.this, BindMemberActivity.class);
                                // Request code 0. onActivityResult ignores the code and acts on
                                // any returned data that holds the card extras.
                                startActivityForResult(intent, 0);
                                break;

                            case "车辆常规检测":
                                CarCheckActivity.start(GuaZhangOrderDetailActivity.this, carId, carNum, brand);
                                break;

                            case "生成电子凭据":
                                DzpjActivity.start(GuaZhangOrderDetailActivity.this, orderId);
                                break;

                        }
                    }
                });
                menuDialog.show(getSupportFragmentManager(), "");
                break;

            case R.id.iv_refresh:
                loadOrderInfo();
                break;

            case R.id.ll_carinfo:
                // The second argument is true only when the last load returned a member card.
                EditCarInfoActivity.start(GuaZhangOrderDetailActivity.this, car, card != null);
                break;

            case R.id.tv_pass_entry:
                // Repayment takes two steps: pick a pay type from the filtered list, then confirm
                // the amount in OrderPriceDialog. The confirm handler captures the chosen payType
                // for the request.
                final PayTypeDialog3 payTypeDialog = PayTypeDialog3.newInstance();
                payTypeDialog.setPayTypes(payTypes);
                payTypeDialog.setSelectListener(new PayTypeCallback() {
                    @Override
                    public void onPayTypeSelected(PayType payType) {
                        payTypeDialog.dismiss();
                        final OrderPriceDialog orderPriceDialog = OrderPriceDialog.newInstance();
                        orderPriceDialog.setPayText(payType.getName());
                        // The amount shown comes from order.getC_price(), so this step requires an
                        // order from a successful load.
                        orderPriceDialog.setPriceText(order.getC_price());
                        orderPriceDialog.setConfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                orderPriceDialog.dismiss();
                                String token = AccountPrefs.getUserToken();
                                long time = System.currentTimeMillis() / 1000;
                                String sign = AccountPrefs.encodeLong(time);
                                // Sends orderIds, which holds just this order, with the selected
                                // pay type id. On success the activity finishes. On any response
                                // the server message is toasted.
                                apiService.repayOrders(orderIds, payType.getId(), token, time, sign)
                                        .compose(SchedulerTransformers.ioToMainThread())
                                        .subscribe(baseResponse -> {
                                            ToastUtil.showToast(baseResponse.getMsg());
                                            if (baseResponse.success()) {
                                                finish();
                                            }
                                        }, throwable -> {
                                            // A network failure leaves the repayment outcome
                                            // unknown, so the toast asks the user to refresh and
                                            // check before trying again.
                                            throwable.printStackTrace();
                                            ToastUtil.showToast("网络异常，请刷新确认还款状态");
                                        });
                            }
                        });
                        orderPriceDialog.show(getSupportFragmentManager(), "");
                    }
                });
                payTypeDialog.show(getSupportFragmentManager(), "");
                break;

            case R.id.tv_toubao: //跳转到保险报价
                // Needs both insurance-account credentials saved in AccountPrefs. If either is
                // empty, it toasts a hint and returns from onClick without building the link.
                String user = AccountPrefs.getToubaoUsername();
                String psw = AccountPrefs.getToubaoPsw();
                if (TextUtils.isEmpty(user) || TextUtils.isEmpty(psw)) {
                    ToastUtil.showToast("尚未绑定投保账号，更多->绑定投保账号");
                    return;
                }
                // The query carries u (user), p (password), t (timestamp in seconds), k, n (owner
                // name) and l (plate). User, password, name and plate are URI-encoded. k is
                // SignUtil.sign over car, name, password, timestamp, user and a constant, joined
                // in that order, so reordering the parts changes k.
                long timestamp = System.currentTimeMillis() / 1000;
                String name = realName;
                String car = carNum;
                String url = "https://wx.carshop.example/App/Index/index/?" +
                        "u=" + Uri.encode(user) +
                        "&p=" + Uri.encode(psw) +
                        "&t=" + timestamp +
                        "&k=" + SignUtil.sign(car + name + psw + timestamp + user + "SIGN_SALT_PLACEHOLDER") +
                        "&n=" + Uri.encode(name) +
                        "&l=" + Uri.encode(car);
                WebViewActivity.launch(this, url);
                break;
        }
    }

    /** 订单数据绑定及各自控件显示 */
    private void showOrderInfo (OrderInfoResponse res) {

        // Only a successful response updates anything. A failed one leaves the previous fields and
        // views unchanged and shows no message.
        if (res.success()) {
            OrderInfoObj data = res.getData();
            car = data.getCar();
            card = data.getCard();
            order = data.getOrder();
            projects = data.getProject();
            products = data.getProduct();
            payments = data.getPay();

            // bind_wx equal to 1 shows the order-source icon, and any other value hides it.
            if (data.getBind_wx() == 1) { //订单来源
                fromView.setVisibility(View.VISIBLE);
            } else {
                fromView.setVisibility(View.GONE);
            }

            if (order != null) {
                // The payable total uses y_price and the paid total uses r_price, each shown with
                // a "元" suffix.
                shouldPayView.setText("应付总计" + order.getY_price() + "元");
                payedView.setText("已付总计" + order.getR_price() + "元");
                titleView.setText("订单ID：" + order.getOrder_sn());
                levelView.setText(order.getVip_type_name());
                // vip_type_id 0 marks a non-member order. INVISIBLE keeps the card area's space in
                // the layout, while GONE would remove it.
                if (order.getVip_type_id() == 0) { //非vip订单隐藏会员卡区域
                    cardLayout.setVisibility(View.INVISIBLE);
                } else {
                    cardLayout.setVisibility(View.VISIBLE);
                }

            }

            // Fills the member-card area. When no card is returned, the views keep whatever text
            // they held before.
            if (card != null) { //会员卡区域
                nameView.setText(card.getUser_name());
                cardNumView.setText(card.getCard_num());
                timesView.setText(card.getXf_num() + "次");
                priceView.setText("￥" + card.getPrice());
            }

            if (car != null) { //车辆信息区域
                carId = car.getId();
                brand = car.getBrand();
                mobile = car.getMobile();
                realName = car.getReal_name();
                ownerView.setText(car.getReal_name());
                phoneView.setText(car.getMobile());
                brandView.setText(car.getBrand());
                typeView.setText(car.getXinghaoString());
                // The colour string must be in a form Color.parseColor accepts, such as "#RRGGBB".
                // An empty value leaves the swatch's previous background in place.
                if (!TextUtils.isEmpty(car.getColor())) {
                    colorView.setBackgroundColor(Color.parseColor(car.getColor()));
                }
                tipsView.setText(car.getRemark());
                // The insurance button is hidden for cars whose plate is "临牌". For all other
                // plates it becomes visible.
                if (!carNum.equals("临牌")) {
                    toubaoView.setVisibility(View.VISIBLE);
                    // The notice appears only when an insurance date string exists and exp_date is
                    // under 91 days. Values below 1 show "保险已到期:" with no day count. Otherwise the
                    // count is appended, so exp_date 30 gives "保险即将到期:30天". The ternary covers the
                    // whole concatenation, which is why the expired text has no number.
                    if (!car.getBx_time_str().isEmpty() && car.getExp_date() < 91) { //保险说明，小于三个月
                        expDateView.setVisibility(View.VISIBLE);
                        expDateView.setText(car.getExp_date() < 1 ? "保险已到期:" : "保险即将到期:" + car.getExp_date() + "天");
                    }
                }
            }

            // Requires the response to supply a project list. A non-empty list shows the section
            // and redraws the adapter. An empty one hides the section, and the add prompt stays
            // hidden in both cases.
            if (projects.size() > 0) { //服务项目
                serviceLayout.setVisibility(View.VISIBLE);
                serviceList.setVisibility(View.VISIBLE);
                addServiceView.setVisibility(View.GONE);
                if (serviceAdapter != null) {
                    serviceAdapter.notifyDataSetChanged();
                }
            } else {
                serviceLayout.setVisibility(View.GONE);
                addServiceView.setVisibility(View.GONE);
            }

            // Same rule for products: show and redraw when the list has items, hide the section
            // when it is empty.
            if (products.size() > 0) { //购买商品
                productLayout.setVisibility(View.VISIBLE);
                productList.setVisibility(View.VISIBLE);
                addProductView.setVisibility(View.GONE);
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }
            } else {
                productLayout.setVisibility(View.GONE);
                addProductView.setVisibility(View.GONE);
            }

            // With payments, the list is shown and redrawn. Without any, the list, its section and
            // the paid-total text are all hidden.
            if (payments.size() > 0) { //已付款
                payList.setVisibility(View.VISIBLE);
                if (payAdapter != null) {
                    payAdapter.notifyDataSetChanged();
                }
            } else {
                payList.setVisibility(View.GONE);
                payLayout.setVisibility(View.GONE);
                payedView.setVisibility(View.GONE);
            }
        }
    }

    /** 网络请求获取数据 */
    private void loadOrderInfo () {
        // Spins the refresh icon 0→270→0 degrees over 2000 ms as feedback on each call. The
        // animation's length does not depend on how long the request takes.
        ObjectAnimator.ofFloat(refreshView, "rotation", 0, 270, 0).setDuration(2000).start();
        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);
        // ioToMainThread delivers the response on the main thread, so showOrderInfo can touch
        // views directly. A failure only prints the error and toasts a retry hint.
        apiService.getOrderInfo(orderId, token, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(orderInfoResponse -> showOrderInfo(orderInfoResponse),
                        throwable -> {
                            throwable.printStackTrace();
                            ToastUtil.showToast("获取订单详情失败，请稍后刷新");
                        });
    }

    /** 订单详情已付款列表适配器 */
    class PayAdapter extends RecyclerView.Adapter{

        /**
         * Returns 0 until the first load assigns payments, so the list stays empty before then.
         */
        @Override
        public int getItemCount() {
            return payments != null ? payments.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates each row without a parent view.
            View view = View.inflate(GuaZhangOrderDetailActivity.this, R.layout.item_order_pay, null);
            return new PayViewHolder(view);
        }

        /**
         * data is captured as final for this row, so the delete dialog built later refers to the
         * payment bound at this position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PayViewHolder viewHolder = (PayViewHolder) holder;
            final OrderPayObj data = payments.get(position);
            viewHolder.payNameView.setText(data.getPay_name());
            viewHolder.priceView.setText(data.getPrice() + "元");
            // Formats the payment's add time with the pattern "yyyy-MM-dd HH:mm".
            viewHolder.timeView.setText(data.getStringTime(data.getAddtime(), "yyyy-MM-dd HH:mm"));
            String remark = data.getRemark();
            // Hides the remark row for a null or empty remark and shows it otherwise. Both
            // branches are needed because row views are reused across positions.
            if (TextUtils.isEmpty(remark)) {
                viewHolder.remarkView.setVisibility(View.GONE);
            } else {
                viewHolder.remarkView.setVisibility(View.VISIBLE);
                viewHolder.remarkView.setText(remark);
            }

            // Deleting asks for confirmation first, with the payment name as the message. On
            // confirm it sends deleteOrderPay with the payment id and reloads the order only when
            // the server reports success.
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final StandardDialog dialog = StandardDialog.newInstance();
                    dialog.setTitle("确定删除？");
                    dialog.setMessage(data.getPay_name());
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            String token = AccountPrefs.getUserToken();
                            long time = System.currentTimeMillis() / 1000;
                            String sign = AccountPrefs.encodeLong(time);
                            apiService.deleteOrderPay(data.getId(), token, time, sign)
                                    .compose(SchedulerTransformers.ioToMainThread())
                                    .subscribe(baseResponse -> {
                                        ToastUtil.showToast(baseResponse.getMsg());
                                        if (baseResponse.success()) {
                                            loadOrderInfo();
                                        }
                                    }, throwable -> throwable.printStackTrace());
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "");
                }
            });
        }


        /**
         * Holds the row's views so onBindViewHolder does not look them up again for each bind.
         */
        class PayViewHolder extends RecyclerView.ViewHolder{

            TextView payNameView;
            TextView timeView;
            TextView priceView;
            TextView remarkView;
            ImageView deleteView;

            public PayViewHolder(View itemView) {
                super(itemView);
                payNameView = (TextView) itemView.findViewById(R.id.tv_pay);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                priceView = (TextView) itemView.findViewById(R.id.tv_price);
                deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
                remarkView = (TextView) itemView.findViewById(R.id.tv_remark);
            }
        }
    }

    /** 订单详情服务列表适配器 */
    class ServiceAdapter extends RecyclerView.Adapter {

        /**
         * Returns 0 until the first load assigns projects.
         */
        @Override
        public int getItemCount() {
            return projects != null ? projects.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(GuaZhangOrderDetailActivity.this, R.layout.item_order_service, null);
            return new ServiceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
            final OrderProjectObj data = projects.get(position);
            viewHolder.nameView.setText(data.getProject_name());
            viewHolder.tipsView.setText(data.getStatusString());
            viewHolder.priceView.setText(data.getPrice() + "元");
            viewHolder.originPriceView.setText(data.getY_price() + "元");
            viewHolder.originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            String remark = data.getRemark();
            if (TextUtils.isEmpty(remark)) {
                viewHolder.remarkView.setVisibility(View.GONE);
            } else {
                viewHolder.remarkView.setVisibility(View.VISIBLE);
                viewHolder.remarkView.setText(remark);
            }
            // The delete icon is always INVISIBLE for services, so no delete action exists for
            // them here.
            viewHolder.deleteView.setVisibility(View.INVISIBLE);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An s_status of 2 opens a read-only detail screen and skips the edit dialog.
                    // Statuses 0 and 1 go to the edit dialog.
                    if (data.getS_status() == 2) {
                        OrderProjectDetailActivity.launch(GuaZhangOrderDetailActivity.this,
                                data.getId(),
                                data.getProject_name(),
                                data.getY_price(),
                                data.getPrice(),
                                data.getRemark());
                        return;
                    }
                    final ServiceOrderChangeDialog dialog = ServiceOrderChangeDialog.newInstance();
                    dialog.setTitle("修改订单");
                    dialog.setMessage(data.getProject_name());
                    dialog.setOriginPrice(data.getY_price());
                    dialog.setPrice(data.getPrice());
                    dialog.setWorkType(data.getS_status());
                    dialog.setTips(data.getRemark());
                    // The work button's target depends on the status: 0 opens the
                    // construction-start screen and 1 opens the completion screen. No other status
                    // reaches this code.
                    dialog.setWorkListener("", new View.OnClickListener() { //施工或完工
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (data.getS_status() == 0) {
                                OrderSgActivity.start(GuaZhangOrderDetailActivity.this,
                                        data.getId(),
                                        carNum,
                                        data.getProject_name(),
                                        data.getRemark());
                            } else if (data.getS_status() == 1){
                                OrderWgActivity.start(GuaZhangOrderDetailActivity.this,
                                        data.getId(),
                                        carNum,
                                        data.getProject_name(),
                                        data.getRemark());
                            }
                        }
                    });
                    dialog.setMoreSettingListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            OrderProjectSettingActivity.start(GuaZhangOrderDetailActivity.this,
                                    data.getId(),
                                    data.getProject_name(),
                                    data.getY_price(),
                                    data.getPrice(),
                                    data.getRemark());
                        }
                    });
                    // Sends the price and the tips text from the dialog as the new price and
                    // remark for this project. The order reloads only on success.
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            String price = dialog.getPrice();
                            String remark = dialog.getTips();
                            String token = AccountPrefs.getUserToken();
                            long time = System.currentTimeMillis() / 1000;
                            String sign = AccountPrefs.encodeLong(time);
                            apiService.updateOrderProject(data.getId(), remark, price, token, time, sign)
                                    .compose(SchedulerTransformers.ioToMainThread())
                                    .subscribe(baseResponse -> {
                                        ToastUtil.showToast(baseResponse.getMsg());
                                        if (baseResponse.success()) {
                                            loadOrderInfo();
                                        }
                                    }, throwable -> throwable.printStackTrace());
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "");
                }
            });
        }


        /**
         * Holds the service row's views for reuse across binds.
         */
        class ServiceViewHolder extends RecyclerView.ViewHolder{

            TextView nameView;
            TextView tipsView;
            TextView priceView;
            TextView originPriceView;
            TextView remarkView;
            ImageView deleteView;

            public ServiceViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_service_name);
                tipsView = (TextView) itemView.findViewById(R.id.tv_service_tips);
                originPriceView = (TextView) itemView.findViewById(R.id.tv_service_origin_price);
                priceView = (TextView) itemView.findViewById(R.id.tv_service_price);
                deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
                remarkView = (TextView) itemView.findViewById(R.id.tv_remark);
            }
        }
    }

    /** 订单详情商品列表适配器 */
    class ProductAdapter extends RecyclerView.Adapter {

        /**
         * Returns 0 until the first load assigns products.
         */
        @Override
        public int getItemCount() {
            return products != null ? products.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(GuaZhangOrderDetailActivity.this, R.layout.item_order_product, null);
            return new ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            final OrderProductObj data = products.get(position);
            viewHolder.nameView.setText(data.getProduct_name());
            viewHolder.tipsView.setText(data.getGuige());
            // The quantity is shown as "x" plus the count, for example "x3".
            viewHolder.sizeView.setText("x" + data.getNum());
            viewHolder.priceView.setText(data.getPrice() + "元");
            viewHolder.originPriceView.setText(data.getY_price() + "元");
            viewHolder.originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            String remark = data.getRemark();
            if (TextUtils.isEmpty(remark)) {
                viewHolder.remarkView.setVisibility(View.GONE);
            } else {
                viewHolder.remarkView.setVisibility(View.VISIBLE);
                viewHolder.remarkView.setText(remark);
            }
            // A nonzero pay_status hides the delete icon. This reads the order set by the same
            // load that filled products.
            if (order.getPay_status() != 0) {
                viewHolder.deleteView.setVisibility(View.INVISIBLE);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same pay_status rule decides the tap action. Paid orders open a detail
                    // screen, and unpaid ones open an editable dialog for quantity, price and
                    // tips.
                    if (order.getPay_status() != 0) { //已付款商品只显示详情
                        OrderProductDetailActivity.start(GuaZhangOrderDetailActivity.this,
                                data.getId(),
                                data.getProduct_id(),
                                data.getNum(),
                                data.getProduct_name(),
                                data.getY_price(),
                                data.getPrice(),
                                data.getRemark());
                    } else { //未付款订单可直接修改商品数据
                        final OrderChangeDialog dialog = OrderChangeDialog.newInstance();
                        dialog.setTitle("修改订单");
                        dialog.setCount(data.getNum());
                        dialog.setProductName(data.getProduct_name());
                        dialog.setOriginPrice(data.getY_price());
                        dialog.setPrice(data.getPrice());
                        dialog.setMoreListener("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                OrderProductSettingActivity.launch(GuaZhangOrderDetailActivity.this,
                                        data.getId(),
                                        data.getProduct_id(),
                                        data.getNum(),
                                        data.getProduct_name(),
                                        data.getY_price(),
                                        data.getPrice(),
                                        data.getRemark());
                            }
                        });
                        // The plus and minus buttons only change the count inside the dialog.
                        // Nothing is sent to the server until the ensure button is pressed.
                        dialog.setAddListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.increase();
                            }
                        });
                        dialog.setSubListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.decrease();
                            }
                        });
                        dialog.setEnsureButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Reads the count, price and tips from the dialog after dismissing
                                // it, then sends them with this product line's id. The order
                                // reloads on success.
                                int count = dialog.getCount();
                                String price = dialog.getPrice();
                                String tips = dialog.getTips();
                                String token = AccountPrefs.getUserToken();
                                long time = System.currentTimeMillis() / 1000;
                                String sign = AccountPrefs.encodeLong(time);
                                apiService.updateOrderProduct(data.getId(), count, price, tips, token, time, sign)
                                        .compose(SchedulerTransformers.ioToMainThread())
                                        .subscribe(baseResponse -> {
                                            ToastUtil.showToast(baseResponse.getMsg());
                                            if (baseResponse.success()) {
                                                loadOrderInfo();
                                            }
                                        }, throwable -> throwable.printStackTrace());
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "");
                    }
                }
            });

            // Works like payment deletion: confirm with the product name, send deleteOrderProduct
            // with the line id, and reload when the server reports success.
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final StandardDialog dialog = StandardDialog.newInstance();
                    dialog.setTitle("确定删除？");
                    dialog.setMessage(data.getProduct_name());
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            String token = AccountPrefs.getUserToken();
                            long time = System.currentTimeMillis() / 1000;
                            String sign = AccountPrefs.encodeLong(time);
                            apiService.deleteOrderProduct(data.getId(), token, time, sign)
                                    .compose(SchedulerTransformers.ioToMainThread())
                                    .subscribe(baseResponse -> {
                                        ToastUtil.showToast(baseResponse.getMsg());
                                        if (baseResponse.success()) {
                                            loadOrderInfo();
                                        }
                                    }, throwable -> throwable.printStackTrace());
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "");
                }
            });
        }


        /**
         * Holds the product row's views, including the quantity text.
         */
        class ProductViewHolder extends RecyclerView.ViewHolder{

            TextView nameView;
            TextView tipsView;
            TextView priceView;
            TextView originPriceView;
            TextView remarkView;
            TextView sizeView;
            ImageView deleteView;

            public ProductViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_product_name);
                tipsView = (TextView) itemView.findViewById(R.id.tv_product_tips);
                originPriceView = (TextView) itemView.findViewById(R.id.tv_product_origin_price);
                priceView = (TextView) itemView.findViewById(R.id.tv_product_price);
                deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
                sizeView = (TextView) itemView.findViewById(R.id.tv_product_size);
                remarkView = (TextView) itemView.findViewById(R.id.tv_remark);
            }
        }
    }

    /**
     * Reloading on every resume picks up changes made in the screens opened from here, such as the
     * project or product settings screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadOrderInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent means nothing was returned, so no binding prompt appears. card_id
        // defaults to 0 when the extra is missing.
        if (data == null) return;
        final int cardId = data.getIntExtra("card_id", 0);
        final String cardName = data.getStringExtra("card_name");
        final String cardNum = data.getStringExtra("card_num");
        final StandardDialog dialog = StandardDialog.newInstance();

        dialog.setTitle("是否将 " + carNum + " 永久緑定至 ".replace("緑", "綁").replace("綁", "\u7d81") + cardNum + "(" + cardName + ") ?");
        // The two buttons choose the binding scope: "仅此一次" binds the card to this order only, and
        // "永久绑定" binds it permanently.
        dialog.setNegativeButton("仅此一次", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindCardOnce(dialog, cardId, v);
            }
        });
        dialog.setPositiveButton("永久绑定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindCardPermanently(dialog, cardId, v);
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    /** 绑定专用会员卡 */
    private void bindCardOnce (StandardDialog dialog, int cardId, View view) {
        // Sends 0 as the first argument to bindOrderCard, which the permanent path replaces with
        // its flag. The result is toasted, and the order reloads on success.
        dialog.dismiss();
        String  token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);
        apiService.bindOrderCard(0, orderId, cardId, token, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(baseResponse -> onRequestResultRefresh(baseResponse),
                        throwable -> throwable.printStackTrace());
    }

    /** 绑定永久会员卡 */
    private void bindCardPermanently (StandardDialog dialog, int cardId, View view) {
        // Sends bindForeverFlag (1) as the first argument. It otherwise matches bindCardOnce,
        // including the reload on success.
        dialog.dismiss();
        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);
        apiService.bindOrderCard(bindForeverFlag, orderId, cardId, token, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(baseResponse -> onRequestResult(baseResponse),
                        throwable -> throwable.printStackTrace());
    }

    /** 提示请求结果，成功后刷新界面 */
    private void onRequestResult (BaseResponse response) {
        // Toasts the server message whatever the outcome, and reloads the order only when
        // success() is true.
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            loadOrderInfo();
        }
    }

    /** 提示请求结果，成功后刷新界面 */
    private void onRequestResultRefresh (BaseResponse response) {
        // Same behaviour as onRequestResult: show the message, then reload on success.
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            loadOrderInfo();
        }
    }

    /** 仅获取付款方式 */
    private void loadPayTypes () {
        // Called only from onCreate. The list is cleared first because showPayTypes appends. Until
        // the response arrives, the repay dialog receives an empty or partial list.
        payTypes.clear();
        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);
        apiService.getPayTypes(token, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(payTypeResponse -> showPayTypes(payTypeResponse),
                        throwable -> throwable.printStackTrace());
    }

    /** 筛选可用的付款方式 */
    private void showPayTypes (PayTypeResponse response) {
        // Keeps only types with both is_lock and check_type equal to 0. For types with (is_lock,
        // check_type) of (0,0), (1,0) and (0,1), only the first is added. A failed response adds
        // nothing.
        if (response.success()) {
            List<PayType> data = response.getData();
            for (PayType item : data) {
                if (item.getIs_lock() == 0 && item.getCheck_type() == 0) {
                    payTypes.add(item);
                }
            }
        }
    }
}
