/*
 * Supplies three fragment pages to a ViewPager, building them once in the constructor and
 * returning the same final instance for a position on every getItem call. FragmentPagerAdapter
 * asks getItem only when its FragmentManager holds no fragment for that position, so the manager's
 * restored fragments take precedence. The other overrides defer to the superclass, and destroyItem
 * also prints the position.
 */
package com.zendenor.chedian.ui.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zendenor.chedian.ui.fragment.BaseFragment;
import com.zendenor.chedian.ui.fragment.ChongzhiFragment;
import com.zendenor.chedian.ui.fragment.ConsumeRecordFragment;
import com.zendenor.chedian.ui.fragment.UserCardFragment;

public class ThreeTabPagerAdapter extends FragmentPagerAdapter {
  /**
   * Must match the cases in getItem; any other position makes getItem return null.
   */
  private final int PAGE_COUNT = 3;
  private final UserCardFragment firstPage;
  private final ChongzhiFragment secondPage;
  private final ConsumeRecordFragment thirdPage;

  public ThreeTabPagerAdapter(FragmentManager fm) {
    super(fm);
    firstPage = new UserCardFragment();
    secondPage = new ChongzhiFragment();
    thirdPage = new ConsumeRecordFragment();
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
