/*
 * HttpResult carrying a Bitmap. The code starts at 10012 and the bitmap at null until set, and
 * setResultCode returns this so calls can be chained.
 */
package com.fenlenia.lsplat.lsdk.core.mode;

import android.graphics.Bitmap;

public class BitmapHttpResult implements HttpResult<Bitmap> {

    private int resultCode = 10012; // 返回的状态码
    private Bitmap response = null;

    @Override
    public int resultCode() {
        return resultCode;
    }

    public void setResponse(Bitmap response) {
        this.response = response;
    }

    public BitmapHttpResult setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    @Override
    public Bitmap getResult() {
        return response;
    }
}
