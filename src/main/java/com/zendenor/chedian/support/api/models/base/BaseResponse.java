package com.zendenor.chedian.support.api.models.base;

/**
 * What every server answer carries: a code and a message. The subclasses add their data.
 */
public class BaseResponse {

    /** The call did what was asked. */
    public static final int CODE_SUCCESS = 1;
    /** The token was not accepted: the user has to log in again. */
    public static final int CODE_LOGIN_OUT = -1;

    private int code;
    private String msg;

    public boolean success() {
        return code == CODE_SUCCESS;
    }

    public boolean loginOut() {
        return code == CODE_LOGIN_OUT;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
