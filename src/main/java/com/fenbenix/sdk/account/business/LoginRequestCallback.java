/*
 * Receives a request's result, or its failure with a code; LoginRequest calls it from a background
 * thread.
 */
package com.fenbenix.sdk.account.business;

public interface LoginRequestCallback<T> {
    void onSuccess(T result);

    void onFail(Throwable e, int code);
}
