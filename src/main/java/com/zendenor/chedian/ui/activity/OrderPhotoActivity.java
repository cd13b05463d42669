/*
 * Lays out a list of order photos and the controls around it for one order, whose id comes in the
 * order_id extra. onCreate reads the id, then initViews looks up the views and registers the click
 * listener, then setupList attaches PhotoAdapter. The adapter binds rows from photoList: each row
 * shows a remark and an image loaded through ImageLoader. All three controls share one onClick,
 * which acts only on the back button.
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
import com.zendenor.chedian.support.api.models.bean.OrderPhotoObj;
import com.zendenor.chedian.support.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderPhotoActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Puts the id under order_id, the key onCreate reads back.
     */
    public static void start(Context context, int orderId) {
        Intent starter = new Intent(context, OrderPhotoActivity.class);
        starter.putExtra("order_id", orderId);
        context.startActivity(starter);
    }

    private int orderId;

    private RecyclerView recyclerView;
    private TextView emptyView;
    private PhotoAdapter adapter;
    /**
     * Created empty, so getItemCount returns 0 until entries are added.
     */
    List<OrderPhotoObj> photoList = new ArrayList<>();

    /**
     * Needs recyclerView, which initViews looks up, so onCreate calls that first.
     */
    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PhotoAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        // The album and camera views send clicks to onClick, whose switch has no case for them.
        TextView albumView = (TextView) findViewById(R.id.tv_album);  //从相册选择
        TextView cameraView = (TextView) findViewById(R.id.tv_camera);  //从相机拍摄
        albumView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_photo);
        // Falls back to 0 when the extra is absent.
        orderId = getIntent().getIntExtra("order_id", 0);
        initViews();
        setupList();
    }

    class PhotoAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so row layout parameters are supplied by the
            // RecyclerView.
            View view = View.inflate(OrderPhotoActivity.this, R.layout.item_order_photo, null);
            return new PhotoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            OrderPhotoObj photoObj = photoList.get(position);
            photoViewHolder.remarkView.setText(photoObj.getRemark());
            // ImageLoader fills the row's ImageView from the entry's URL. Recycled rows are handed
            // a new URL each time they bind.
            ImageLoader.loadImage(photoObj.getUrl(), photoViewHolder.imageView);

            photoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        @Override
        public int getItemCount() {
            return photoList != null ? photoList.size() : 0;
        }

        class PhotoViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView remarkView;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageview);
                remarkView = (TextView) itemView.findViewById(R.id.tv_remark);
            }
        }
    }
}
