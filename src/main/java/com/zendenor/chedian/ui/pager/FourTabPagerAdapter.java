/*
 * Supplies four fragment pages to a ViewPager. The adapter creates all four when it is built and
 * returns the same instance for a position every time getItem is called. FragmentPagerAdapter
 * calls getItem only when its FragmentManager holds no fragment for that position, so these
 * instances are used on first display and are passed over when the manager restores its own.
 * instantiateItem and destroyItem defer to the superclass, and destroyItem also prints the
 * position.
 */
package com.zendenor.chedian.ui.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zendenor.chedian.ui.fragment.BaseFragment;
import com.zendenor.chedian.ui.fragment.CountFragment;
import com.zendenor.chedian.ui.fragment.HomeFragment;
import com.zendenor.chedian.ui.fragment.MoreFragment;
import com.zendenor.chedian.ui.fragment.StorageFragment;

public class FourTabPagerAdapter extends FragmentPagerAdapter {
  /**
   * Must match the cases in getItem; a position beyond 3 makes getItem return null.
   */
  private final int PAGE_COUNT = 4;
  private HomeFragment firstPage = null;
  private StorageFragment secondPage = null;
  private CountFragment thirdPage = null;
  private MoreFragment fourthPage = null;

  public FourTabPagerAdapter(FragmentManager fm) {
    super(fm);
    // Position order is fixed here: 0 home, 1 storage, 2 count, 3 more.
    firstPage = new HomeFragment();
    secondPage = new StorageFragment();
    thirdPage = new CountFragment();
    fourthPage = new MoreFragment();
  }

  @Override
  public int getCount() {
    return PAGE_COUNT;
  }

  @Override
  public Fragment getItem(int position) {
    BaseFragment fragment = null;
    switch (position) {
      case 0:
        fragment = firstPage;
        break;
      case 1:
        fragment = secondPage;
        break;
      case 2:
        fragment = thirdPage;
        break;
      case 3:
        fragment = fourthPage;
    }

    return fragment;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    Object obj = super.instantiateItem(container, position);
    return obj;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    System.out.println("position Destory" + position);
    super.destroyItem(container, position, object);
  }
}
