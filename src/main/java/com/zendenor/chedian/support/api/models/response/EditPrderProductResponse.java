package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;

/**
 * The answer to editing an order product; callers read only code and msg.
 */
public class EditPrderProductResponse extends BaseResponse {
}
