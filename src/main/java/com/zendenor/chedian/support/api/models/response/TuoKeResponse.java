/*
 * Wraps one page of TuoKeObj results on top of BaseResponse, with page counters that drive paging.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.TuoKeObj;

import java.util.List;

public class TuoKeResponse extends BaseResponse {

  List<TuoKeObj> data;
  int currentPage;
  int totalPage;
  public List<TuoKeObj> getData() {
    return data;
  }

  /**
   * True only while currentPage is below totalPage, so the last page, or two zero counters, gives
   * false.
   */
  public boolean hasMore() {
    return currentPage < totalPage;
  }

  public void setData(List<TuoKeObj> data) {
    this.data = data;
  }

}
