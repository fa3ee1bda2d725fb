/*
 * Stand-in for Google Play services' sign-in options: g is the Play Games sign-in, b() its scopes.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions g = new GoogleSignInOptions("games_lite");

    private final String[] scopes;

    private GoogleSignInOptions(String... scopes) {
        this.scopes = scopes;
    }

    public String[] b() {
        return scopes;
    }
}
