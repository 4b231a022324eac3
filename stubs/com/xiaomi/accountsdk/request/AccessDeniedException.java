// Stand-in for the vendor account SDK's AccessDeniedException: the server answered 403.
package com.xiaomi.accountsdk.request;

public class AccessDeniedException extends Exception {
    public AccessDeniedException(String message) {
        super(message);
    }
}
