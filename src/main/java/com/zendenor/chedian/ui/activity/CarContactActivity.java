/*
 * Shows the contacts of one car in a list, keyed by the car id and car number passed through
 * start. Each time the screen resumes it fetches the contacts from apiService, replaces the list
 * the adapter reads, and rebuilds two parallel lists of names and mobiles from it. The add button
 * and a tapped row hand those parallel lists, not the contact objects, to the add and edit
 * screens; the edit screen also gets the tapped position. Returning from either screen triggers
 * onResume, and so a fresh load.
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
import com.zendenor.chedian.support.api.models.bean.ContactObj;
import com.zendenor.chedian.support.api.models.response.ContactCarResponse;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.rx.SchedulerTransformers;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆联系人列表
 */

public class CarContactActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RecyclerView rvVisitors;
    /**
     * Read from the car_id extra and sent as is to the contact request; it is 0 when the extra is
     * missing.
     */
    private int carId;

    /**
     * After each successful load, index i of contactNames and contactMobiles matches
     * contacts.get(i), because both are cleared and refilled from contacts in the same order.
     */
    private List<String> contactNames = new ArrayList<>();
    private List<String> contactMobiles = new ArrayList<>();
    private String carNum;
    /**
     * Read directly by the adapter; a successful response replaces the whole list rather than
     * copying into it.
     */
    private List<ContactObj> contacts = new ArrayList<>();
    private ContactAdapter adapter;
    private TextView tvEmpty;

    /**
     * The id keys the contact request, while the number only appears in the title and is passed on
     * to the add and edit screens.
     */
    public static void start(Context context, int carId, String carNum) {
        Intent starter = new Intent(context, CarContactActivity.class);
        starter.putExtra("car_id", carId);
        starter.putExtra("car_num", carNum);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_contact);
        Intent intent = getIntent();
        carId = intent.getIntExtra("car_id", 0);
        carNum = intent.getStringExtra("car_num");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the user comes back
        // from the add or edit screen.
        loadContacts();
    }

    private void initViews() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("车辆联系人" + carNum);
        rvVisitors = (RecyclerView) findViewById(R.id.recycleview);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        ImageView ivAdd = (ImageView) findViewById(R.id.iv_add);
        ivAdd.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        rvVisitors.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactAdapter();
        rvVisitors.setAdapter(adapter);
        rvVisitors.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    /**
     * The name and mobile lists keep the shown contacts until a successful response replaces them.
     */
    private void loadContacts() {
        String token = AccountPrefs.getUserToken();
        // The request carries the user token, the current Unix time in seconds, and a value
        // AccountPrefs.encodeLong derives from that time.
        long ts = System.currentTimeMillis() / 1000;
        String keyValue = AccountPrefs.encodeLong(ts);
        // The result is delivered on the main thread, which the callback needs because it changes
        // views.
        apiService.getCarContact(carId, token, ts, keyValue)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(CarContactActivity.this::onContactsLoaded, CarContactActivity::logError);
    }

    /**
     * On a failed response nothing changes, and contactNames and contactMobiles keep the shown contacts.
     */
    private void onContactsLoaded(ContactCarResponse rsp) {
        if (rsp.success()) {
            contacts = rsp.getData().getContact_text_arr();
            // An empty list hides the RecyclerView and shows the empty text; the adapter is
            // notified only when there is something to show.
            if (contacts.size() > 0) {
                rvVisitors.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                rvVisitors.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
            }
            // The parallel lists are rebuilt after the views update; with 3 contacts they end with
            // 3 entries each, at indices 0 to 2.
            contactNames.clear();
            contactMobiles.clear();
            for (ContactObj c : contacts) {
                contactNames.add(c.getContact_name());
                contactMobiles.add(c.getContact_mobile());
            }
        }
    }

    /**
     * Failures are only printed, so the screen keeps whatever it showed before.
     */
    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    class ContactAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(CarContactActivity.this, R.layout.item_car_contact, null);
            return new ContactViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ContactViewHolder cHolder = (ContactViewHolder) holder;
            // position indexes contacts directly, and the label counts from 1, so the first row
            // reads 联系人1.
            final ContactObj c = contacts.get(position);
            cHolder.tvIndex.setText("联系人" + (position + 1));
            cHolder.tvName.setText(c.getContact_name());
            cHolder.tvPhone.setText(c.getContact_mobile());
            cHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit screen gets the full name and mobile lists plus this row's
                    // position, rather than the single contact object.
                    EditCarContactActivity.start(CarContactActivity.this, carId, carNum, contactNames, contactMobiles, position);
                }
            });
        }


        @Override
        public int getItemCount() {
            return contacts != null ? contacts.size() : 0;
        }

        class ContactViewHolder extends RecyclerView.ViewHolder {
            TextView tvIndex;
            TextView tvName;
            TextView tvPhone;

            public ContactViewHolder(View itemView) {
                super(itemView);
                tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // iv_add passes the current parallel lists, so if it is tapped before the first load
        // completes, the add screen gets empty lists.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                AddCarContactActivity.start(this, carId, carNum, contactNames, contactMobiles);
                break;
        }
    }
}
