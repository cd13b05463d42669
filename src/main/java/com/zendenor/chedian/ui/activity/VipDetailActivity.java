/*
 * Shows one member card's details, its bound cars and its purchased packages, and starts follow-up
 * screens from them. The card id arrives as the "card_id" extra through start. onCreate binds the
 * views and attaches both adapters, and onResume calls loadDetail, so the data is fetched again
 * each time the screen returns to the foreground. handleDetail writes the card, detail, carList
 * and taocanList fields, which the adapters and click handlers read later; actions that need the
 * card do nothing until a load succeeds. A car row's add-order button creates an order and hands
 * off to the order detail screen.
 */
package com.zendenor.chedian.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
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
import com.zendenor.chedian.support.api.models.bean.CardCarObj;
import com.zendenor.chedian.support.api.models.bean.CardDetailObj;
import com.zendenor.chedian.support.api.models.bean.MealProjectObj;
import com.zendenor.chedian.support.api.models.bean.TaoCanObj;
import com.zendenor.chedian.support.api.models.bean.VipCardObj;
import com.zendenor.chedian.support.api.models.response.AddOrderResponse;
import com.zendenor.chedian.support.api.models.response.CardDetailResponse;
import com.zendenor.chedian.support.api.models.response.QrcodeResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.ui.dialog.ImageDialog;

import java.util.ArrayList;
import java.util.List;

