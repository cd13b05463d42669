/*
 * Shows a three-page pager titled with a time string passed in by the caller, with three text
 * headers acting as its tabs. Clicking a header selects the matching page. A scroll-state listener
 * colors the current page's header with color1 and the other two black. The pages come from
 * ThreeTabPagerAdapter, and getTime exposes the same time string.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.ChongzhiObj;
import com.zendenor.chedian.support.api.models.bean.UserCardObj;
import com.zendenor.chedian.support.api.models.bean.XiaofeiObj;
import com.zendenor.chedian.ui.pager.ThreeTabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VipCZXFListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private String time;

    /**
     * Holds the three headers in pager order, index 0 to 2.
     */
    private List<View> tabs = new ArrayList<>();
    private List<UserCardObj> cards = new ArrayList<>();
    private List<ChongzhiObj> rechargeList = new ArrayList<>();
    private List<XiaofeiObj> consumeList = new ArrayList<>();

    /**
     * time is stored under the "time" extra; onCreate reads it back, and it is null if the extra
     * is missing.
     */
    public static void start(Context context, String time){
        Intent intent = new Intent(context,VipCZXFListActivity.class);
        intent.putExtra("time",time);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_czxflist);
        time = getIntent().getStringExtra("time");
        initViews();
    }

    private ViewPager pager;
    private ThreeTabPagerAdapter pagerAdapter;
    private void initViews(){

        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        ImageView refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        TextView menu1 = (TextView) findViewById(R.id.tv_menu1);
        TextView menu2 = (TextView) findViewById(R.id.tv_menu2);
        TextView menu3 = (TextView) findViewById(R.id.tv_menu3);
        pager = (ViewPager) findViewById(R.id.viewpager);
        // Shown exactly as passed in; a null time leaves the title empty.
        titleView.setText(time);
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        menu1.setOnClickListener(this);
        menu2.setOnClickListener(this);
        menu3.setOnClickListener(this);
        tabs.add(menu1);
        tabs.add(menu2);
        tabs.add(menu3);
        pagerAdapter = new ThreeTabPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Set before the listener below is attached, so the header colors at start come from the
        // layout rather than from that listener.
        pager.setCurrentItem(0);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Recolors when the pager starts settling or goes idle, using getCurrentItem. color1
                // marks the current tab and black marks the other two.
                if (state == ViewPager.SCROLL_STATE_SETTLING || state == ViewPager.SCROLL_STATE_IDLE) {
                    switch (pager.getCurrentItem()) {
                        case 0:
                            menu1.setTextColor(getResources().getColor(R.color.color1));
                            menu2.setTextColor(getResources().getColor(R.color.color_black));
                            menu3.setTextColor(getResources().getColor(R.color.color_black));
                            break;
                        case 1:
                            menu2.setTextColor(getResources().getColor(R.color.color1));
                            menu1.setTextColor(getResources().getColor(R.color.color_black));
                            menu3.setTextColor(getResources().getColor(R.color.color_black));
                            break;
                        case 2:
                            menu3.setTextColor(getResources().getColor(R.color.color1));
                            menu1.setTextColor(getResources().getColor(R.color.color_black));
                            menu2.setTextColor(getResources().getColor(R.color.color_black));
                            break;
                        // Positions beyond 2 leave the header colors unchanged.
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Returns the time string read from the intent, which is null when the extra was missing.
     */
    public String getTime(){
        return time;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_menu1:
                // Header colors are not set here; the scroll-state listener updates them as the
                // pager moves to the page.
                pager.setCurrentItem(0);
                break;
            case R.id.tv_menu2:
                pager.setCurrentItem(1);
                break;
            case R.id.tv_menu3:
                pager.setCurrentItem(2);
        }
    }
}
