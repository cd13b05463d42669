/*
 * Shows the maintenance records of the car chosen in the hosting CarInfoActivity, fetched once
 * when the view is created. onCreateView first lets initViews attach an adapter with no data, then
 * loadRecords sends the request and passes the response to showRecords. showRecords replaces the
 * shared records field and either refreshes the list or shows the empty-state text instead. The
 * adapter reads that same field on every count and bind, so the field is the only copy of the
 * data. Errors are only printed.
 */
package com.zendenor.chedian.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.BaoYangListObj;
import com.zendenor.chedian.support.api.models.response.BaoYangListResponse;
import com.zendenor.chedian.ui.activity.CarInfoActivity;
import com.zendenor.chedian.ui.util.DateUtil;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.rx.SchedulerTransformers;

import java.util.List;

public class BaoYangRecordFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView emptyView;
    private BaoYangAdapter adapter;
    private List<BaoYangListObj> records;

    /**
     * Builds the triple that every request here sends: the user token, the current time in whole
     * seconds (12345 ms becomes 12), and carsn, which is AccountPrefs.encodeLong of those same
     * seconds. The host activity is cast to CarInfoActivity, so this fragment must be placed in
     * that activity or the cast throws ClassCastException.
     */
    private void loadRecords() {
        String token = AccountPrefs.getUserToken();
        long currentTime = System.currentTimeMillis() / 1000L;
        String carsn = AccountPrefs.encodeLong(currentTime);
        // The value from the host's getCarId goes first, followed by the same token, seconds
        // and carsn triple as the other requests.
        apiService.getBaoYangList(((CarInfoActivity)getActivity()).getCarId(), token, currentTime, carsn)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> showRecords(response), e -> onError(e));
    }

    private void initViews(View parentView) {
        recyclerView = (RecyclerView) parentView.findViewById(R.id.recycleview);
        emptyView = (TextView) parentView.findViewById(R.id.tv_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BaoYangAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    }

    /**
     * A response that does not report success changes nothing, so the list and the empty view keep
     * their earlier state. getData() is read without a null check, so a successful response must
     * carry a list. A non-empty list shows the RecyclerView, and notifyDataSetChanged makes the
     * adapter read the new records field. An empty list hides the RecyclerView and shows tv_empty.
     */
    private void showRecords(BaoYangListResponse response) {
        if (response.success()) {
            records = response.getData();
            if (records.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Static and side-effect free apart from the stack trace, so a failed request leaves both
     * views as initViews left them.
     */
    private static void onError(Throwable e) {
        e.printStackTrace();
    }

    /**
     * initViews must run before loadRecords, because showRecords uses recyclerView and emptyView,
     * which are assigned there. The layout is fragment_consume_record, the same one
     * ConsumeRecordFragment uses, so both depend on the ids recycleview and tv_empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consume_record, container, false);
        initViews(view);
        loadRecords();
        return view;
    }

    /**
     * A raw Adapter over the outer records field. It keeps no list of its own, so it only sees new
     * data after showRecords replaces the field and calls notifyDataSetChanged.
     */
    class BaoYangAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = View.inflate(getActivity(), R.layout.item_baoyang_list, null);
            return new BaoYangViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BaoYangViewHolder holder1 = (BaoYangViewHolder) holder;
            // The position indexes records directly. This is in range because getItemCount reports
            // records.size().
            BaoYangListObj obj = records.get(position);

            // Both dates go through DateUtil.formatDate with the yyyy-MM-dd pattern. The two
            // mileage values are appended to their labels exactly as the getters return them.
            holder1.timeText.setText(DateUtil.formatDate(obj.getNow_time(), "yyyy-MM-dd"));
            holder1.inRangeText.setText("进站里程：" + obj.getIn_lc());
            holder1.remindText.setText("提醒里程：" + obj.getNo_lc());
            holder1.nextNotifyText.setText("下次提醒时间：" + DateUtil.formatDate(obj.getNext_time(), "yyyy-MM-dd"));
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        @Override
        public int getItemCount() {
            // Stays at 0 while records is null, that is, until the first successful response
            // arrives, so nothing is bound against a missing list.
            return records != null ? records.size() : 0;
        }

        /**
         * Looks up the four row TextViews once for each inflated row, so binding a recycled row
         * needs no new findViewById calls.
         */
        class BaoYangViewHolder extends RecyclerView.ViewHolder {
            TextView timeText;
            TextView inRangeText;
            TextView remindText;
            TextView nextNotifyText;

            public BaoYangViewHolder(View itemView) {
                super(itemView);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                inRangeText = (TextView) itemView.findViewById(R.id.tv_jzlc);
                remindText = (TextView) itemView.findViewById(R.id.tv_txlc);
                nextNotifyText = (TextView) itemView.findViewById(R.id.tv_notify_time);
            }
        }

    }
}
