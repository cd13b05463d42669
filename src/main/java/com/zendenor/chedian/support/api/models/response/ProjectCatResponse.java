/*
 * Wraps a list of ProjectCatObj entries as the data payload of a BaseResponse; getData returns
 * null until setData is called.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.ProjectCatObj;

import java.util.List;

public class ProjectCatResponse extends BaseResponse {
    private List<ProjectCatObj> data;

    public List<ProjectCatObj> getData() {
        return data;
    }

    public void setData(List<ProjectCatObj> data) {
        this.data = data;
    }
}
