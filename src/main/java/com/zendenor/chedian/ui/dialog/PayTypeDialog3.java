/*
 * Lets the user pick a payment type in a bottom-docked dialog that splits the given types into
 * selectable ones and locked ones, with the locked ones shown under a hint. setPayTypes sorts each
 * PayType into unlockedTypes or lockedTypes. The two inner adapters read those lists directly for
 * counts and rows, and setPayTypes refreshes the adapters if the view already exists. Tapping a
 * selectable row hands its PayType to the selection callback, while locked rows are only
 * displayed. The close view dismisses the dialog through onClick, and onStart stretches the window
 * to full width at the bottom of the screen.
 */
package com.zendenor.chedian.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.PayType;
import com.zendenor.chedian.support.listener.PayTypeCallback;

import java.util.ArrayList;
import java.util.List;

public class PayTypeDialog3 extends DialogFragment implements View.OnClickListener {
    private RecyclerView unlockedList, lockedList;
    private List<PayType> allTypes;
    /**
     * Both lists are created by the first setPayTypes call and then reused, so the adapters keep
     * reading the same list objects. They stay null until that first call.
     */
    private List<PayType> unlockedTypes;
    private List<PayType> lockedTypes;
    private PayTypeCallback selectListener;
    private PayTypeAdapter unlockedAdapter;
    private LockedPayTypeAdapter lockedAdapter;

    private LinearLayout lockedHint;

    public static PayTypeDialog3 newInstance(){
        return new PayTypeDialog3();
    }
    public PayTypeDialog3 setSelectListener(PayTypeCallback listener){
        if(listener != null){
            this.selectListener = listener;
        }
        return this;
    }

    /**
     * Rebuilds the split from scratch on each call: the lists are cleared first, so repeated calls
     * do not accumulate entries.
     */
    public void setPayTypes(List<PayType> payTypes){
        allTypes = payTypes;
        if(unlockedTypes == null){
            unlockedTypes = new ArrayList();
        }else unlockedTypes.clear();
        if(lockedTypes == null){
            lockedTypes = new ArrayList();
        }else lockedTypes.clear();
        for(PayType pth : payTypes){
            // Only an is_lock value of exactly 1 counts as locked. Any other value, e.g. 0 or 2,
            // goes to the selectable list.
            if(pth.getIs_lock() == 1){
                lockedTypes.add(pth);
            }else {
                unlockedTypes.add(pth);
            }
        }
        // The adapters exist only after onCreateView, so before that the refresh is skipped and
        // the data is picked up when the lists are first bound.
        if(unlockedAdapter != null) unlockedAdapter.notifyDataSetChanged();
        if(lockedAdapter != null) lockedAdapter.notifyDataSetChanged();
    }

    /**
     * Only the close view is registered with this listener, so every click arriving here dismisses
     * the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_pay_type, container, false);
        unlockedList = (RecyclerView) view.findViewById(R.id.recycleview1);
        lockedList = (RecyclerView) view.findViewById(R.id.recycleview2);
        TextView cancleView = (TextView) view.findViewById(R.id.tv_close);
        lockedHint = (LinearLayout) view.findViewById(R.id.ll_unable_paytype);

        unlockedList.setLayoutManager(new LinearLayoutManager(getActivity()));
        unlockedAdapter = new PayTypeAdapter();
        unlockedList.setAdapter(unlockedAdapter);
        unlockedList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        lockedList.setLayoutManager(new LinearLayoutManager(getActivity()));
        lockedAdapter = new LockedPayTypeAdapter();
        lockedList.setAdapter(lockedAdapter);
        lockedList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        cancleView.setOnClickListener(this);
        // The hint's visibility is decided once, from the locked list at view creation. A later
        // setPayTypes refreshes the rows but not this hint, so the types have to be set before the
        // view is built for the hint to match.
        if(lockedTypes == null || lockedTypes.size() == 0){
            lockedHint.setVisibility(View.GONE);
        }else{
            lockedHint.setVisibility(View.VISIBLE);
        }
        return view;
    }


    @Override
    public void onStart() {
        //大小
        super.onStart();
        Window dialogWindow = getDialog().getWindow();

        //背景透明
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Bottom gravity with full width and wrapped height docks the dialog along the lower edge.
        // setAttributes is needed for the changed params to take effect.
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        //位置
        p.gravity = Gravity.BOTTOM;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);

    }


    class PayTypeAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            // Returns 0 while the list is null, so the list renders empty if setPayTypes has not
            // been called.
            return unlockedTypes != null ? unlockedTypes.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PayTypeViewHolder viewHolder = (PayTypeViewHolder) holder;
            final PayType payType = unlockedTypes.get(position);
            viewHolder.nameView.setText(payType.getName());
            // Both branches set visibility because holders are recycled; without the else, a row
            // could keep the badge from a previous system type.
            if(payType.getIs_system() == 1){
                viewHolder.systemView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.systemView.setVisibility(View.GONE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectListener is read at click time, so it may be set after the view is
                    // built. The dialog stays open after a selection unless the callback closes
                    // it.
                    selectListener.onPayTypeSelected(payType);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.item_pay_type, null);
            return new PayTypeViewHolder(view);
        }

        class PayTypeViewHolder extends RecyclerView.ViewHolder {
            TextView nameView, systemView;
            RelativeLayout rootLayout;
            public PayTypeViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                systemView = (TextView) itemView.findViewById(R.id.tv_nz);
                rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_paytype);
            }
        }
    }

    /**
     * Binds the same item layout as the selectable list, but its rows never reach selectListener.
     */
    class LockedPayTypeAdapter extends RecyclerView.Adapter{
        @Override
        public int getItemCount() {
            return lockedTypes != null ? lockedTypes.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LockedPayTypeAdapter.LockedPayTypeViewHolder viewHolder = (LockedPayTypeAdapter.LockedPayTypeViewHolder) holder;
            final PayType payType = lockedTypes.get(position);
            viewHolder.nameView.setText(payType.getName());
            if(payType.getIs_system() == 1){
                viewHolder.systemView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.systemView.setVisibility(View.GONE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.item_pay_type, null);
            return new LockedPayTypeAdapter.LockedPayTypeViewHolder(view);
        }

        class LockedPayTypeViewHolder extends RecyclerView.ViewHolder {
            TextView nameView, systemView;
            public LockedPayTypeViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                systemView = (TextView) itemView.findViewById(R.id.tv_nz);
            }
        }
    }

}
