// Stand-in for the vendor account SDK's AuthenticationFailureException: the server answered 401.
package com.xiaomi.accountsdk.request;

public class AuthenticationFailureException extends Exception {
    public AuthenticationFailureException(String message) {
        super(message);
    }
}
