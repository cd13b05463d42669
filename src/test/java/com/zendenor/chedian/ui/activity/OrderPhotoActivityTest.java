/*
 * Starts the order photo screen directly with an order id after logging in, checks the empty photo
 * list and the album and camera buttons, and checks that the back button finishes the screen.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendenor.chedian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.ui.activity.OrderDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Nothing in the app opens the photo screen (no menu names it), so it is started directly. */
@RunWith(RobolectricTestRunner.class)
public class OrderPhotoActivityTest {

    @Test
    public void showsTheOrdersPhotoScreenWithNoPhotosAndGoesBack() {
        logIn(BOSS, BOSS_PASSWORD);
        // No order is put on the server for id 1; the test only needs the screen to build and show
        // no photos.
        OrderPhotoActivity photos = Robolectric.buildActivity(OrderPhotoActivity.class,
                new Intent().putExtra("order_id", 1)).setup().get();
        assertEquals(0, ((RecyclerView) photos.findViewById(R.id.recycleview)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.tv_album).getVisibility());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.tv_camera).getVisibility());
        photos.findViewById(R.id.iv_back).performClick();
        // The back button closes the screen itself, with no other screen needed to check it.
        assertTrue(photos.isFinishing());
    }
}
