/*
 * Shows the member card types the server returns and hands the one the user taps back to the
 * calling screen as a result. onCreate wires up the list, then loadVipTypes fetches the types, and
 * onVipTypesLoaded stores them and refreshes the adapter, which reads vipTypes by index. A row tap
 * puts that type into the result intent with RESULT_OK and finishes. Leaving through the back
 * arrow finishes without setting any result.
 */
package com.zendenor.chedian.ui.activity;

import android.app.Activity;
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
import com.zendenor.chedian.support.api.models.bean.VipMemberTypeObj;
import com.zendenor.chedian.support.api.models.response.VipMemberTypedResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;

import java.util.List;

/**
 * 会员卡类型选择
 */

public class SelectVipTypeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Null until the first successful load, so the adapter reports zero rows until then.
     */
    private List<VipMemberTypeObj> vipTypes;
    private VipTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_vip_type);
        // initViews runs first so that the adapter exists when the load callback notifies it.
        initViews();
        loadVipTypes();
    }

    private void loadVipTypes() {
        String token = AccountPrefs.getUserToken();
        long time = System.currentTimeMillis() / 1000;
        String signature = AccountPrefs.encodeLong(time);
        apiService.getVipMemberTypes( token, time, signature)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe((VipMemberTypedResponse response) -> onVipTypesLoaded(response),
                        error -> logError(error));

    }

    private static void logError(Throwable error) {
        error.printStackTrace();
    }

    private void onVipTypesLoaded(VipMemberTypedResponse response) {
        // A failed response leaves the list as it was.
        if (response.success()){
            vipTypes = response.getData();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleview);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VipTypeAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    class VipTypeAdapter extends RecyclerView.Adapter{

        @Override
        public int getItemCount() {
            return vipTypes != null ? vipTypes.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(SelectVipTypeActivity.this, R.layout.item_vip_card_type, null);
            RecyclerView.ViewHolder viewHolder = new VipTypeViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VipTypeViewHolder typeHolder = (VipTypeViewHolder) holder;
            final VipMemberTypeObj vipType = vipTypes.get(position);
            typeHolder.nameText.setText(vipType.getName());
            typeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The caller must read the extra under this exact key as spelled here, and
                    // this putExtra call requires VipMemberTypeObj to be Parcelable or
                    // Serializable.
                    intent.putExtra("memeber_type",vipType);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            });
        }

        class VipTypeViewHolder extends RecyclerView.ViewHolder{

            TextView nameText;

            public VipTypeViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
