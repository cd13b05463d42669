package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.ServiceProject;

import java.util.List;

/**
 * Holds a list of ServiceProject; getData returns the stored list, or null.
 */
public class ServiceResponse extends BaseResponse {
    private List<ServiceProject> data;

    public List<ServiceProject> getData() {
        return data;
    }

    public void setData(List<ServiceProject> data) {
        this.data = data;
    }
}
