/*
 * Wraps a single VINInfoObj on top of BaseResponse; getData returns null if no data was set.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.VINInfoObj;

/** 车辆VIN 解析返回
 *
 */

public class VINResponse extends BaseResponse {

  VINInfoObj data;

  public VINInfoObj getData() {
    return data;
  }

  public void setData(VINInfoObj data) {
    this.data = data;
  }
}
