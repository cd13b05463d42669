/*
 * Supplies two fragment pages to a ViewPager, building both once and returning the same final
 * instance for a position on each getItem call. FragmentPagerAdapter calls getItem only when its
 * FragmentManager has no fragment for that position. destroyItem prints the position before the
 * superclass detaches the page.
 */
package com.zendenor.chedian.ui.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zendenor.chedian.ui.fragment.BaoYangRecordFragment;
import com.zendenor.chedian.ui.fragment.BaseFragment;
import com.zendenor.chedian.ui.fragment.OrderFragment;

public class TwoTabPagerAdapter extends FragmentPagerAdapter {
  /**
   * Must match the cases in getItem; positions other than 0 and 1 give null.
   */
  private final int PAGE_COUNT = 2;
  private final OrderFragment firstPage;
  private final BaoYangRecordFragment secondPage;

  public TwoTabPagerAdapter(FragmentManager fm) {
    super(fm);
    firstPage = new OrderFragment();
    secondPage = new BaoYangRecordFragment();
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
