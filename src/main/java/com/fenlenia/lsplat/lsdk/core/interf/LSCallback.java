/*
 * Reports either a typed result or an error code with a message.
 */
package com.fenlenia.lsplat.lsdk.core.interf;

public interface LSCallback<T> {
    void onSuccess(T t);
    void onError(int error,String errorMsg);
}
