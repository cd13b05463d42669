package com.zendenor.chedian.ui.activity;

import android.support.v7.widget.RecyclerView;

import com.zendenor.chedian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zendenor.chedian.ui.activity.CarRows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Nothing opens the car photos and they ask the server for nothing: started as it is, it shows an empty grid. */
@RunWith(RobolectricTestRunner.class)
public class CarPhotoActivityTest {

    @Test
    public void theCarPhotosScreenShowsItsTitleAndAnEmptyGrid() {
        CarPhotoActivity screen = Robolectric.buildActivity(CarPhotoActivity.class).setup().get();
        assertEquals("车辆图片", text(screen, R.id.tv_title));
        RecyclerView grid = screen.findViewById(R.id.recycleview);
        assertEquals(0, grid.getAdapter().getItemCount());
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
