/*
 * Shows one order (looked up by the id given to start) with its car, member card, service items,
 * sold products and payment records, and lets staff act on it through a menu, a refresh button, a
 * card-binding dialog and an insurance link. Every server call sends the user token, the current
 * time in seconds and a sign that AccountPrefs.encodeLong derives from that time. loadOrderInfo
 * runs on every onResume and after each successful change. Its handler bindOrderInfo stores the
 * car, card, order and three lists in fields, fills the header views and tells the three nested
 * adapters to redraw from those fields. initViews must run before initRecyclerViews, because the
 * adapters are attached to the lists that initViews looks up.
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
import com.zendenor.chedian.support.api.models.response.MyCouponListResponse;
import com.zendenor.chedian.support.api.models.response.OrderInfoResponse;
import com.zendenor.chedian.support.listener.PayTypeCallback;
import com.zendenor.chedian.support.listener.StringCallback;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.SignUtil;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.CouponSelectDialog;
import com.zendenor.chedian.ui.dialog.EditRemarkDialog;
import com.zendenor.chedian.ui.dialog.MenuDialog;
import com.zendenor.chedian.ui.dialog.OrderPayDialog;
import com.zendenor.chedian.ui.dialog.PayTypeDialog3;
import com.zendenor.chedian.ui.dialog.StandardDialog;
import android.support.v7.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Ruzhang Order Detail Page
 */
public class RuZhangOrderDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {
    // 订单id
    private int orderId;

    // 车牌号
    private String carNum;

    // 车辆品牌
    private String brand;

    // 车辆信息
    private int carId;
    /**
     * Car, card, order and the three lists are replaced together on each successful fetch in
     * bindOrderInfo; the adapters and the menu actions read them from here, so they stay null
     * until the first fetch succeeds.
     */
    private CardCarObj car;
    private VipCardObj vipCard;
    private OrderObj order;
    private List<OrderProjectObj> projects;
    private List<OrderProductObj> products;
    private List<OrderPayObj> payments;

    /**
     * Created once in initRecyclerViews; bindOrderInfo only calls notifyDataSetChanged on them, so
     * the adapters keep no data of their own.
     */
    private ServiceAdapter serviceAdapter;
    private ProductAdapter productAdapter;
    private PayAdapter payAdapter;

    /**
     * Sent as the first argument of bindOrderCard in the permanent-binding request; the one-time
     * request passes a literal 0 there instead.
     */
    private final int bindAlways = 1;
    private final int bindOnce = 2;


    // control
    private TextView titleView;
    private TextView levelView;
    private TextView tipsView;
    private ImageView fromWxIcon;
    private TextView carNumView;
    private TextView nameView;
    private TextView cardNumView;
    private TextView priceView;
    private TextView timesView;
    private TextView ownerView;
    private TextView phoneView;
    private TextView typeView;
    private TextView brandView;
    private View colorView;
    private LinearLayout cardLayout;
    private ImageView addServiceIcon;
    private ImageView addProductIcon;

    private RelativeLayout serviceLayout;
    private RelativeLayout productLayout;
    private TextView addServiceText;
    private TextView addProductText;
    private RecyclerView serviceList;
    private RecyclerView productList;
    private RecyclerView payList;
    private TextView favourView;
    private TextView shouldPayView;
    private TextView payedView;

    private TextView expDateText;
    private TextView toubaoView;
    /**
     * Owner phone and name, copied from the car on each fetch; the dial menu item and the
     * insurance link read them, and they are null until a fetch returns a car.
     */
    private String mobile;
    private String realName;

    /**
     * Rebuilt from empty each time the menu opens, so repeated taps do not add the entries twice.
     */
    private List<String> menuItems = new ArrayList<>();
    /**
     * Passed as is to the pay-type dialog; nothing in this class adds entries to it.
     */
    private List<PayType> payTypes = new ArrayList<>();

    /**
     * Coupons for this plate, replaced by bindCoupons; the coupon payment path refuses to open its
     * dialog while this list is empty.
     */
    private List<MyCouponObj> coupons = new ArrayList<>();
    private ImageView refreshView;

