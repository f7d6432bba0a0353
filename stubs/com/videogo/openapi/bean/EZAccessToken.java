// Stand-in for the EZVIZ Open SDK's EZAccessToken (outside SDK): the token the SDK signs its calls with.
package com.videogo.openapi.bean;

public class EZAccessToken {
    private String accessToken = "";

    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken == null ? "" : accessToken; }
}
