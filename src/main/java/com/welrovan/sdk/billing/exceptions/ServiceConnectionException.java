/*
 * Checked error thrown by billing calls. The shell sends its message with code -1, except
 * isPreRegister, which only logs it.
 */
package com.welrovan.sdk.billing.exceptions;

public class ServiceConnectionException extends Exception {
    public ServiceConnectionException(String message) {
        super(message);
    }
}
