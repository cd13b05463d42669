/*
 * Holds one entry of the server list carried by QueryPriceObj: three string fields, each with a
 * plain getter and setter.
 */
package com.zendenor.chedian.support.api.models.bean;

public class BXServerListObj extends BaseObj {

    /**
     * The upper-case field name fixes the accessor names getNUMBER and setNUMBER.
     */
    String NUMBER;
    String servercode;
    String servname;

    public String getNUMBER() {
        return NUMBER;
    }

    public String getServercode() {
        return servercode;
    }

    public String getServname() {
        return servname;
    }

    public void setNUMBER(String NUMBER) {
        this.NUMBER = NUMBER;
    }

    public void setServercode(String servercode) {
        this.servercode = servercode;
    }

    public void setServname(String servname) {
        this.servname = servname;
    }
}
