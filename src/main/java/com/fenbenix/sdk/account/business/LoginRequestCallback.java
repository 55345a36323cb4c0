package com.fenbenix.sdk.account.business;

/** A request's result; it may arrive on a background thread. */
public interface LoginRequestCallback<T> {
    void onSuccess(T result);

    void onFail(Throwable e, int code);
}