    /**
     * The extra keys "order_id" and "car_num" must match the ones onCreate reads; the plate is
     * shown at once and also serves as the key for coupon lookups and the insurance link.
     */
    public static void start(Context context, int orderId, String carNum) {
        Intent intent = new Intent(context, RuZhangOrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("car_num", carNum);
        context.startActivity(intent);
    }

    /**
     * A missing order id falls back to 0. No data is fetched here: onResume, which always follows
     * onCreate, starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        Intent intent = getIntent();
        orderId = intent.getIntExtra("order_id", 0);
        carNum = intent.getStringExtra("car_num");
        initViews();
        initRecyclerViews();

    }

    /**
     * Handles the member card chosen in BindMemberActivity. Any result that carries data opens the
     * dialog, whatever the request or result code, and a missing card id is read as 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        final int id = data.getIntExtra("card_id", 0);
        final String cardName = data.getStringExtra("card_name");
        final String cardNum = data.getStringExtra("card_num");

        final StandardDialog dialog = StandardDialog.newInstance();
        // Asks whether to bind this plate permanently to the chosen card, showing the card number
        // and name. The negative button means "only this once" and the positive one "bind
        // permanently"; each handler closes the dialog itself.
        dialog.setTitle("是否将 " + carNum + " 永久綁定至 " + cardNum + "(" + cardName + ") ?");
        dialog.setNegativeButton("仅此一次", v -> bindCardOnce(dialog, id, v));
        dialog.setPositiveButton("永久绑定", v -> bindCardPermanently(dialog, id, v));
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * One-time binding. It differs from bindCardPermanently only in the first argument to
     * bindOrderCard (0 here, bindAlways there) and in its error handler, which also shows a toast.
     */
    private void bindCardOnce(StandardDialog dialog, int id, View v) {
        dialog.dismiss();

        final String token = AccountPrefs.getUserToken();
        final long time = System.currentTimeMillis() / 1000;
        // The sign is derived from the same seconds value sent as time, so both must come from
        // this one reading of the clock.
        final String sign = AccountPrefs.encodeLong(time);
        apiService.bindOrderCard(0, orderId, id, token, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(this::handleOnceBindResponse, RuZhangOrderDetailActivity::logFailure);
    }

    /**
     * Always shows the server's message; only on success is the order fetched again, so the card
     * section picks up the new binding.
     */
    private void handleOnceBindResponse(BaseResponse baseResponse) {
        ToastUtil.showToast(baseResponse.getMsg());
        if (baseResponse.success()) {
            loadOrderInfo();
        }
    }

    /**
     * Used for the one-time binding only: prints the stack trace and shows a toast that asks the
     * user to check the network. logError does not show the toast.
     */
    private static void logFailure(Throwable throwable) {
        throwable.printStackTrace();
        ToastUtil.showToast("绑定失败，请检查网络");
    }

    /**
     * Permanent binding; same flow as bindCardOnce but passes bindAlways, and a network error is
     * only logged, not shown to the user.
     */
    private void bindCardPermanently(StandardDialog dialog, int id, View view) {
        dialog.dismiss();

        final String token = AccountPrefs.getUserToken();
        final long time = System.currentTimeMillis() / 1000;
        final String sign = AccountPrefs.encodeLong(time);
        apiService.bindOrderCard(bindAlways, orderId, id, token, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(this::handlePermanentBindResponse, RuZhangOrderDetailActivity::logError);
    }

    private void handlePermanentBindResponse(BaseResponse baseResponse) {
        ToastUtil.showToast(baseResponse.getMsg());
        if (baseResponse.success()) {
            loadOrderInfo();
        }
    }

    /**
     * Shared silent error handler for the permanent binding, the remark edit and both payment
     * requests; the user gets no toast when these fail.
     */
    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Each list gets a vertical LinearLayoutManager and a divider whose orientation value 1 is
     * vertical. The adapters can be attached before any data exists, because their item counts
     * treat a null list as empty.
     */
    private void initRecyclerViews() {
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

    /**
     * Looks up every view, sets the initial visibility and routes all clicks to onClick. Views
     * used only here stay local; the rest are kept in fields for bindOrderInfo.
     */
    private void initViews() {
        ImageView backIcon = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        ImageView menuIcon = (ImageView) findViewById(R.id.iv_menu);
        refreshView = (ImageView) findViewById(R.id.iv_refresh);

        levelView = (TextView) findViewById(R.id.tv_level);
        fromWxIcon = (ImageView) findViewById(R.id.iv_from);
        carNumView = (TextView) findViewById(R.id.tv_car_num);
        nameView = (TextView) findViewById(R.id.tv_name);
        cardNumView = (TextView) findViewById(R.id.tv_card_num);
        priceView = (TextView) findViewById(R.id.tv_price);
        timesView = (TextView) findViewById(R.id.tv_times);
        ownerView = (TextView) findViewById(R.id.tv_carinfo_owner);
        phoneView = (TextView) findViewById(R.id.tv_carinfo_phone);
        brandView = (TextView) findViewById(R.id.tv_carinfo_brand);
        typeView = (TextView) findViewById(R.id.tv_carinfo_type);
        colorView = findViewById(R.id.view_color);
        tipsView = (TextView) findViewById(R.id.tv_tips);

        LinearLayout carInfoLayout = (LinearLayout) findViewById(R.id.ll_carinfo);
        cardLayout = (LinearLayout) findViewById(R.id.ll_card);
        addServiceIcon = (ImageView) findViewById(R.id.iv_add_service);
        addProductIcon = (ImageView) findViewById(R.id.iv_add_product);
        ImageView addPayIcon = (ImageView) findViewById(R.id.iv_add_payitem);

        serviceLayout = (RelativeLayout) findViewById(R.id.rl_service);
        productLayout = (RelativeLayout) findViewById(R.id.rl_product);
        addServiceText = (TextView) findViewById(R.id.tv_add_service);
        addProductText = (TextView) findViewById(R.id.tv_add_product);

        serviceList = (RecyclerView) findViewById(R.id.rv_service);
        productList = (RecyclerView) findViewById(R.id.rv_product);
        payList = (RecyclerView) findViewById(R.id.rv_payitem);

        favourView = (TextView) findViewById(R.id.tv_favour);
        shouldPayView = (TextView) findViewById(R.id.tv_should_pay);
        payedView = (TextView) findViewById(R.id.tv_payed);
        TextView save = (TextView) findViewById(R.id.tv_credit);
        TextView pass = (TextView) findViewById(R.id.tv_pass_entry);

        LinearLayout optionLayout = (LinearLayout) findViewById(R.id.ll_option);
        expDateText = (TextView) findViewById(R.id.tv_exp_date);
        toubaoView = (TextView) findViewById(R.id.tv_toubao);

        // visibilities
        optionLayout.setVisibility(View.GONE);
        // The option row and the add-payment icon start hidden, although the add-payment icon
        // still gets a click listener below.
        addPayIcon.setVisibility(View.GONE);

        // set listeners
        backIcon.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        menuIcon.setOnClickListener(this);
        addServiceIcon.setOnClickListener(this);
        addProductIcon.setOnClickListener(this);
        addPayIcon.setOnClickListener(this);
        addServiceText.setOnClickListener(this);
        addProductText.setOnClickListener(this);
        save.setOnClickListener(this);
        pass.setOnClickListener(this);

        carInfoLayout.setOnClickListener(this);
        toubaoView.setOnClickListener(this);

        // Shows the plate from the intent straight away, before the first fetch, and puts
        // placeholder text on the empty service and product sections.
        carNumView.setText(carNum);
        addServiceText.setText("未添加服务项目");
        addProductText.setText("未添加销售产品");
    }

    /**
     * One switch on the clicked view's id. Each action either opens another screen or sends a
     * signed request whose success reloads the order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_menu:
                final MenuDialog dialog = MenuDialog.newInstance();
                // The dialog reports the label of the chosen entry, and the switch below matches
                // on those exact strings, so a label changed here must be changed in its case as
                // well.
                menuItems.clear();
                menuItems.add("查询消费记录");
                menuItems.add("录入保养记录");
                menuItems.add("拨打车主电话");
                menuItems.add("修改订单备注");
                menuItems.add("绑定订单会员");
                menuItems.add("生成电子凭据");
                menuItems.add("车辆常规检测");
                dialog.setItems(menuItems);
                dialog.setListener(new StringCallback() {
                    @Override
                    public void onResult(String text) {
                        dialog.dismiss();
                        // The actions read car, vipCard, orderId, carId, carNum and brand from the
                        // last fetch. Before a fetch succeeds those fields are still null or 0.
                        switch (text) {
                            case "查询消费记录":
                                CarInfoActivity.startWithCard(RuZhangOrderDetailActivity.this, vipCard, car);
                                break;

                            case "录入保养记录":
                                AddMaintainActivity.start(RuZhangOrderDetailActivity.this, orderId);
                                break;

                            case "查看订单图片":
                                OrderPhotoActivity.start(RuZhangOrderDetailActivity.this, orderId);
                                break;

                            case "拨打车主电话":
                                // Dials only when a phone number was loaded from the car;
                                // ACTION_DIAL fills in the dialer without placing the call.
                                if (!TextUtils.isEmpty(mobile)) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + mobile));
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showToast("未找到车主号码");
                                }
                                break;

                            case "修改订单备注":
                                final EditRemarkDialog editRemarkDialog = EditRemarkDialog.newInstance();
                                // The remark is read after the dialog is dismissed. The response
                                // handler only shows the server message and does not reload the
                                // order.
                                editRemarkDialog.setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        editRemarkDialog.dismiss();
                                        String remark = editRemarkDialog.getRemark();
                                        final String token = AccountPrefs.getUserToken();
                                        final long time = System.currentTimeMillis() / 1000;
                                        final String sign = AccountPrefs.encodeLong(time);
                                        apiService.editOrderRemark(orderId, remark, token, time, sign)
                                                .compose(SchedulerTransformers.ioToMainThread())
                                                .subscribe(this::handleResponse, RuZhangOrderDetailActivity::logError);
                                    }

                                    private void handleResponse(BaseResponse baseResponse) {
                                        ToastUtil.showToast(baseResponse.getMsg());
                                    }
                                });
                                editRemarkDialog.show(getSupportFragmentManager(), "");
                                break;
                            // Request code 0; the chosen card comes back through onActivityResult,
                            // which then asks whether to bind once or permanently.
                            case "绑定订单会员":
                                Intent intent = new Intent(RuZhangOrderDetailActivity.this, BindMemberActivity.class);
                                startActivityForResult(intent, 0);
                                break;
                            case "生成电子凭据":
                                DzpjActivity.start(RuZhangOrderDetailActivity.this, orderId);
                                break;
                            case "车辆常规检测":
                                CarCheckActivity.start(RuZhangOrderDetailActivity.this, carId, carNum, brand);
                                break;
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
            // Reloads the order and turns the icon from 0 to 270 degrees and back over 2000 ms.
            // The spin is for show only and is not tied to when the request finishes.
            case R.id.iv_refresh:
                loadOrderInfo();
                ObjectAnimator animator = ObjectAnimator.ofFloat(refreshView, "rotation", 0f, 270f, 0f);
                animator.setDuration(2000);
                animator.start();
                break;

            case R.id.ll_carinfo:
                // The second argument tells the editor whether this order has a member card.
                EditCarInfoActivity.start(this, car, vipCard != null);
                break;

            case R.id.iv_add_payitem:
                // Picking the pay type named "优惠券" (coupon) opens coupon selection; any other type
                // opens a form for a free amount and a remark.
                final PayTypeDialog3 payTypeDialog = PayTypeDialog3.newInstance();
                payTypeDialog.setPayTypes(payTypes);
                payTypeDialog.setSelectListener(new PayTypeCallback() {
                    @Override
                    public void onPayTypeSelected(final PayType type) {
                        payTypeDialog.dismiss();
                        // With no loaded coupons the flow stops at a toast and no dialog opens.
                        if (type.getName().equals("优惠券")) {
                            // 弹出优惠券选择列表
                            if (coupons.size() == 0) {
                                ToastUtil.showToast("没有优惠券");
                                return;
                            }
                            final CouponSelectDialog couponDialog = CouponSelectDialog.newInstance();
                            couponDialog.setPayText(type.getName());
                            couponDialog.setCoupons(coupons);
                            couponDialog.setConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    couponDialog.dismiss();
                                    String price = couponDialog.getSelectedPrice();
                                    String remark = couponDialog.getRemark();
                                    // The coupon path sends the selected coupon's price and id;
                                    // the other path sends the typed amount and a coupon id of 0.
                                    // Every other argument to addOrderPay is the same in both.
                                    int couponId = couponDialog.getSelectedCouponId();
                                    final String token = AccountPrefs.getUserToken();
                                    final long time = System.currentTimeMillis() / 1000;
                                    final String sign = AccountPrefs.encodeLong(time);
                                    apiService.addOrderPay(orderId, type.getId(), price, couponId, remark, 0, 0, "", 0, token, time, sign)
                                            .compose(SchedulerTransformers.ioToMainThread())
                                            .subscribe(this::handleResponse, RuZhangOrderDetailActivity::logError);
                                }

                                // On success both the order and the coupon list are fetched again,
                                // so the list offered next time comes from the server rather than
                                // the old copy.
                                private void handleResponse(BaseResponse baseResponse) {
                                    ToastUtil.showToast(baseResponse.getMsg());
                                    if (baseResponse.success()) {
                                        loadOrderInfo();
                                        loadCoupons();
                                    }
                                }
                            });
                            couponDialog.show(getSupportFragmentManager(), "");
                        } else {
                            // 弹出支付记录表单
                            final OrderPayDialog payDialog = OrderPayDialog.newInstance();
                            // The pay type's name labels the form; type.getId() is what identifies
                            // the pay type in the request.
                            payDialog.setPayText(type.getName());
                            payDialog.setConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    payDialog.dismiss();
                                    String money = payDialog.getMoney();
                                    String remark = payDialog.getRemark();
                                    final String token = AccountPrefs.getUserToken();
                                    final long time = System.currentTimeMillis() / 1000;
                                    final String sign = AccountPrefs.encodeLong(time);
                                    apiService.addOrderPay(orderId, type.getId(), money, 0, remark, 0, 0, "", 0, token, time, sign)
                                            .compose(SchedulerTransformers.ioToMainThread())
                                            .subscribe(this::handleResponse, RuZhangOrderDetailActivity::logError);
                                }

                                // Only the order is reloaded here, since this path spends no
                                // coupon.
                                private void handleResponse(BaseResponse baseResponse) {
                                    ToastUtil.showToast(baseResponse.getMsg());
                                    if (baseResponse.success()) {
                                        loadOrderInfo();
                                    }
                                }
                            });
                            payDialog.show(getSupportFragmentManager(), "");
                        }
                    }
                });
                payTypeDialog.show(getSupportFragmentManager(), "");
                break;

            // Opens the insurance page in a WebView. It needs a stored insurance username and
            // password; without them a toast tells the user where to bind the account and nothing
            // else happens.
            case R.id.tv_toubao:
                String toubaoUser = AccountPrefs.getToubaoUsername();
                String toubaoPsw = AccountPrefs.getToubaoPsw();
                if (TextUtils.isEmpty(toubaoUser) || TextUtils.isEmpty(toubaoPsw)) {
                    ToastUtil.showToast("尚未绑定投保账号，更多->绑定投保账号");
                    break;
                }

                long time = System.currentTimeMillis() / 1000;
                String insuranceName = realName;
                String carNumString = carNum;
                // The sign covers, in this order, plate, owner name, password, seconds timestamp,
                // username and a fixed salt, so the values passed in the link below must be
                // exactly these same ones.
                String sign = SignUtil.sign(carNumString + insuranceName + toubaoPsw + time + toubaoUser + "SIGN_SALT_PLACEHOLDER");
                // User, password, owner name and plate are URL-encoded; the timestamp and sign are
                // sent as they are. The owner name is the one cached from the last car fetch.
                String url = "https://wx.shop.example/App/Index/index/?u=" + Uri.encode(toubaoUser) + "&p=" + Uri.encode(toubaoPsw) + "&t=" + time + "&k=" + sign + "&n=" + Uri.encode(insuranceName) + "&l=" + Uri.encode(carNumString);
                WebViewActivity.launch(this, url);
                break;
        }
    }

    /**
     * Rows for the order's service items, read straight from the projects field.
     */
    class ServiceAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the adapter can be attached before the first fetch.
            return projects != null ? projects.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ServiceViewHolder rHolder = (ServiceViewHolder) holder;
            OrderProjectObj service = projects.get(position);
            rHolder.serviceNameView.setText(service.getProject_name());
            rHolder.serviceTipsView.setText(service.getStatusString());
            rHolder.servicePriceView.setText(service.getPrice() + "元");
            rHolder.serviceOriginPriceView.setText(service.getY_price() + "元");
            // The original price is struck through so it reads as the price before discount, next
            // to the charged price.
            rHolder.serviceOriginPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            String remark = service.getRemark();
            if (TextUtils.isEmpty(remark)) {
                rHolder.serviceRemarkView.setVisibility(View.GONE);
            } else {
                rHolder.serviceRemarkView.setVisibility(View.VISIBLE);
                rHolder.serviceRemarkView.setText(remark);
            }
            // Once the order's pay status is anything but 0, the delete icon is hidden with
            // INVISIBLE, which keeps its space so the row layout does not shift. This reads the
            // order field, so rows should only be bound after the order has loaded.
            final int payStatus = order.getPay_status();
            if (payStatus != 0) {
                rHolder.serviceDeleteIcon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(RuZhangOrderDetailActivity.this, R.layout.item_order_service, null);
            return new ServiceViewHolder(view);
        }

        /**
         * Caches the row's views so a recycled row does not repeat the lookups.
         */
        class ServiceViewHolder extends RecyclerView.ViewHolder {
            TextView serviceNameView;
            TextView serviceTipsView;
            TextView serviceOriginPriceView;
            TextView servicePriceView;
            ImageView serviceDeleteIcon;
            TextView serviceRemarkView;
            public ServiceViewHolder(View itemView) {
                super(itemView);
                serviceNameView = (TextView) itemView.findViewById(R.id.tv_service_name);
                serviceTipsView = (TextView) itemView.findViewById(R.id.tv_service_tips);
                serviceOriginPriceView = (TextView) itemView.findViewById(R.id.tv_service_origin_price);
                servicePriceView = (TextView) itemView.findViewById(R.id.tv_service_price);
                serviceDeleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
                serviceRemarkView = (TextView) itemView.findViewById(R.id.tv_remark);
            }
        }
    }

    /**
     * Rows for sold products; the same scheme as ServiceAdapter, plus a quantity shown as "x" and
     * the count, e.g. "x2".
     */
    class ProductAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return products != null ? products.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProductViewHolder rHolder = (ProductViewHolder) holder;
            OrderProductObj product = products.get(position);
            rHolder.productNameView.setText(product.getProduct_name());
            rHolder.productTipsView.setText(product.getGuige());
            rHolder.productSizeView.setText("x" + product.getNum());
            rHolder.productPriceView.setText(product.getPrice() + "元");
            rHolder.productOriginPriceView.setText(product.getY_price() + "元");
            rHolder.productOriginPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            String remark = product.getRemark();
            if (TextUtils.isEmpty(remark)) {
                rHolder.productRemarkView.setVisibility(View.GONE);
            } else {
                rHolder.productRemarkView.setVisibility(View.VISIBLE);
                rHolder.productRemarkView.setText(remark);
            }
            // As with services, a pay status other than 0 hides the delete icon while keeping its
            // space.
            final int payStatus = order.getPay_status();
            if (payStatus != 0) {
                rHolder.productDeleteIcon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(RuZhangOrderDetailActivity.this, R.layout.item_order_product, null);
            return new ProductViewHolder(view);
        }

        class ProductViewHolder extends RecyclerView.ViewHolder {
            TextView productNameView;
            TextView productTipsView;
            TextView productOriginPriceView;
            TextView productPriceView;
            ImageView productDeleteIcon;
            TextView productSizeView;
            TextView productRemarkView;

            public ProductViewHolder(View itemView) {
                super(itemView);
                productNameView = (TextView) itemView.findViewById(R.id.tv_product_name);
                productTipsView = (TextView) itemView.findViewById(R.id.tv_product_tips);
                productOriginPriceView = (TextView) itemView.findViewById(R.id.tv_product_origin_price);
                productPriceView = (TextView) itemView.findViewById(R.id.tv_product_price);
                productDeleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
                productSizeView = (TextView) itemView.findViewById(R.id.tv_product_size);
                productRemarkView = (TextView) itemView.findViewById(R.id.tv_remark);
            }
        }
    }

    /**
     * Rows for recorded payments. Deleting is never offered here: the icon is always GONE.
     */
    class PayAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return payments != null ? payments.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PayViewHolder rHolder = (PayViewHolder) holder;
            OrderPayObj pay = payments.get(position);
            rHolder.deleteIcon.setVisibility(View.GONE);
            rHolder.payNameView.setText(pay.getPay_name());
            rHolder.payPriceView.setText(pay.getPrice() + "元");
            // The add time is formatted as year-month-day hour:minute, e.g. "2000-01-31 09:05".
            rHolder.timeView.setText(pay.getStringTime(pay.getAddtime(), "yyyy-MM-dd HH:mm"));
            String remark = pay.getRemark();
            if (TextUtils.isEmpty(remark)) {
                rHolder.remarkView.setVisibility(View.GONE);
            } else {
                rHolder.remarkView.setVisibility(View.VISIBLE);
                rHolder.remarkView.setText(remark);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(RuZhangOrderDetailActivity.this, R.layout.item_order_pay, null);
            return new PayViewHolder(view);
        }

        class PayViewHolder extends RecyclerView.ViewHolder {
            TextView payNameView;
            TextView timeView;
            TextView payPriceView;
            ImageView deleteIcon;
            TextView remarkView;

            public PayViewHolder(View itemView) {
                super(itemView);
                payNameView = (TextView) itemView.findViewById(R.id.tv_pay);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                payPriceView = (TextView) itemView.findViewById(R.id.tv_price);
                deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
                remarkView = (TextView) itemView.findViewById(R.id.tv_remark);
            }
        }
    }

    /**
     * Runs after onCreate and again whenever the screen comes back, for example from the car
     * editor or the maintenance screen, so changes made there show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadOrderInfo();
    }

    /**
     * Fetches the full order; bindOrderInfo fills the screen on the main thread, and a failure is
     * only logged.
     */
    private void loadOrderInfo() {
        final String token = AccountPrefs.getUserToken();
        final long time = System.currentTimeMillis() / 1000;
        final String sign = AccountPrefs.encodeLong(time);
        apiService.getOrderInfo(orderId, token, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(this::bindOrderInfo, RuZhangOrderDetailActivity::logFetchError);
    }

    private static void logFetchError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * A response that is not a success leaves every field and view as it was. On success all six
     * data fields are replaced before any view is updated.
     */
    private void bindOrderInfo(OrderInfoResponse orderInfoResponse) {
        if (orderInfoResponse.success()) {
            OrderInfoObj orderInfoObj = orderInfoResponse.getData();
            car = orderInfoObj.getCar();
            vipCard = orderInfoObj.getCard();
            order = orderInfoObj.getOrder();
            projects = orderInfoObj.getProject();
            products = orderInfoObj.getProduct();
            payments = orderInfoObj.getPay();

            // The source icon shows only when bind_wx is exactly 1; any other value hides it.
            final int bindWx = orderInfoObj.getBind_wx();
            if (bindWx == 1) {
                fromWxIcon.setVisibility(View.VISIBLE);
            } else {
                fromWxIcon.setVisibility(View.GONE);
            }

            if (order != null) {
                // 订单概览信息
                shouldPayView.setText("应付总计" + order.getY_price() + "元");
                payedView.setText("已付总计" + order.getR_price() + "元");
                titleView.setText("订单ID：" + order.getOrder_sn());
                levelView.setText(order.getVip_type_name());
                // A vip_type_id of 0 means the order has no card tier, so the card block is made
                // INVISIBLE; it still holds its space.
                if (order.getVip_type_id() == 0) {
                    cardLayout.setVisibility(View.INVISIBLE);
                } else {
                    cardLayout.setVisibility(View.VISIBLE);
                }
                // A non-zero pay status removes the add-service and add-product icons. Nothing
                // here makes them visible again within the same screen.
                if (order.getPay_status() != 0) {
                    addServiceIcon.setVisibility(View.GONE);
                    addProductIcon.setVisibility(View.GONE);
                }
            }

            // Card fields are only filled when the order has a card, so a card from an earlier
            // fetch stays on screen if a later one returns none.
            if (vipCard != null) {
                nameView.setText(vipCard.getUser_name());
                cardNumView.setText(vipCard.getCard_num());
                timesView.setText(vipCard.getXf_num() + "次");
                priceView.setText("￥" + vipCard.getPrice());
            }

            // Caches id, brand, phone and owner name for the menu actions and the insurance link.
            if (car != null) {
                carId = car.getId();
                brand = car.getBrand();
                mobile = car.getMobile();
                realName = car.getReal_name();

                ownerView.setText(car.getReal_name());
                phoneView.setText(car.getMobile());
                brandView.setText(car.getBrand());
                typeView.setText(car.getXinghaoString());
                // The color string goes to Color.parseColor, which takes forms such as "#RRGGBB"
                // and throws on text it cannot parse; an empty string leaves the swatch unchanged.
                if (!TextUtils.isEmpty(car.getColor())) {
                    colorView.setBackgroundColor(Color.parseColor(car.getColor()));
                }
                tipsView.setText(car.getRemark());

                // setup carInfo
                if (!carNum.equals("临牌")) {
                    // 投保
                    toubaoView.setVisibility(View.VISIBLE);

                    // The expiry note appears when the insurance date text is non-empty and fewer
                    // than 91 days remain. For example, 30 gives "保险即将到期:30天", 0 or less gives
                    // "保险已到期", and 91 shows nothing. This whole part is skipped for the temporary
                    // plate "临牌".
                    String bxStr = car.getBx_time_str();
                    int days = car.getExp_date();

                    if (!bxStr.isEmpty() && days < 91) {
                        expDateText.setVisibility(View.VISIBLE);
                        String info;
                        if (car.getExp_date() < 1) {
                            info = "保险已到期";
                        } else {
                            info = ("保险即将到期:" + car.getExp_date() + "天");
                        }
                        expDateText.setText(info);
                    }
                }
            }

            // Each non-empty section shows its list and redraws it, while an empty one shows its
            // "nothing added" text instead. The payments section has no such text and is just
            // hidden.
            if (projects.size() > 0) {
                addServiceText.setVisibility(View.GONE);
                serviceList.setVisibility(View.VISIBLE);
                if (serviceAdapter != null) {
                    serviceAdapter.notifyDataSetChanged();
                }
            } else {
                addServiceText.setVisibility(View.VISIBLE);
                serviceList.setVisibility(View.GONE);
            }
            if (products.size() > 0) {
                addProductText.setVisibility(View.GONE);
                productList.setVisibility(View.VISIBLE);
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }
            } else {
                addProductText.setVisibility(View.VISIBLE);
                productList.setVisibility(View.GONE);
            }
            // Payments have no placeholder text, so an empty payment list simply leaves the
            // section hidden.
            if (payments.size() > 0) {
                payList.setVisibility(View.VISIBLE);
                if (payAdapter != null) {
                    payAdapter.notifyDataSetChanged();
                }
            } else {
                payList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Error handler for the coupon fetch: it only prints the stack trace, so the previous coupon
     * list stays in use.
     */
    private static void logCarInfoError(Throwable throwable) {
        throwable.printStackTrace();
    }

    // 刷新该车牌可用的优惠券
    private void loadCoupons() {
        final String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(time);
        apiService.getCouponList(carNum, token, time, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(this::bindCoupons, RuZhangOrderDetailActivity::logCarInfoError);
    }

    /**
     * Replaces the list reference only on success, so a failed response keeps the coupons loaded
     * before.
     */
    private void bindCoupons(MyCouponListResponse couponListResponse) {
        if (couponListResponse.success()) {
            coupons = couponListResponse.getData();
        }
    }
}