public class VipDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Read from the "card_id" extra in onCreate and 0 when the extra is absent. Only getCardDetail
     * receives it; the QR code and buy/recharge actions use the id of the loaded card instead.
     */
    private int cardId;

    private ImageView refreshIcon;
    /**
     * Null until a successful detail load sets it. The buy, recharge and QR code actions check it
     * and return early while it is null.
     */
    private VipCardObj card;

    private TextView cardNumberText;
    private TextView typeText;
    private TextView pointText;
    private RelativeLayout typeLayout;
    private TextView nameText;
    private TextView phoneText;
    private TextView remainderText;
    private TextView rechargeText;
    private TextView diyNumberText;
    private LinearLayout pointLayout;
    private TextView genderText;
    private LinearLayout genderLayout;
    private TextView birthdayText;
    private LinearLayout birthdayLayout;
    private TextView tipText;
    private LinearLayout tipLayout;
    private TextView moreInfoView;
    /**
     * Starts empty so CarAdapter can report a size before the first load. handleDetail replaces
     * this reference instead of filling the list, and the adapter reads the field on every call,
     * so it sees the latest list.
     */
    private List<CardCarObj> carList = new ArrayList<>();
    private CarAdapter carAdapter;
    private RecyclerView carRecycler;
    private RecyclerView taocanRecycler;
    private TextView taocanEmptyText;
    private TextView carEmptyText;
    private ImageView fromIcon;

    /**
     * Launch entry point; it stores the id under the same "card_id" key that onCreate reads back.
     */
    public static void start ( Context context , int id) {
        Intent intent = new Intent(context, VipDetailActivity.class);
        intent.putExtra("card_id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_detail);
        Intent intent = getIntent();
        cardId = intent.getIntExtra("card_id", 0);
        bindViews();
        // The adapters are attached here, before onResume triggers the first load, so the first
        // response already has adapters to notify.
        setupRecyclers();
    }

    @Override
    protected void onResume () {
        super.onResume();
        // Runs on first show and again on every return from the screens started here, so changes
        // made on those screens show up without a manual refresh.
        loadDetail();
    }

    /**
     * Looks up every view once. Views that only need a click listener stay local, and all of their
     * clicks are routed to onClick by view id.
     */
    private void bindViews () {

        ImageView backIcon = (ImageView) findViewById(R.id.iv_back);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        TextView editText = (TextView) findViewById(R.id.tv_edit);
        cardNumberText = (TextView) findViewById(R.id.tv_vip_number);
        typeLayout = (RelativeLayout) findViewById(R.id.rl_type);
        typeText = (TextView) findViewById(R.id.tv_type);
        remainderText = (TextView) findViewById(R.id.tv_remainder);
        rechargeText = (TextView) findViewById(R.id.tv_recharge);
        nameText = (TextView) findViewById(R.id.tv_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        pointLayout = (LinearLayout) findViewById(R.id.ll_point);
        genderText = (TextView) findViewById(R.id.tv_gender);
        genderLayout = (LinearLayout) findViewById(R.id.ll_gender);
        birthdayLayout = (LinearLayout) findViewById(R.id.ll_birthday);
        tipLayout = (LinearLayout) findViewById(R.id.ll_tip);
        moreInfoView = (TextView) findViewById(R.id.tv_more_info);
        pointText = (TextView) findViewById(R.id.tv_point);
        tipText = (TextView) findViewById(R.id.tv_tip);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        carRecycler = (RecyclerView) findViewById(R.id.rv_car);
        taocanRecycler = (RecyclerView) findViewById(R.id.rv_taocan);
        TextView buyServiceText = (TextView) findViewById(R.id.tv_buy_service);
        TextView buyMealText = (TextView) findViewById(R.id.tv_buy_meal);
        TextView closeText = (TextView) findViewById(R.id.tv_close);
        taocanEmptyText = (TextView) findViewById(R.id.tv_taocan_empty);
        carEmptyText = (TextView) findViewById(R.id.tv_car_empty);
        TextView qrcodeText = (TextView) findViewById(R.id.tv_qrcode);
        diyNumberText = (TextView) findViewById(R.id.tv_diy_number);
        fromIcon = (ImageView) findViewById(R.id.iv_from);

        moreInfoView.setOnClickListener(this);
        buyServiceText.setOnClickListener(this);
        buyMealText.setOnClickListener(this);
        closeText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        editText.setOnClickListener(this);
        qrcodeText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
    }

    /**
     * Both lists use a vertical LinearLayoutManager with a divider between rows. Each adapter is
     * kept in a field so handleDetail can notify it after new data arrives.
     */
    private void setupRecyclers () {
        carRecycler.setLayoutManager(new LinearLayoutManager(this));
        carAdapter = new CarAdapter();
        carRecycler.setAdapter(carAdapter);
        carRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        taocanRecycler.setLayoutManager(new LinearLayoutManager(this));
        taocanAdapter = new MealAdapter();
        taocanRecycler.setAdapter(taocanAdapter);
        taocanRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    /**
     * Fetches the detail for cardId. The request carries the user token, the current time in whole
     * seconds (for example 12345678 ms becomes 12345) and a sign that AccountPrefs.encodeLong
     * derives from that same value. The result is delivered on the main thread, and a failure is
     * only printed.
     */
    private void loadDetail () {
        String token = AccountPrefs.getUserToken();
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(timestamp);
        apiService.getCardDetail(cardId, token, timestamp, sign).compose(SchedulerTransformers.ioToMainThread()).subscribe(response -> {
            handleDetail(response);
        }, VipDetailActivity::logFailure);
    }

    /**
     * Asks the server for the card's QR code image URL. It returns at once before any detail has
     * loaded, because the request needs the loaded card's id, number and mobile.
     */
    private void loadQrcode () {
        if (card == null) {
            return;
        }
        String token = AccountPrefs.getUserToken();
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(timestamp);
        apiService.fetchQrcode(card.getId(), card.getCard_num(), card.getMobile(), token, timestamp, sign).compose(SchedulerTransformers.ioToMainThread()).subscribe(response -> {
            handleQrcode(response);
        }, VipDetailActivity::logError);
    }

    /**
     * Error handler for detail loads: it prints the stack trace and leaves the screen showing what
     * it already had.
     */
    private static void logFailure ( Throwable throwable ) {
        throwable.printStackTrace();
    }

    private static void logError ( Throwable throwable ) {
        throwable.printStackTrace();
    }

    /**
     * An unsuccessful response is ignored, so the screen keeps its previous state. On success it
     * shows fromIcon only when getBind_wx() is 1, swaps each list with its empty-state text
     * according to its size, notifies the adapters and then fills the text fields.
     */
    private void handleDetail ( CardDetailResponse response ) {
        if (response.success()) {
            if (response.getBind_wx() == 1) {
                fromIcon.setVisibility(View.VISIBLE);
            } else {
                fromIcon.setVisibility(View.GONE);
            }
            // Kept for the edit action, which passes the whole detail object to EditVipActivity.
            detail = response.getData();
            carList = detail.getCard_car();
            taocanList = detail.getTaocan();

            if (carList.size() > 0) {
                carRecycler.setVisibility(View.VISIBLE);
                carEmptyText.setVisibility(View.GONE);
            } else {
                carRecycler.setVisibility(View.GONE);
                carEmptyText.setVisibility(View.VISIBLE);
            }

            if (taocanList.size() > 0) {
                taocanRecycler.setVisibility(View.VISIBLE);
                taocanEmptyText.setVisibility(View.GONE);
            } else {
                taocanRecycler.setVisibility(View.GONE);
                taocanEmptyText.setVisibility(View.VISIBLE);
            }

            // Notified only after both list fields have been replaced, because the adapters read
            // carList and taocanList directly on each bind.
            if (taocanAdapter != null) {
                taocanAdapter.notifyDataSetChanged();
            }

            if (carAdapter != null) {
                carAdapter.notifyDataSetChanged();
            }

            // When the detail has no card, the text fields keep their previous text. card is still
            // stored as null, which disables the card actions.
            card = detail.getCard();

            if (card != null) {
                cardNumberText.setText(card.getCard_num());
                typeText.setText(card.getUser_type_name());
                // Concatenating an empty string turns the integral value into text for setText.
                pointText.setText(card.getIntegral() + "");
                nameText.setText(card.getUser_name());
                phoneText.setText(card.getMobile());
                remainderText.setText(card.getPrice());
                genderText.setText(card.getSexString());
                birthdayText.setText(card.getBirthday());
                tipText.setText(card.getRemark());
                diyNumberText.setText(card.getKa_bieming());
            }
        }
    }

    /**
     * On success with a non-empty URL, it shows the image in an ImageDialog. An empty or null URL
     * shows a toast instead, and a failed response shows nothing.
     */
    private void handleQrcode ( QrcodeResponse response ) {
        if (response.success()) {
            String url = response.getData();
            if (!TextUtils.isEmpty(url)) {
                ImageDialog dialog = ImageDialog.newInstance();
                dialog.setImageUrl(url);
                dialog.show(getSupportFragmentManager(), "");
            } else {
                ToastUtil.showToast("未获取有效二维码");
            }
        }
    }

    /**
     * Set by handleDetail alongside card. detail backs the edit action, and taocanList backs
     * MealAdapter; taocanList stays null until the first successful load.
     */
    private CardDetailObj detail;
    private List<TaoCanObj> taocanList;
    private MealAdapter taocanAdapter;

    /**
     * Dispatches by view id. Buy meal, buy service and recharge need the loaded card's id and
     * return silently before a load. Close and back both finish the screen. More info reveals the
     * points, gender, birthday and remark rows and hides its own link. Refresh spins the icon and
     * reloads.
     */
    @Override
    public void onClick ( View view ) {
        switch (view.getId()) {
            case R.id.tv_buy_meal:
                if (card == null) {
                    return;
                }
                BuyMealActivity.start(this, card.getId());
                break;
            case R.id.tv_buy_service:
                if (card == null) {
                    return;
                }
                BuyServiceProjectActivity.start(this, card.getId());
                break;
            case R.id.tv_recharge:
                if (card == null) {
                    return;
                }
                VipRechargeActivity.start(this, card.getId());
                break;
            case R.id.tv_close:
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more_info:
                pointLayout.setVisibility(View.VISIBLE);
                genderLayout.setVisibility(View.VISIBLE);
                birthdayLayout.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.VISIBLE);
                moreInfoView.setVisibility(View.GONE);
                break;
            case R.id.iv_refresh:
                // Rotates from 0 to 270 and back to 0 over two seconds as visual feedback only.
                // The animation is not tied to when the reload finishes.
                ObjectAnimator animator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0, 270, 0);
                animator.setDuration(2000);
                animator.start();
                loadDetail();
                break;
            case R.id.tv_edit:
                // Edit is guarded by detail rather than card, so it works after any successful
                // load.
                if (detail != null) {
                    EditVipActivity.start(this, detail);
                }
                break;
            case R.id.tv_qrcode:
                loadQrcode();
                break;
        }
    }

    /**
     * Lists the cars bound to the card and reads the outer carList on every call. Each row hides
     * the delete icon and shows the add-order button, which posts an order for that car and, on
     * success, moves to the order detail screen.
     */
    class CarAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent , int viewType ) {
            View view = View.inflate(VipDetailActivity.this, R.layout.item_bind_car, null);
            return new CarViewHolder(view);
        }

        @Override
        public void onBindViewHolder ( RecyclerView.ViewHolder holder , int position ) {
            CarViewHolder carViewHolder = (CarViewHolder) holder;
            final CardCarObj car = carList.get(position);
            carViewHolder.carNumberText.setText(car.getCarNumber());
            carViewHolder.brandText.setText(car.getBrand());
            carViewHolder.deleteIcon.setVisibility(View.GONE);
            carViewHolder.addOrderText.setVisibility(View.VISIBLE);
            // A new listener is set on every bind, and the row's car is captured as final, so a
            // recycled row always orders the car it currently shows.
            carViewHolder.addOrderText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick ( View view ) {
                    String token = AccountPrefs.getUserToken();
                    long timestamp = System.currentTimeMillis() / 1000;
                    String sign = AccountPrefs.encodeLong(timestamp);
                    car.getCar_num_type();
                    // Temporary plates are submitted with type 0
                    int type = 1;
                    if (car.getCar_num().equals("临牌")) {
                        type = 0;
                    }
                    // Uses the same token, seconds timestamp and sign scheme as the detail
                    // request; errors are only printed.
                    apiService.addOrder(type, car.getCar_num(), token, timestamp, sign).compose(SchedulerTransformers.ioToMainThread()).subscribe(response -> {
                        handleAddOrder(car, response);
                    }, VipDetailActivity::logError);
                }
            });
        }

        @Override
        public int getItemCount () {
            // Returns 0 for a null list.
            return carList != null ? carList.size() : 0;
        }

        class CarViewHolder
                extends RecyclerView.ViewHolder {
            TextView carNumberText;
            TextView brandText;
            ImageView deleteIcon;
            TextView addOrderText;

            public CarViewHolder ( View itemView ) {
                super(itemView);
                carNumberText = (TextView) itemView.findViewById(R.id.tv_car_number);
                brandText = (TextView) itemView.findViewById(R.id.tv_car_brand);
                deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
                addOrderText = (TextView) itemView.findViewById(R.id.tv_add_order);
            }
        }

        /**
         * Failures are ignored. On success it opens the order detail for the new order id and the
         * car's plate, then finishes this screen so that going back skips it.
         */
        private void handleAddOrder ( CardCarObj car , AddOrderResponse response ) {
            if (response.success()) {
                int orderId = response.getData().getOrder_id();
                OrderDetailActivity.start(VipDetailActivity.this, orderId, car.getCar_num());
                finish();
            }
        }
    }

    /**
     * Lists the purchased packages from taocanList. Each row shows the package name and one
     * generated line per project, made from the project name, " ×" and its count; a project with a
     * count of 3 reads "<name> ×3".
     */
    class MealAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent , int viewType ) {
            View view = View.inflate(VipDetailActivity.this, R.layout.item_buyed_meal, null);
            return new MealViewHolder(view);
        }

        @Override
        public void onBindViewHolder ( RecyclerView.ViewHolder holder , int position ) {
            MealViewHolder mealViewHolder = (MealViewHolder) holder;
            TaoCanObj taoCanObj = taocanList.get(position);
            mealViewHolder.nameText.setText(taoCanObj.getName());
            // Clears the lines from the previous binding first. Rows are recycled, so without this
            // the project lines would pile up.
            mealViewHolder.contentLayout.removeAllViews();
            for (MealProjectObj project : taoCanObj.getTaocan_project()) {
                TextView textView = new TextView(VipDetailActivity.this);
                textView.setTextColor(getResources().getColor(R.color.color_text1));
                textView.setText(project.getProject_name() + " ×" + project.getS_num());
                mealViewHolder.contentLayout.addView(textView);
            }
        }

        @Override
        public int getItemCount () {
            // taocanList is null until the first successful load, which gives zero rows.
            return taocanList != null ? taocanList.size() : 0;
        }

        class MealViewHolder
                extends RecyclerView.ViewHolder {
            TextView nameText;
            LinearLayout contentLayout;

            public MealViewHolder ( View itemView ) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            }
        }
    }
}
