/*
 * Pairs a numeric result code with a typed response value.
 */
package com.fenlenia.lsplat.lsdk.core.mode;

public interface HttpResult<T>{
    int resultCode();
    T getResult();
}
