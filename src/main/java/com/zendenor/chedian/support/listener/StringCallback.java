/*
 * Single-method callback that delivers one String result to whoever implements it.
 */
package com.zendenor.chedian.support.listener;

public interface StringCallback {

    void onResult(String result);

}
