/*
 * Base for the fragments: all subclasses share one static API client copied from the activity
 * base, and each gets a class-name tag.
 */
package com.zendenor.chedian.ui.fragment;

import android.support.v4.app.Fragment;

import com.zendenor.chedian.support.api.service.ShopApi;
import com.zendenor.chedian.ui.activity.BaseAppCompatActivity;

public class BaseFragment extends Fragment {

  public static final ShopApi apiService = BaseAppCompatActivity.apiService;
  protected final String tag = getClass().getSimpleName();
}
