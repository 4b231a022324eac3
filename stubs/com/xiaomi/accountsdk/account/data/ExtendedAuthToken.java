// Stand-in for the vendor account SDK's ExtendedAuthToken: an auth token of the form
// "authToken,security".
package com.xiaomi.accountsdk.account.data;

public class ExtendedAuthToken {
    public final String authToken;
    public final String security;

    private ExtendedAuthToken(String authToken, String security) {
        this.authToken = authToken;
        this.security = security;
    }

    public static ExtendedAuthToken parse(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split(",", 2);
        return parts.length == 2 ? new ExtendedAuthToken(parts[0], parts[1]) : null;
    }
}
