/*
 * Stand-in for Google Play services' sign-in options: DEFAULT_GAMES_SIGN_IN is the Play
 * Games sign-in, getScopeArray() its scopes.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions("games_lite");

    private final String[] scopes;

    private GoogleSignInOptions(String... scopes) {
        this.scopes = scopes;
    }

    public String[] getScopeArray() {
        return scopes;
    }
}
