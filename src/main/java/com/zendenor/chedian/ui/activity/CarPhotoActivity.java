/*
 * Shows the entries of the photos list as a two-column grid, where each cell loads its image from
 * the photo's URL and shows the photo's remark. onCreate reads the "order_id" extra, binds the
 * views, and then attaches the grid layout, adapter and divider. The adapter reads photos
 * directly, so after that list changes, photoAdapter must be notified for the grid to update.
 */
package com.zendenor.chedian.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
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

/**
 * 车辆照片列表
 */
public class CarPhotoActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RecyclerView photoList;
    private TextView emptyView;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_photo);
        orderId = getIntent().getStringExtra("order_id");
        // Must run before setupPhotoList, which uses the photoList assigned here.
        initViews();
        setupPhotoList();
    }

    private void setupPhotoList() {
        // Two cells per row. The vertical divider decoration draws a line below each cell.
        photoList.setLayoutManager(new GridLayoutManager(this, 2));
        photoAdapter = new PhotoAdapter();
        photoList.setAdapter(photoAdapter);
        photoList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void initViews() {
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("车辆图片");
        photoList = (RecyclerView) findViewById(R.id.recycleview);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        TextView tv_album = (TextView) findViewById(R.id.tv_album);
        TextView tv_camera = (TextView) findViewById(R.id.tv_camera);
        tv_album.setOnClickListener(this);
        tv_camera.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Backing list read directly by PhotoAdapter for both its count and its bound items.
     */
    List<OrderPhotoObj> photos = new ArrayList<>();
    private PhotoAdapter photoAdapter;

    class PhotoAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // The null check yields an empty grid if photos is ever set to null.
            return photos != null ? photos.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            OrderPhotoObj photo = photos.get(position);
            photoHolder.remarkText.setText(photo.getRemark());
            // The image and remark are set on every bind, so a recycled cell always shows the
            // photo at its new position.
            ImageLoader.loadImage(photo.getUrl(), photoHolder.photoImage);
            photoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item layout's root layout attributes are not applied
            // and the grid's defaults are used instead.
            View view = View.inflate(CarPhotoActivity.this,
                    R.layout.item_order_photo, null);
            PhotoViewHolder viewHolder = new PhotoViewHolder(view);
            return viewHolder;
        }

        /**
         * Caches the image and remark views so that each bind does not repeat findViewById.
         */
        class PhotoViewHolder extends RecyclerView.ViewHolder {
            ImageView photoImage;
            TextView remarkText;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                photoImage = (ImageView) itemView.findViewById(R.id.imageview);
                remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
            }
        }
    }
}
