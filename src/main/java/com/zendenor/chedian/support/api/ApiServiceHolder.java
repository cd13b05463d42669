/*
 * Lazily creates one ApiService on the first getService call and returns that same object
 * afterwards.
 */
package com.zendenor.chedian.support.api;

public class ApiServiceHolder {

    static ApiService service;

    public static ApiService getService() {
        if (service == null){
            service = new ApiService();
        }
        return service;
    }
}
