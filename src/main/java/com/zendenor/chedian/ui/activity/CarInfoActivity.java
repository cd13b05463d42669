/*
 * Shows one car's details and its membership card, starting from the car and, optionally, the card
 * passed through start or startWithCard. Both are refreshed from the server every time the screen
 * resumes. onCardLoaded replaces vipCard and switches the card block between two states: the card
 * fields with a recharge button, or a non-member label with an add-card button. onCarLoaded
 * replaces carInfo and redraws the owner, phone, brand, model and colour fields. The tv_order
 * button creates an order for the car number; on success it opens the order detail screen and
 * closes this one. Below sits a ViewPager of two fragment pages, driven by two menu tabs whose
 * colours follow the page.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.CardCarObj;
import com.zendenor.chedian.support.api.models.bean.ContactCarObj;
import com.zendenor.chedian.support.api.models.bean.VipCardObj;
import com.zendenor.chedian.support.api.models.response.AddOrderResponse;
import com.zendenor.chedian.support.api.models.response.ContactCarResponse;
import com.zendenor.chedian.support.api.models.response.OrderListResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.pager.TwoTabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆信息
 */

public class CarInfoActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Null when the car has no card; the recharge button is visible only while this is non-null,
     * which lets onClick dereference it.
     */
    private VipCardObj vipCard;
    private ImageView fromView;
    private ViewPager viewPager;
    private List<View> tabs = new ArrayList<>();
    private TwoTabPagerAdapter pagerAdapter;
    /**
     * Starts as the car_info extra and is replaced by onCarLoaded; the edit screen and the
     * add-card screen both receive its current value.
     */
    private CardCarObj carInfo;
    private TextView ownerView;
    private TextView phoneView;
    private TextView brandView;
    private TextView remarkView;
    private TextView seatsView;
    private View colorView;
    private LinearLayout cardLayout;
    private int cardId;
    /**
     * Stays 0 unless a car_info extra supplies it; loadCarDetail sends this value, and onCarLoaded
     * does not update it.
     */
    private int carId;
    private TextView addCardView;
    private TextView rechargeView;
    private TextView nameView;
    private TextView cardNumView;
    private TextView priceView;
    private TextView timesView;
    private TextView levelView;
    /**
     * Taken once from the car_info extra and not changed by either load; it keys the card and
     * order requests and stays null without car info.
     */
    private String carNum;

    /**
     * start leaves card_info out, so vipCard begins null and the screen shows the non-member state
     * until onCardLoaded answers.
     */
    public static void start(Context context, CardCarObj car) {
        Intent starter = new Intent(context, CarInfoActivity.class);
        starter.putExtra("car_info", car);
        context.startActivity(starter);
    }

    /**
     * Used when the caller already has the card, so the card block is filled before the network
     * answers.
     */
    public static void startWithCard(Context context, VipCardObj card, CardCarObj car) {
        Intent starter = new Intent(context, CarInfoActivity.class);
        starter.putExtra("car_info", car);
        starter.putExtra("card_info", card);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info);

        Intent intent = getIntent();
        // Both extras are read with getSerializableExtra, so the objects passed to start must be
        // Serializable.
        vipCard = (VipCardObj) intent.getSerializableExtra("card_info");
        carInfo = (CardCarObj) intent.getSerializableExtra("car_info");

        if (vipCard != null) {
            cardId = vipCard.getId();
        }

        if (carInfo != null) {
            carNum = carInfo.getCar_num();
            carId = carInfo.getId();
            // When both extras are present, this briefly replaces the card's id with the car's
            // card_id, but initViews then sets cardId back to vipCard's id.
            cardId = carInfo.getCard_id();
        }

        initViews();

    }

    /**
     * Reads carInfo rather than carId, so after onCarLoaded it reflects the reloaded car; it
     * returns 0 when there is no car.
     */
    public int getCarId() {
        if (carInfo != null) {
            return carInfo.getId();
        }
        return 0;
    }

    /**
     * Unlike getCarId, this returns the value fixed in onCreate.
     */
    public String getCarNum() {
        return carNum;
    }

    private void initViews() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ImageView ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        levelView = (TextView) findViewById(R.id.tv_level);
        fromView = (ImageView) findViewById(R.id.iv_from);
        TextView tvCarNum = (TextView) findViewById(R.id.tv_car_num);
        nameView = (TextView) findViewById(R.id.tv_name);
        cardNumView = (TextView) findViewById(R.id.tv_card_num);
        priceView = (TextView) findViewById(R.id.tv_price);
        timesView = (TextView) findViewById(R.id.tv_times);
        ownerView = (TextView) findViewById(R.id.tv_carinfo_owner);
        phoneView = (TextView) findViewById(R.id.tv_carinfo_phone);
        brandView = (TextView) findViewById(R.id.tv_carinfo_brand);
        seatsView = (TextView) findViewById(R.id.tv_carinfo_seats);
        colorView = findViewById(R.id.view_color);
        remarkView = (TextView) findViewById(R.id.tv_tips);
        TextView tvOrder = (TextView) findViewById(R.id.tv_order);
        cardLayout = (LinearLayout) findViewById(R.id.ll_card);
        addCardView = (TextView) findViewById(R.id.tv_add_card);
        rechargeView = (TextView) findViewById(R.id.tv_recharge);
        TextView tvMenu1 = (TextView) findViewById(R.id.tv_menu1);
        TextView tvMenu2 = (TextView) findViewById(R.id.tv_menu2);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        LinearLayout llCarInfo = (LinearLayout) findViewById(R.id.ll_car_info);

        ivBack.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
        tvMenu1.setOnClickListener(this);
        tvMenu2.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        llCarInfo.setOnClickListener(this);
        addCardView.setOnClickListener(this);
        rechargeView.setOnClickListener(this);

        // The iv_from marker stays hidden until onCardLoaded sees getBind_wx() equal to 1.
        fromView.setVisibility(View.GONE);
        // Draws the card block the same way onCardLoaded does, so the extra and the server
        // response render alike: a price of 50 shows as ￥50 and an xf_num of 3 as 3次.
        if (vipCard != null) {
            cardId = vipCard.getId();
            cardLayout.setVisibility(View.VISIBLE);
            nameView.setText(vipCard.getUser_name());
            cardNumView.setText(vipCard.getCard_num());
            priceView.setText("￥" + vipCard.getPrice());
            timesView.setText(vipCard.getXf_num() + "次");
            levelView.setText(vipCard.getUser_type_name());
            addCardView.setVisibility(View.GONE);
            rechargeView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the card block's space in the layout.
            cardLayout.setVisibility(View.INVISIBLE);
            levelView.setText("非会员");
            addCardView.setVisibility(View.VISIBLE);
            rechargeView.setVisibility(View.GONE);
        }

        if (carInfo != null) {
            tvCarNum.setText(carInfo.getCarNumber());
            ownerView.setText(carInfo.getReal_name());
            phoneView.setText(carInfo.getMobile());
            brandView.setText(carInfo.getBrand());
            seatsView.setText(carInfo.getXinghaoString());
            // getColor must be a string Color.parseColor accepts, such as #FF0000, or parseColor
            // throws; a null or empty value leaves the swatch as the layout draws it.
            if (!TextUtils.isEmpty(carInfo.getColor())) {
                colorView.setBackgroundColor(Color.parseColor(carInfo.getColor()));
            }
            remarkView.setText(carInfo.getRemark());
        } else {
            // Without car info only this placeholder is set; the other car fields keep their
            // layout text.
            tvCarNum.setText("临牌");
        }

        // The tabs list is filled here, but the page listener below recolours the two menu views
        // directly.
        tabs.add(tvMenu1);
        tabs.add(tvMenu2);

        pagerAdapter = new TwoTabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Highlight the tab of the page being settled on
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    // ViewPager sets its new current item before it enters SETTLING, so this reads
                    // the target page both after a drag and after a tab tap.
                    int currentItem = viewPager.getCurrentItem();
                    switch (currentItem) {
                        case 0:
                            tvMenu1.setTextColor(getResources().getColor(R.color.color1));
                            tvMenu2.setTextColor(getResources().getColor(R.color.color_black));
                            break;
                        case 1:
                            tvMenu2.setTextColor(getResources().getColor(R.color.color1));
                            tvMenu1.setTextColor(getResources().getColor(R.color.color_black));
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tab taps only move the pager; the tab colours change later in the page listener,
            // once the scroll settles.
            case R.id.tv_menu1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_menu2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_add_card:
                // Passes the current carInfo, which is null when the screen was opened without a
                // car.
                AddVipActivity.startWithCar(this, carInfo);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_car_info:
                // The boolean tells the edit screen whether the car currently has a card, based on
                // vipCard as last loaded.
                EditCarInfoActivity.start(CarInfoActivity.this, carInfo, vipCard == null ? false : true);
                break;
            // The order detail screen is started from onOrderAdded once the response arrives,
            // and this screen finishes only after that.
            case R.id.tv_order:
                String token = AccountPrefs.getUserToken();
                long ts = System.currentTimeMillis() / 1000;
                String keyValue = AccountPrefs.encodeLong(ts);
                // The order is keyed by carNum, not carId, so it uses the plate taken from the
                // extra.
                apiService.addOrder(1, carNum, token, ts, keyValue)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(CarInfoActivity.this::onOrderAdded, CarInfoActivity.this::onOrderFailed);
                break;
            case R.id.tv_recharge:
                // vipCard is non-null here because tv_recharge is visible only while a card is
                // shown.
                VipRechargeActivity.start(CarInfoActivity.this, vipCard.getId());
                break;
        }
    }

    /**
     * A response without success shows the same toast as a network error, and the screen stays
     * open so the order can be tried again.
     */
    private void onOrderAdded(AddOrderResponse rsp) {
        if (rsp.success()) {
            OrderDetailActivity.start(CarInfoActivity.this, rsp.getData().getOrder_id(), carNum);
            finish();
        } else {
            Toast.makeText(CarInfoActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void onOrderFailed(Throwable e) {
        logError(e);
        Toast.makeText(CarInfoActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run side by side on every resume, so changes made on the edit, add-card or
        // recharge screens show on return; their callbacks draw disjoint sets of views, so either
        // may finish first.
        loadCarByNumber();
        loadCarDetail();
    }

    private void loadCarDetail() {
        String token = AccountPrefs.getUserToken();
        long ts = System.currentTimeMillis() / 1000;
        String keyValue = AccountPrefs.encodeLong(ts);
        // Uses the contact endpoint with carId; its data holds the car's details, which
        // onCarLoaded converts to a CardCarObj.
        apiService.getCarContact(carId, token, ts, keyValue)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(CarInfoActivity.this::onCarLoaded, CarInfoActivity::logCardError);
    }

    private void loadCarByNumber() {
        String token = AccountPrefs.getUserToken();
        long ts = System.currentTimeMillis() / 1000;
        String keyValue = AccountPrefs.encodeLong(ts);
        // getCardConsumption is keyed by carNum; its response carries the card and the bind flag
        // read in onCardLoaded.
        apiService.getCardConsumption(carNum, token, ts, keyValue)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(CarInfoActivity.this::onCardLoaded, CarInfoActivity::logFailure);
    }

    private void onCardLoaded(OrderListResponse rsp) {
        if (rsp.success()) {
            if (rsp.getBind_wx() == 1) {
                fromView.setVisibility(View.VISIBLE);
            } else {
                fromView.setVisibility(View.GONE);
            }
            // A null card switches the screen back to the non-member state, even if a card from
            // the extra had been shown.
            if (rsp.getCard() != null) {
                vipCard = rsp.getCard();
                cardId = vipCard.getId();
                cardLayout.setVisibility(View.VISIBLE);
                nameView.setText(vipCard.getUser_name());
                cardNumView.setText(vipCard.getCard_num());
                priceView.setText("￥" + vipCard.getPrice());
                timesView.setText(vipCard.getXf_num() + "次");
                levelView.setText(vipCard.getUser_type_name());
                addCardView.setVisibility(View.GONE);
                rechargeView.setVisibility(View.VISIBLE);
            } else {
                cardLayout.setVisibility(View.INVISIBLE);
                levelView.setText("非会员");
                addCardView.setVisibility(View.VISIBLE);
                rechargeView.setVisibility(View.GONE);
            }
        }
    }

    private void onCarLoaded(ContactCarResponse rsp) {
        if (rsp.success()) {
            ContactCarObj obj = rsp.getData();
            // A successful response with null data leaves the fields as they were drawn from the
            // extra.
            if (obj != null) {
                // Replacing carInfo makes later getCarId calls, and the edit and add-card screens,
                // use the reloaded car; tvCarNum is not redrawn here.
                carInfo = obj.toCardCarObj();
                ownerView.setText(carInfo.getReal_name());
                phoneView.setText(carInfo.getMobile());
                brandView.setText(carInfo.getBrand());
                seatsView.setText(carInfo.getXinghaoString());
                if (!TextUtils.isEmpty(carInfo.getColor())) {
                    colorView.setBackgroundColor(Color.parseColor(carInfo.getColor()));
                }
                remarkView.setText(carInfo.getRemark());
            }

        }
    }

    /**
     * Errors from the loads are only printed, so the views keep their last drawn values.
     */
    private static void logFailure(Throwable error) {
        error.printStackTrace();
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    private static void logCardError(Throwable e) {
        e.printStackTrace();
    }

}
