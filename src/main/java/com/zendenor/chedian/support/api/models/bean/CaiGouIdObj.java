/*
 * Wraps a single int c_id, which is 0 until set.
 */
package com.zendenor.chedian.support.api.models.bean;

public class CaiGouIdObj extends BaseObj {

    int c_id;

    public int getC_id() {
        return c_id;
    }

    public void setC_id(int c_id) {
        this.c_id = c_id;
    }
}
