/*
 * Holds one quote record for a vehicle, extending BaseObj: company, licence and frame numbers, two
 * parallel sets of proposal number and paid premium marked DAA and DZA, a total, dates and a
 * nested list of BXServerListObj entries. Every value except the two int ids is a string, so
 * amounts and dates arrive unparsed and any arithmetic or date handling is left to the caller.
 * Getters and setters read and write the fields directly.
 */
package com.zendenor.chedian.support.api.models.bean;

import java.util.List;

public class QueryPriceObj extends BaseObj {
    /**
     * addtime is a String here, unlike the long addtime in ActiveObj and PresentObj, so code that
     * expects a numeric time cannot take it as is.
     */
    String addtime;
    String businessExpireDate;
    int business_id;
    String companyName;
    String frameNo;
    int id;
    String licenseNo;
    /**
     * The paid premiums and the total in sumpremiumQ are all strings, so no sum or check between
     * them is computed here.
     */
    String premiumPaidDAA;
    String premiumPaidDZA;
    String proposalNoDAA;
    String proposalNoDZA;
    String serialNo;
    /**
     * serverlist is null until it is set.
     */
    List<BXServerListObj> serverlist;
    String singeinDate;
    String sumpremiumQ;

    public String getAddtime() {
        return addtime;
    }

    public String getBusinessExpireDate() {
        return businessExpireDate;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getFrameNo() {
        return frameNo;
    }

    public int getId() {
        return id;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public String getPremiumPaidDAA() {
        return premiumPaidDAA;
    }

    public String getPremiumPaidDZA() {
        return premiumPaidDZA;
    }

    public String getProposalNoDAA() {
        return proposalNoDAA;
    }

    public String getProposalNoDZA() {
        return proposalNoDZA;
    }

    public String getSerialNo() {
        return serialNo;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<BXServerListObj> getServerlist() {
        return serverlist;
    }

    public String getSingeinDate() {
        return singeinDate;
    }

    public String getSumpremiumQ() {
        return sumpremiumQ;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setBusinessExpireDate(String businessExpireDate) {
        this.businessExpireDate = businessExpireDate;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setFrameNo(String frameNo) {
        this.frameNo = frameNo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public void setPremiumPaidDAA(String premiumPaidDAA) {
        this.premiumPaidDAA = premiumPaidDAA;
    }

    public void setPremiumPaidDZA(String premiumPaidDZA) {
        this.premiumPaidDZA = premiumPaidDZA;
    }

    public void setProposalNoDAA(String proposalNoDAA) {
        this.proposalNoDAA = proposalNoDAA;
    }

    public void setProposalNoDZA(String proposalNoDZA) {
        this.proposalNoDZA = proposalNoDZA;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setServerlist(List<BXServerListObj> serverlist) {
        this.serverlist = serverlist;
    }

    public void setSingeinDate(String singeinDate) {
        this.singeinDate = singeinDate;
    }

    public void setSumpremiumQ(String sumpremiumQ) {
        this.sumpremiumQ = sumpremiumQ;
    }
}
