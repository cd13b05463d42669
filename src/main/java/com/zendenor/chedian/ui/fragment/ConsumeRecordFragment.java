/*
 * Lists entries for the period value held by the hosting VipCZXFListActivity, each showing a name,
 * card number, plate number and price. The flow matches BaoYangRecordFragment: onCreateView sets
 * up an adapter with no data, loadRecords sends getRechargeDetail, and showRecords stores the
 * xf_list part of the reply in the records field. The adapter reads that field on every count and
 * bind. It is also what decides between the list and the empty-state text. Failures are printed
 * and change nothing on screen.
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
import com.zendenor.chedian.support.api.models.bean.XiaofeiObj;
import com.zendenor.chedian.support.api.models.response.CZXFResponse;
import com.zendenor.chedian.ui.activity.VipCZXFListActivity;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.rx.SchedulerTransformers;

import java.util.List;

public class ConsumeRecordFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ConsumeAdapter adapter;
    private List<XiaofeiObj> records;

    /**
     * The first argument comes from the host's getTime, so the fragment must be placed in
     * VipCZXFListActivity or the cast fails. It is followed by the token, whole seconds and
     * encodeLong(seconds) triple.
     */
    private void loadRecords() {
        String token = AccountPrefs.getUserToken();
        long currentTime = System.currentTimeMillis() / 1000L;
        String carsn = AccountPrefs.encodeLong(currentTime);
        // The value from the host's getTime goes first, followed by the token, seconds
        // and carsn triple.
        apiService.getRechargeDetail(((VipCZXFListActivity)getActivity()).getTime(), token, currentTime, carsn)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> showRecords(response), e -> onError(e));
    }

    private void initViews(View parentView) {
        recyclerView = (RecyclerView) parentView.findViewById(R.id.recycleview);
        emptyView = (TextView) parentView.findViewById(R.id.tv_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ConsumeAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    }

    /**
     * Acts only on success. getData() and getXf_list() are both dereferenced without null checks,
     * so a successful reply must contain both. A non-empty list notifies the adapter and shows the
     * RecyclerView. An empty list shows tv_empty in its place.
     */
    private void showRecords(CZXFResponse response) {
        if (response.success()) {
            records = response.getData().getXf_list();
            if (records.size() > 0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Prints the stack trace only, so the list and the empty text keep their current visibility.
     */
    private static void onError(Throwable e) {
        e.printStackTrace();
    }

    /**
     * This uses the same fragment_consume_record layout as the maintenance list. initViews runs
     * before loadRecords so that the view fields exist before showRecords can use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consume_record, container, false);
        initViews(view);
        loadRecords();
        return view;
    }

    class ConsumeAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Rows use item_banka_list, whose ids tv1, tv2, tv3 and tv_right are resolved in
            // ConsumeViewHolder.
            View view = View.inflate(getActivity(), R.layout.item_banka_list, null);
            return new ConsumeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ConsumeViewHolder holder1 = (ConsumeViewHolder) holder;
            XiaofeiObj obj = records.get(position);

            holder1.nameText.setText("姓名:" + obj.getUser_name());
            holder1.cardNumText.setText("卡号:" + obj.getCard_num());
            holder1.carPlateText.setText("车牌号:" + obj.getCar_num());
            // The price is concatenated as returned by getXf_price, with the 元 suffix and no
            // number formatting.
            holder1.priceText.setText(obj.getXf_price() + "元");
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 until showRecords has assigned records, so no bind happens before data
            // exists.
            return records != null ? records.size() : 0;
        }

        /**
         * Maps the generic ids to fields: tv1 to name, tv2 to card number, tv3 to plate number and
         * tv_right to price. A layout change must keep this mapping.
         */
        class ConsumeViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView cardNumText;
            TextView carPlateText;
            TextView priceText;

            public ConsumeViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv1);
                cardNumText = (TextView) itemView.findViewById(R.id.tv2);
                carPlateText = (TextView) itemView.findViewById(R.id.tv3);
                priceText = (TextView) itemView.findViewById(R.id.tv_right);
            }
        }

    }
}
