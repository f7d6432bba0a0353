/*
 * Plain mutable holder for the app id, client id and account type. The strings stay null and the
 * account type stays 0 until their setters run.
 */
package com.fenlenia.lsplat.lsdk;

public class SDKConfig {
    private String appId;
    private String clientId;
    private int accountType;

    public int getAccountType() {
        return accountType;
    }

    public String getAppId() {
        return appId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
