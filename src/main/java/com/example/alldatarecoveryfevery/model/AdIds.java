/*
 * Holds seven string values under separate names, read and written through plain getters and
 * setters with no checks, so any of them may be null or empty. An instance is built either empty
 * and filled by setters, or in one step by the seven-argument constructor.
 */
package com.example.alldatarecoveryfevery.model;

public class AdIds {
    private String appId;
    private String intId;
    private String natId;
    private String banId;
    private String openId;
    private String splashInt;
    private String colBanId;

    /**
     * Leaves every field null until its setter is called.
     */
    public AdIds() {
    }

    /**
     * All seven parameters are Strings, so the compiler cannot catch values passed in the wrong
     * order; arguments map by position to the fields in their declared order.
     */
    public AdIds(String appId, String intId, String natId, String banId, String openId, String splashInt, String colBanId) {
        this.appId = appId;
        this.intId = intId;
        this.natId = natId;
        this.banId = banId;
        this.openId = openId;
        this.splashInt = splashInt;
        this.colBanId = colBanId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getIntId() {
        return intId;
    }

    public void setIntId(String intId) {
        this.intId = intId;
    }

    public String getNatId() {
        return natId;
    }

    public void setNatId(String natId) {
        this.natId = natId;
    }

    public String getBanId() {
        return banId;
    }

    public void setBanId(String banId) {
        this.banId = banId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getSplashInt() {
        return splashInt;
    }

    public void setSplashInt(String splashInt) {
        this.splashInt = splashInt;
    }

    public String getColBanId() {
        return colBanId;
    }

    public void setColBanId(String colBanId) {
        this.colBanId = colBanId;
    }
}
