package com.zendenor.chedian.support.api.models.response;

import com.zendenor.chedian.support.api.models.base.BaseResponse;

/**
 * The answer to looking a product up by its bar code; callers read only code and msg.
 */
public class ScanResponse extends BaseResponse {
}
