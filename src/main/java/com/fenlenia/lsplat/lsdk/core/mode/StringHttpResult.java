/*
 * HttpResult carrying a String response. It starts empty, with code 10012, until set, and unlike
 * BitmapHttpResult its setResultCode returns nothing.
 */
package com.fenlenia.lsplat.lsdk.core.mode;

public class StringHttpResult implements HttpResult<String> {
    private int resultCode = 10012; // 返回的状态码
    private String response = "";

    @Override
    public int resultCode() {
        return resultCode;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Puts the response in single quotes, e.g. code 200 with response ok gives
     * StringHttpResult{resultCode=200, response='ok'}.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("StringHttpResult{").append("resultCode=").append(resultCode);
        sb.append(", response='").append(response).append("'");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public String getResult() {
        return response;
    }
}
