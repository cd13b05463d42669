/*
 * Holds a list of NianJianDQObj entries and a package-private page pair that only hasMore reads.
 */
package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.NianJianDQObj;

import java.util.List;

public class NianjianDQResponse extends BaseResponse {
    private List<NianJianDQObj> data;

    public List<NianJianDQObj> getData() {
        return data;
    }

    public void setData(List<NianJianDQObj> data) {
        this.data = data;
    }

    int currentPage;
    int totalPage;

    /**
     * True only when currentPage is below totalPage; 2 and 3 give true, while 0 and 0 give false.
     */
    public boolean hasMore(){
        return currentPage<totalPage;
    }


}
