package com.welrovan.sdk.billing.exceptions;

/** The wallet's billing service could not be reached. */
public class ServiceConnectionException extends Exception {
    public ServiceConnectionException(String message) {
        super(message);
    }
}
