/*
 * Parses a user profile from a JSON string or object into a plain holder of string fields, read
 * through getters and setters. The string overload turns empty or malformed text into null, then
 * hands the parsed object to the JSONObject overload, which copies each field.
 */
package com.fenlenia.lsplat.lsdk.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BtvUserInfo {
    private String phoneNumber;
    private String email;
    private String ifBind;
    private String realName;
    private String subName;
    private String userIconPath;
    private String userId;
    private String ali_country;
    private String ali_code;
    private String ali_luya_user_id;

    /**
     * Returns null for a null or empty string and for text that is not a valid JSON object; in the
     * malformed case the stack trace is printed first.
     */
    public static BtvUserInfo parse(String jsonStr){
        if(TextUtils.isEmpty(jsonStr)){
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return parse(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Never returns null: a null object yields an instance whose fields are all null. For a
     * non-null object, optString gives "" for absent keys, so those fields become empty strings
     * rather than null.
     */
    public static BtvUserInfo parse(JSONObject obj){
        BtvUserInfo info = new BtvUserInfo();
        if(obj != null){
            info.setEmail(obj.optString("email_addr"));
            // The "email_check" key is stored as ifBind, not as part of the email.
            info.setIfBind(obj.optString("email_check"));
            info.setPhoneNumber(obj.optString("phone_number"));
            info.setRealName(obj.optString("real_name"));
            // The "nickname" key fills subName; "real_name" is kept separately in realName.
            info.setSubName(obj.optString("nickname"));
            info.setUserIconPath(obj.optString("user_img"));
            info.setUserId(obj.optString("user_id"));
            info.setAli_code(obj.optString("ali_code"));
            info.setAli_country(obj.optString("ali_country"));
            // Unlike the other fields, this one stays null when the key is absent. Callers can
            // therefore tell "not sent" (null) apart from "sent empty" ("").
            if(obj.has("ali_luya_user_id")) {
                info.setAli_luya_user_id(obj.optString("ali_luya_user_id"));
            }
        }
        return info;
    }

    public String getAli_code() {
        return ali_code;
    }

    public String getAli_country() {
        return ali_country;
    }

    public String getAli_luya_user_id() {
        return ali_luya_user_id;
    }

    public String getEmail() {
        return email;
    }

    public String getIfBind() {
        return ifBind;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRealName() {
        return realName;
    }

    public String getSubName() {
        return subName;
    }

    public String getUserIconPath() {
        return userIconPath;
    }

    public String getUserId() {
        return userId;
    }

    public void setAli_code(String ali_code) {
        this.ali_code = ali_code;
    }

    public void setAli_country(String ali_country) {
        this.ali_country = ali_country;
    }

    public void setAli_luya_user_id(String ali_luya_user_id) {
        this.ali_luya_user_id = ali_luya_user_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIfBind(String ifBind) {
        this.ifBind = ifBind;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setUserIconPath(String userIconPath) {
        this.userIconPath = userIconPath;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The text leaves out ali_luya_user_id, so log output does not show that field.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", email='" + email + '\'' +
                ", ifBind='" + ifBind + '\'' +
                ", realName='" + realName + '\'' +
                ", subName='" + subName + '\'' +
                ", userIconPath='" + userIconPath + '\'' +
                ", userId='" + userId + '\'' +
                ", ali_country='" + ali_country + '\'' +
                ", ali_code='" + ali_code + '\'' +
                '}';
    }
}
